package com.jieli.aimate.jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6 on a Deepbrain box (platform 1): the AI button and an utterance, through to the answer carried out. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantDeepbrainTest {

    @Test
    public void theAnswerIsRecordedSpokenAndItsMusicPlayed() throws Exception {
        VoiceAssistantTuringTest.check("AI Box (Deepbrain)", "义语");
    }
}
