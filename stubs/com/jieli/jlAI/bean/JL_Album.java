// Stand-in for the maker's AI SDK: an album, a list of tracks.
package com.jieli.jlAI.bean;

import java.util.List;

public class JL_Album {
    private final List<JL_Music> musicList;

    public JL_Album(List<JL_Music> musicList) {
        this.musicList = musicList;
    }

    public List<JL_Music> getMusicList() {
        return musicList;
    }
}
