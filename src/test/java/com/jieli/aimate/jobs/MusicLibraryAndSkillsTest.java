package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jieli.ai.cloud.AiCloudServer;
import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.aimate.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the AI service's skill store, music library and skills pages in web views on a Deepbrain box's home. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryAndSkillsTest {
    private static final String SKILLS = SpeechAiManager.SERVICE_URL + "/deepbrain/skills.html";
    private static final String LIBRARY = SpeechAiManager.SERVICE_URL + "/deepbrain/music.html";

    @Test
    public void theServicePagesShowAndBackGoesBackInsideThePage() throws Exception {
        try (AiCloudServer ignored = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            AiBoxUser u = new AiBoxUser("AI Box (Deepbrain)");
            assertEquals(SKILLS, shownPage(u).getUrl());

            u.host.tap("tab_music");
            for (String tab : new String[]{"Skill store", "Music library", "Device", "Mine"}) {
                assertTrue(u.host.view(tab).getWidth() > 0);
            }
            WebView store = shownPage(u);
            assertEquals(SKILLS, store.getUrl());
            // back goes back in the shown store, not in the library page made off screen after it
            shadowOf(store).pushEntryToHistory(SKILLS);
            shadowOf(store).pushEntryToHistory(SKILLS + "#weather");
            u.host.back();
            assertEquals(SKILLS, store.getUrl());
            u.host.tap("Music library");
            WebView library = shownPage(u);
            assertEquals(LIBRARY, library.getUrl());
            // no plain-HTTP content inside a secure page
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, library.getSettings().getMixedContentMode());

            // the web engine shows the library, the user follows a link in it, then presses back
            shadowOf(library).pushEntryToHistory(LIBRARY);
            shadowOf(library).pushEntryToHistory(SpeechAiManager.SERVICE_URL + "/music/1.wav");
            u.host.back();
            assertEquals(LIBRARY, library.getUrl());
            u.host.activity(MainActivity.class);
        }
    }

    /** The web view on screen (under Robolectric a web view has no size, its frame has). */
    private static WebView shownPage(AiBoxUser u) {
        WebView page = find(u.host.topActivity().getWindow().getDecorView());
        if (page == null) throw new AssertionError("no page on screen\n" + u.host.dump());
        return page;
    }

    private static WebView find(View view) {
        if (view instanceof WebView && ((View) view.getParent()).getGlobalVisibleRect(new Rect())) {
            return (WebView) view;
        }
        if (!(view instanceof ViewGroup) || !view.isShown()) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = find(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return null;
    }
}
