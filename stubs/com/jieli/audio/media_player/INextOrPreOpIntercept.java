// Stand-in for the maker's media-player library: lets the app take over next/previous.
package com.jieli.audio.media_player;

public interface INextOrPreOpIntercept {
    /** @return true when the app handled it and the player must not change track */
    boolean onPreviousPlay(JL_PlayMode playMode);

    /** @return true when the app handled it and the player must not change track */
    boolean onNextPlay(JL_PlayMode playMode);
}
