/*
 * Starts the local AI cloud server and connects a Deepbrain box user, then has the server push one
 * playlist. It then waits for the phone's player to take the playlist and play the first of its
 * three tracks.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jieli.ai.cloud.AiCloudServer;
import com.jieli.audio.media_player.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: a playlist that the push service sends to a Deepbrain box's user plays on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PushedPlaylistTest {

    @Test
    public void aPushedPlaylistPlaysOnThePhone() throws Exception {
        try (AiCloudServer server = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            AiBoxUser u = new AiBoxUser("AI Box (Deepbrain)");
            // The push can only reach the user once the user is bound, so the test waits up to 10
            // s for that.
            assertTrue(server.awaitBound(10000));
            assertEquals(1, server.pushPlaylist());
            // Polls at most 100 times, 100 ms apart, about 10 s; each turn also runs the host's
            // idle so work the push posts can run.
            for (int i = 0; i < 100 && BoxUser.player().getCurrentPlayMusic() == null; i++) {
                Thread.sleep(100);
                u.host.idle(100);
            }
            Music current = BoxUser.player().getCurrentPlayMusic();
            assertEquals("推送歌曲1", current.getTitle());
            assertEquals(3, BoxUser.player().getData().size());
            assertTrue(BoxUser.player().isPlaying());
        }
    }
}
