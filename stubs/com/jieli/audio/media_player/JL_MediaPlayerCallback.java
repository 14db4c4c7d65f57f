// Stand-in for the maker's media-player library: player events; override the ones needed.
package com.jieli.audio.media_player;

/** All calls come on the main thread. */
public class JL_MediaPlayerCallback {

    /** Playback started or resumed. */
    public void onMusicPlay() {
    }

    public void onMusicPause() {
    }

    /** The track played to its end; the player then moves on by its play mode unless paused here. */
    public void onMusicCompletion(Music music) {
    }

    /** A new track was chosen (before it starts). */
    public void onMusicChanged(Music music) {
    }

    public void onMusicPlayModeChanged(JL_PlayMode playMode) {
    }

    /** The track could not be played; what/extra are MediaPlayer's codes (what -1: bad source). */
    public void onMusicError(Music music, int what, int extra) {
    }
}
