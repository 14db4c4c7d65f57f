// Stand-in for the maker's media-player library: how the player moves on through its list.
package com.jieli.audio.media_player;

public enum JL_PlayMode {
    /** Plays the list once and stops after the last track. */
    SEQUENCE,
    /** Loops the whole list. */
    ALL_LOOP,
    /** Repeats the current track when it ends. */
    ONE_LOOP,
    /** Picks a random track. */
    ALL_RANDOM
}
