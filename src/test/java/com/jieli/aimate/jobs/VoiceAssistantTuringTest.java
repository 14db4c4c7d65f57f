package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jieli.ai.cloud.AiCloudServer;
import com.jieli.aimate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6 on a Turing box (platform 0): the AI button and an utterance, through to the answer carried out. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTuringTest {

    @Test
    public void theAnswerIsRecordedSpokenAndItsMusicPlayed() throws Exception {
        check("AI Box (Turing)", "小灵");
    }

    /** The box's AI button and "播放音乐", answered by the robot with its music list. */
    static void check(String box, String robot) throws Exception {
        try (AiCloudServer ignored = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            AiBoxUser u = new AiBoxUser(box);
            u.host.tap("bottom_center");
            u.say("播放音乐");
            // the listening overlay came up over the home
            assertNotNull(shadowOf(u.host.app).getLatestPopupWindow().getContentView().findViewById(R.id.radio_anim));
            assertTrue(u.host.shows("播放音乐"));
            assertTrue(u.host.shows("好的，为你播放音乐"));
            assertTrue(u.host.shows("▶ " + robot + "的歌1"));
            // the list plays once the reply has been spoken
            assertEquals(robot + "的歌1", BoxUser.player().getCurrentPlayMusic().getTitle());
            assertTrue(BoxUser.player().isPlaying());
        }
    }
}
