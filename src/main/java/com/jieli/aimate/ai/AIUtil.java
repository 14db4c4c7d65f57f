/*
 * Copies AI-platform tracks into the media player's track type, keeping id, title and URL and
 * tagging each track with the caller's source type.
 */
package com.jieli.aimate.ai;

import com.jieli.audio.media_player.Music;
import com.jieli.jlAI.bean.JL_Music;

import java.util.ArrayList;
import java.util.List;

public class AIUtil {

    /** AI tracks as player tracks; localType becomes Music.getLocal() (1 AI, 2 Turing). */
    public static List<Music> convertJl_musicToMusic(List<JL_Music> jlMusics, int localType) {
        List<Music> musics = new ArrayList<>();
        // The output keeps the input order with one track per entry, and an empty input gives an
        // empty list.
        for (JL_Music jlMusic : jlMusics) {
            Music music = new Music();
            music.setId(jlMusic.getId());
            music.setTitle(jlMusic.getTitle());
            music.setUrl(jlMusic.getUrl());
            music.setLocal(localType);
            musics.add(music);
        }
        return musics;
    }
}
