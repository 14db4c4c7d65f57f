// Stand-in for the maker's Turing AI SDK: the Turing service's side of its own tracks. It keeps
// the playlist of the last music answer; next and previous pick the track from it and tell the
// callbacks (on the main looper) to play it; playOrPause records which track the phone plays.
package com.jieli.JLTuringAi.iot;

import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushManager {
    private final Set<MQTTCallbcak> callbacks = new CopyOnWriteArraySet<>();
    private List<JL_Music> playlist = new ArrayList<>();
    private int index = -1;

    public void setPlaylist(List<JL_Music> musics) {
        playlist = new ArrayList<>(musics);
        index = -1;
    }

    public void register(MQTTCallbcak callback) {
        callbacks.add(callback);
    }

    public void unregister(MQTTCallbcak callback) {
        callbacks.remove(callback);
    }

    public void playNext() {
        step(1);
    }

    public void playPrev() {
        step(-1);
    }

    /** The phone reports the play state of a Turing track; later steps start from that track. */
    public void playOrPause(long id, String title, boolean isPlay) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() == id) index = i;
        }
    }

    public void release() {
        callbacks.clear();
    }

    private void step(int delta) {
        if (playlist.isEmpty()) return;
        index = ((index < 0 && delta < 0 ? 0 : index) + delta + playlist.size()) % playlist.size();
        final JL_Music music = playlist.get(index);
        JL_AiHandlerManager.getInstance().getMainHandler().post(() -> {
            for (MQTTCallbcak c : callbacks) c.onMusicInfoChange(music, true);
        });
    }
}
