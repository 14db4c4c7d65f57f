/*
 * Installs a launchable calculator in Robolectric's package manager, opens the AI on the Turing
 * box and says one instruction after another. Each is checked against the phone's player, the
 * box's volume, its last call, the intents sent out of the app or the screen. The play, pause,
 * next and previous words are then said while the box plays its SD card, where they move the box's
 * playback and leave the phone's player stopped on its track. Last, the microphone permission is
 * denied and the AI button is tapped again.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.ai.cloud.AiCloudServer;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.ai.BaseSpeechAiHandler;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/** Job 6: where each instruction the AI answers goes, in phone mode and in the device's music mode. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInstructionRulesTest {

    @Test
    public void instructionsAreCarriedOutOnThePhoneOrTheDeviceByMode() throws Exception {
        try (AiCloudServer ignored = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            // the phone has a calculator app to launch
            ComponentName calculator = new ComponentName("com.example.calc", "com.example.calc.Main");
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            // Labelled 计算器 and given a MAIN/LAUNCHER filter below, so that "打开计算器" has an app of
            // that name to open.
            pm.addActivityIfNotPresent(calculator).nonLocalizedLabel = "计算器";
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(calculator, launcher);
            AiBoxUser u = new AiBoxUser("AI Box (Turing)");
            u.host.tap("bottom_center");
            int max = 16; // the box's maximum volume

            // phone mode: utterance -> the phone's player, the device's volume, call, app, speech
            u.say("播放音乐");
            assertEquals("小灵的歌1", BoxUser.player().getCurrentPlayMusic().getTitle());
            assertTrue(BoxUser.player().isPlaying());
            // a music search that found nothing: what was playing goes on
            BaseSpeechAiHandler ai = AiManager.getInstance().getSpeechAiHandler();
            ai.pauseAudioPlay();
            ai.onSpeechAiResult(new SpeechAiResult(1, 26, "没有找到", new Instruction(26, null), new ArrayList<JL_Music>()));
            // Lets posted work run for a second before the player is checked.
            u.host.idle(1000);
            assertTrue(BoxUser.player().isPlaying());
            u.say("下一首");
            assertEquals("小灵的歌2", BoxUser.player().getCurrentPlayMusic().getTitle());
            u.say("上一首");
            assertEquals("小灵的歌1", BoxUser.player().getCurrentPlayMusic().getTitle());
            u.say("暂停");
            assertFalse(BoxUser.player().isPlaying());
            u.say("继续播放");
            assertTrue(BoxUser.player().isPlaying());
            // With a maximum of 16, "音量50" gives 8, and each "调大音量" adds 6 up to the maximum (8 to
            // 14, then 20 capped at 16). "调小音量" takes 6 off down to 0 (16 to 10). "静音" gives 0, a
            // further step down stays 0, and "取消静音" gives 8, not the 10 from before muting.
            u.say("音量50");
            assertEquals(max / 2, u.box.getVolume());
            u.say("调大音量");
            assertEquals(max / 2 + 6, u.box.getVolume());
            u.say("调大音量");
            assertEquals(max, u.box.getVolume());
            u.say("调小音量");
            assertEquals(max - 6, u.box.getVolume());
            u.say("静音");
            assertEquals(0, u.box.getVolume());
            u.say("调小音量");
            assertEquals(0, u.box.getVolume());
            u.say("取消静音");
            assertEquals(max / 2, u.box.getVolume());
            u.say("打电话给张三");
            assertEquals("13800138000", u.box.getLastCall());
            u.say("打电话给李四");
            // For 李四 a failure message is shown instead of a call.
            assertTrue(u.host.shows("拨打电话给李四失败"));
            u.say("打开计算器");
            // The newest intent sent out of the app must target the calculator.
            assertEquals(calculator, u.host.outside.get(u.host.outside.size() - 1).getComponent());
            u.say("跟我说早上好");
            assertTrue(u.host.shows("早上好"));

            // device mode (the box plays its card): play, pause, next and previous go to the box
            u.host.tap("tab_music").tap("Device").tap("SD Card").idle(1000);
            // Forest.mp3's row colour while Rain.mp3 plays; "下一首" must change it and "上一首" must
            // bring it back.
            int plain = u.user.color("Forest.mp3");
            u.host.tap("Rain.mp3").idle(1000);
            assertTrue(u.box.isMusicPlaying());
            u.say("暂停");
            assertFalse(u.box.isMusicPlaying());
            u.say("继续播放");
            assertTrue(u.box.isMusicPlaying());
            u.say("下一首");
            assertNotEquals(plain, u.user.color("Forest.mp3"));
            u.say("上一首");
            assertEquals(plain, u.user.color("Forest.mp3"));
            assertTrue(u.box.isMusicPlaying());
            // The phone's player keeps 小灵的歌1 but stays stopped while the box plays its card.
            assertEquals("小灵的歌1", BoxUser.player().getCurrentPlayMusic().getTitle());
            assertFalse(BoxUser.player().isPlaying());

            // without the microphone permission the box is stopped and the missing permission spoken
            shadowOf(u.host.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
            u.host.tap("bottom_center");
            u.say("讲个笑话");
            assertTrue(u.host.shows("缺少录音权限"));
            // Only the permission message reaches the screen, not what was said.
            assertFalse(u.host.shows("讲个笑话"));
        }
    }
}
