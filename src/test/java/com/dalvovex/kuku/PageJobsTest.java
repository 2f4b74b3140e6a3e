/*
 * Robolectric tests for the bridge methods the page calls besides downloads: local values, network
 * and installed-app checks, emulator detection, channel and app details, device info, launching
 * apps and the browser, event tracking, screenshots, and API requests through ApiClient. Each test
 * changes one piece of shadowed Android state, such as Build values, package entries, permissions,
 * storage state or the APK's channel file, and reads the bridge's answer back. The channel read
 * from the APK is cached in a static field, so forgetChannel clears it after every test and before
 * a new channel file is set.
 */
package com.dalvovex.kuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalvovex.kuku.api.ApiRequest;
import com.dalvovex.kuku.libs.http.client.ApiClient;
import com.dalvovex.kuku.util.ChannelUtil;
import com.dalvovex.kuku.util.UserUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest extends PageTestBase {

    /**
     * The test application, whose package info and source path the tests edit.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetChannel() throws Exception {
        // The private static cache is reached by reflection and set to null, so the next lookup
        // reads the APK again.
        Field cached = ChannelUtil.class.getDeclaredField("cachedChannel");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** Points the app's APK at a zip holding META-INF/kuku_channel with that channel. */
    private void useChannel(String channel) throws Exception {
        // Cleared first so the new file is read rather than a cached value.
        forgetChannel();
        File apk = File.createTempFile("channel", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/kuku_channel"));
        // The channel followed by a newline, for example tt_kuku\n.
        zip.write((channel + "\n").getBytes("UTF-8"));
        zip.close();
        // sourceDir is where the app's own APK is looked for, so the temp zip now serves as the
        // APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    private static String closedPortUrl() throws IOException {
        // Port 0 on loopback picks a free port; once the socket is closed nothing listens there,
        // so requests to it fail. getLocalPort still returns the port after close.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private static void install(String packageName) {
        // A package name alone is enough for lookups by name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void localValuesAreReadBackAndUnknownKeysGiveEmpty() {
        bridge.setLocalValue("token", "abc");
        bridge.setLocalValue("level", "7");
        assertEquals("abc", bridge.getLocalValue("token"));
        assertEquals("7", bridge.getLocalValue("level"));
        // An unknown key gives an empty string, not null.
        assertEquals("", bridge.getLocalValue("unknown"));
    }

    @Test
    public void isWifiOnlyOnWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(bridge.isWifi());
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(bridge.isWifi());
        // -1 means no active network at all.
        setNetwork(-1);
        assertFalse(bridge.isWifi());
    }

    @Test
    public void wechatAndQqAreInstalledOnlyWhenTheirPackagesAre() {
        assertFalse(bridge.isWXAppInstalled());
        assertFalse(bridge.isQQInstalled());
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        assertTrue(bridge.isWXAppInstalled());
        assertTrue(bridge.isQQInstalled());

        // An empty wx_app_id in the app's meta-data makes both checks answer false even with both
        // packages installed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("wx_app_id", "");
        assertFalse(bridge.isWXAppInstalled());
        assertFalse(bridge.isQQInstalled());
    }

    @Test
    public void emulatorAnswerAndInfoFollowTheBuildProperties() {
        // Already filled during start-up, before any Build value is changed.
        assertNotNull("set at start", bridge.getEmulatorInfo());

        // Values of a retail phone; none of them matches an emulator marker.
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UP1A.231005.007/10754064:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
        assertFalse(bridge.isEmulator());
        assertTrue(bridge.getEmulatorInfo(), bridge.getEmulatorInfo().contains("model=Pixel 6"));

        // A generic fingerprint alone makes ContextActionHelper answer true; the info then shows
        // the new hardware value.
        ShadowBuild.setFingerprint("generic_x86_64/sdk_gphone_x86_64/generic_x86_64:11/RSR1/6:userdebug/dev-keys");
        ShadowBuild.setHardware("ranchu");
        assertTrue(bridge.isEmulator());
        assertTrue(bridge.getEmulatorInfo(), bridge.getEmulatorInfo().contains("hardware=ranchu"));
    }

    @Test
    public void channelComesFromTheApkOrDefaultsAndGameIdIsFixed() throws Exception {
        // With no channel file in the APK the default 000000 is returned.
        assertEquals("000000", bridge.getChanelPay());
        useChannel("tt_kuku");
        assertEquals("tt_kuku", bridge.getChanelPay());
        // The game id stays the same whatever the channel.
        assertEquals("1210", bridge.getChanelGameId());
    }

    @Test
    public void urlContentLengthComesFromHeadOrIsMinusOne() throws Exception {
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The reply carries only the Content-Length header and no body.
                exchange.getResponseHeaders().set("Content-Length", "123456");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        assertEquals(123456, bridge.getUrlContentLength(baseUrl + "/game.apk"));
        // A refused connection gives -1.
        assertEquals(-1, bridge.getUrlContentLength(closedPortUrl()));
    }

    @Test
    public void openByBrowserStartsViewFromMainActivity() {
        bridge.openByBrowser("http://localhost/activity.html");

        // Read from the activity's shadow, so the view must be started from the activity, not from
        // the application.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/activity.html", intent.getDataString());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        assertEquals("com.dalvovex.kuku", bridge.getPakageName());
        // The version code of the test build.
        assertEquals(1, bridge.appVersion());
        // The label is URL-encoded as UTF-8.
        assertEquals(URLEncoder.encode("KUKU游戏", "UTF-8"), bridge.getAppName());
        ApplicationInfo label = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Clearing the fixed label makes the name come from the labelRes string resource.
        label.nonLocalizedLabel = null;
        label.labelRes = android.R.string.ok;
        assertEquals(app.getString(android.R.string.ok), bridge.getAppName());

        // The device id is set, but without READ_PHONE_STATE it is reported as imei=null.
        shadowOf((TelephonyManager) AppInfo.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertTrue(bridge.getDeviceInfo(), bridge.getDeviceInfo().contains("imei=null"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(bridge.getDeviceInfo(), bridge.getDeviceInfo().contains("imei=860000000000001"));
        assertTrue(bridge.getDeviceInfo(), bridge.getDeviceInfo().contains("packgeName=com.dalvovex.kuku"));

        // Storage is not mounted at first, which gives -1.
        assertEquals("-1", bridge.getAvailableSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Long.parseLong(bridge.getAvailableSize()) >= 0);
    }

    @Test
    public void installedAppIsFoundAndOpened() {
        String game = "com.example.game";
        // Not installed, so nothing is launched.
        assertFalse(bridge.haveInstalled(game));
        bridge.openAppByPackageNameV2(game);
        assertNull(shadowOf(app).getNextStartedActivity());

        install(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = game;
        launcher.activityInfo.name = game + ".MainActivity";
        PackageManager pm = app.getPackageManager();
        // A launch intent is found only for a MAIN/LAUNCHER activity in that package, so the
        // shadow package manager needs one to resolve.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game), launcher);
        assertTrue(bridge.haveInstalled(game));
        bridge.openAppByPackageNameV2(game);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(game + ".MainActivity", started.getComponent().getClassName());
        // NEW_TASK must be present because AppUtils.openApp starts from the application context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void trackingReachesTheStandInsAndToutiaoOnlyForTtChannels() throws Exception {
        bridge.setEvent("open_game");
        bridge.setOrder("o1", "gem", "6.5");
        bridge.setPayment("o1", "gem", "6.5", "alipay");
        bridge.setRegisterWithAccountID("u1");
        bridge.setLoginSuccessBusiness("u1");
        // Five calls give five Tracking lines, and none under EventUtils while the channel is the
        // default.
        assertEquals(5, ShadowLog.getLogsForTag("Tracking").size());
        assertTrue(ShadowLog.getLogsForTag("EventUtils").isEmpty());
        assertEquals("u1", UserUtil.getUserId());

        // Switches to the tt_kuku channel file.
        useChannel("tt_kuku");
        bridge.setPayment("o2", "gem", "6.5", "alipay");
        bridge.setRegisterWithAccountID("u2");
        bridge.setLoginSuccessBusiness("u2");
        // The three calls add three Tracking lines and three EventUtils lines.
        assertEquals(8, ShadowLog.getLogsForTag("Tracking").size());
        assertEquals(3, ShadowLog.getLogsForTag("EventUtils").size());
        // The first EventUtils line, for the payment of 6.5, ends in " 6".
        assertTrue(ShadowLog.getLogsForTag("EventUtils").get(0).msg.endsWith(" 6"));
    }

    /**
     * Native graphics mode lets the view really be drawn into a bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenShotSavesAJpegUnderExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge.screenShot();
        // Lets main-thread work posted by screenShot finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file must be in the dearxy folder under external storage.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        assertEquals(1, shots.length);
        byte[] jpeg = Files.readAllBytes(shots[0].toPath());
        // JPEG files begin with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    /** A request of the app's own kind, as the app's API classes extend ApiRequest. */
    static class GameRequest extends ApiRequest {
        GameRequest() {
            super(null);
        }

        /**
         * Forwards to the inherited callApi so the test can call it directly.
         */
        void send(String url, Map<String, Object> param, ApiClient.Callback callback) {
            callApi(url, param, callback);
        }
    }

    @Test
    public void apiRequestPostsItsParamsAndHandsOnTheReplyOrFailure() throws Exception {
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes Scanner return the whole body as one token.
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                // The reply echoes the method, body and User-Agent, so the test can check all
                // three at once.
                byte[] reply = (exchange.getRequestMethod() + " " + body + " "
                        + exchange.getRequestHeaders().getFirst("User-Agent")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        // Callbacks arrive on ApiClient's worker thread; the queue hands them to the test thread,
        // and poll waits up to 10 s.
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) {
                results.add(response);
            }

            @Override
            public void onFailure(Exception e) {
                results.add("failed: " + e);
            }
        };
        // LinkedHashMap keeps insertion order, so the body order is fixed.
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("gameId", 1210);
        param.put("name", "酷酷");

        new GameRequest().send(baseUrl + "/api", param, callback);
        String reply = results.poll(10, TimeUnit.SECONDS);
        // 1210 is sent via String.valueOf, and 酷酷 as UTF-8 percent escapes.
        assertTrue(reply, reply.startsWith("POST gameId=1210&name=%E9%85%B7%E9%85%B7 "));
        // The user agent ApiClient sends is expected to end in /ANDROID_KUKU_APP /1.0.
        assertTrue(reply, reply.endsWith("/ANDROID_KUKU_APP /1.0"));

        // A closed port makes post throw, so onFailure adds the failed: entry.
        new GameRequest().send(closedPortUrl(), param, callback);
        reply = results.poll(10, TimeUnit.SECONDS);
        assertTrue(reply, reply.startsWith("failed: "));
    }
}
