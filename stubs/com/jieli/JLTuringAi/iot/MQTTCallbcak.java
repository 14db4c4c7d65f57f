// Stand-in for the maker's Turing AI SDK: told which Turing track plays or pauses.
package com.jieli.JLTuringAi.iot;

import com.jieli.jlAI.bean.JL_Music;

public class MQTTCallbcak {
    public void onMusicInfoChange(JL_Music musicInfo, boolean isPlay) {
    }
}
