package com.dalvovex.kuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.dalvovex.kuku.modules.home.view.HomeView;
import com.dalvovex.kuku.modules.home.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensHomePageWithBridgeAndUserAgent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        HomeView homeView = (HomeView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(homeView);
        assertEquals("http://localhost:8080/index.html", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface(MainActivity.JS_BRIDGE_NAME) instanceof JsBridge);
        String userAgent = homeView.getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.endsWith(" " + AppInfo.getUserAgent()));
        assertTrue(userAgent, userAgent.contains("KUKU_APP(Android/"));
        assertEquals(activity, MainActivity.getActivity());
    }
}
