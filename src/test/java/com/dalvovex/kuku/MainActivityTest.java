/*
 * Checks the start-up that PageTestBase performs: the app runs its own Application class, loads
 * the configured home URL and registers the bridge. It also checks that the app's user agent is
 * appended to the WebView's and that MainActivity.getActivity returns the started activity.
 */
package com.dalvovex.kuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvovex.kuku.modules.home.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PageTestBase {

    @Test
    public void startOpensHomePageWithBridgeAndUserAgent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("http://localhost:8080/index.html", shadowOf(homeView).getLastLoadedUrl());
        assertNotNull(bridge);
        String userAgent = homeView.getSettings().getUserAgentString();
        // endsWith shows the app agent was appended after a space instead of replacing the
        // default.
        assertTrue(userAgent, userAgent.endsWith(" " + AppInfo.getUserAgent()));
        assertTrue(userAgent, userAgent.contains("KUKU_APP(Android/"));
        assertEquals(activity, MainActivity.getActivity());
    }
}
