package com.dalvovex.kuku;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalvovex.kuku.modules.home.view.HomeView;
import com.dalvovex.kuku.modules.home.view.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** Starts the app and MainActivity as the launcher does, and a loopback HTTP server for the page's jobs. */
public abstract class PageTestBase {

    protected MainActivity activity;
    protected HomeView homeView;
    protected JsBridge bridge;
    protected HttpServer server;
    protected String baseUrl;

    @Before
    public void startApp() throws Exception {
        // Port 0 picks a free port on loopback.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow download and other requests be served at the same time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // setup() runs create, start and resume, so the home URL is loaded and the bridge is
        // registered before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onCreate sets the HomeView as the content view, so it is the only child of the content
        // frame.
        homeView = (HomeView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The same JsBridge instance the page calls.
        bridge = (JsBridge) shadowOf(homeView).getJavascriptInterface(MainActivity.JS_BRIDGE_NAME);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Connects the device to a network of that type (ConnectivityManager.TYPE_*), or to none for -1. */
    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type leaves the device with no active network.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page's downloadProgress call for that name; percent may be a pattern. */
    protected static String progress(String name, String percent) {
        // A regex: the parentheses are escaped, but percent is inserted as is, so callers can pass
        // a pattern such as "[1-9]\\d?".
        return "javascript:downloadProgress\\('" + name + "'," + percent + "\\)";
    }

    /** What the app sends to the page, collected until a call matches {@code last} or 30 s pass. */
    protected List<String> pageCallsUntil(String last) throws InterruptedException {
        List<String> calls = new ArrayList<String>();
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Running main-looper tasks lets the posted loadUrl calls from evaluate take effect.
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(homeView).getLastLoadedUrl();
            // Records only changes of the last URL. Repeated calls are not added, and values that
            // change between polls can be missed.
            if (calls.isEmpty() || !calls.get(calls.size() - 1).equals(url)) {
                calls.add(url);
            }
            // matches needs the whole URL to match, not just a part of it.
            if (url != null && url.matches(last)) {
                return calls;
            }
            Thread.sleep(10);
        }
        fail("page never got " + last + ", only " + calls);
        return calls;
    }
}
