/*
 * Robolectric tests that drive the bridge's download jobs against the loopback server from
 * PageTestBase. That server here serves one fixed game file at normal and at slow speed, plus a
 * path that always answers 404. Each test sets the network type and calls bridge.downloadFile or a
 * related method. It then follows what the app sends the page through pageCallsUntil and checks
 * the files under DownloadUtil's download path and any AlertDialog shown. Progress reaches the
 * page as javascript:downloadProgress('name',percent), and the failing tests expect -1 as the
 * percent.
 */
package com.dalvovex.kuku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dalvovex.kuku.util.DownloadUtil;
import com.dalvovex.kuku.util.PrefsStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends PageTestBase {

    /**
     * 300 KB, that is 307200 bytes; Random seeded with 7 fills the same bytes on every run, so
     * saved files can be compared byte for byte.
     */
    private final byte[] game = new byte[300 * 1024];
    /**
     * Incremented on server threads, hence atomic.
     */
    private final AtomicInteger missingRequests = new AtomicInteger();

    @Before
    public void serveGames() {
        new Random(7).nextBytes(game);
        server.createContext("/game.apk", new GameHandler(0));
        // 40 ms after each of the 38 chunks makes a transfer take about 1.5 s, long enough to see
        // intermediate percentages and to pause in the middle.
        server.createContext("/slow.apk", new GameHandler(40));
        server.createContext("/missing.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only GETs are counted, so a HEAD probe does not change the number the retry test
                // checks.
                if ("GET".equals(exchange.getRequestMethod())) {
                    missingRequests.incrementAndGet();
                }
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        // Storage starts mounted for every test; the space test overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts each test with mobile-data downloads not yet allowed, so the mobile-data test
        // meets its confirmation dialog.
        PrefsStore.getInstance(activity).setDownloadAllowed(false);
    }

    /** Serves the game's bytes, pausing between 8 KB chunks when slow; a HEAD gets its length. */
    private class GameHandler implements HttpHandler {
        /**
         * Milliseconds slept after each chunk; 0 serves at full speed.
         */
        private final int pauseMs;

        GameHandler(int pauseMs) {
            this.pauseMs = pauseMs;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Set before the headers go out, so a HEAD reply reports the full length even though
            // it carries no body.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(game.length));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // -1 means no body, as a HEAD reply must have.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, game.length);
            OutputStream out = exchange.getResponseBody();
            try {
                // 8192-byte chunks: 37 full ones plus a last one of 307200 − 37 × 8192 = 4096
                // bytes, so 38 writes.
                for (int i = 0; i < game.length; i += 8192) {
                    out.write(game, i, Math.min(8192, game.length - i));
                    // Flushing each chunk makes the bytes arrive gradually instead of all at the
                    // end, which is what produces rising percentages.
                    out.flush();
                    Thread.sleep(pauseMs);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the finally block closes the exchange either way.
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * Takes the number after the last comma before the closing parenthesis:
     * javascript:downloadProgress('game',42) gives 42, and ...,-1) gives -1.
     */
    private static int percent(String call) {
        return Integer.parseInt(call.replaceAll(".*,(-?\\d+)\\)$", "$1"));
    }

    @Test
    public void downloadOnWifiReportsRisingProgressAndSavesTheFile() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        bridge.downloadFile(baseUrl + "/slow.apk", "game", "game.apk", 0);

        // Collects page calls until the 100 % call arrives, failing after 30 s.
        List<String> calls = pageCallsUntil(progress("game", "100"));
        int previous = -1;
        // The first collected URL can still be the home page loaded at start, so only the later
        // ones must be progress calls.
        for (String call : calls.subList(1, calls.size())) {
            assertTrue(call, call.startsWith("javascript:downloadProgress('game',"));
            // Percentages must never fall; previous starts at -1, so the first value always
            // passes.
            assertTrue(calls.toString(), percent(call) >= previous);
            previous = percent(call);
        }
        // Consecutive duplicates are dropped, so more than three entries means distinct
        // intermediate percentages were reported before 100.
        assertTrue(calls.toString(), calls.size() > 3);
        assertArrayEquals(game, Files.readAllBytes(new File(DownloadUtil.getDownloadPath("game.apk")).toPath()));
    }

    @Test
    public void mobileDataAsksFirstThenDownloadsOnceOrAlways() throws Exception {
        // On mobile data the download must ask before starting.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        bridge.downloadFile(baseUrl + "/game.apk", "once", "once.apk", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用移动数据网络安装", shadowOf(dialog).getTitle().toString());
        // Lets pending main-thread work, such as showing the dialog, run before its buttons are
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button downloads this once only.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs one queued main-thread task so the click's page call is loaded before the check.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(homeView).getLastLoadedUrl().contains("'an_wd_click_only'"));
        pageCallsUntil(progress("once", "100"));
        // Choosing once must not store permission for later downloads.
        assertFalse(PrefsStore.getInstance(activity).isDownloadAllowed());

        bridge.downloadFile(baseUrl + "/game.apk", "always", "always.apk", 0);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // Still not allowed, so a new dialog appears.
        assertNotSame(dialog, second);
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button downloads and allows mobile data from now on.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(homeView).getLastLoadedUrl().contains("'an_wd_click_always'"));
        pageCallsUntil(progress("always", "100"));

        bridge.downloadFile(baseUrl + "/game.apk", "allowed", "allowed.apk", 0);
        // No new dialog this time, which shows that the always choice was stored.
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());
        pageCallsUntil(progress("allowed", "100"));
        assertEquals(game.length, new File(DownloadUtil.getDownloadPath("allowed.apk")).length());
    }

    @Test
    public void tooLittleSpaceFailsAndExplains() throws Exception {
        // With external storage removed, the 100 passed as the needed size cannot be met.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        bridge.downloadFile(baseUrl + "/game.apk", "game", "full.apk", 100);

        // Checked at once, with no waiting, so the failure must reach the page before any
        // background work.
        assertEquals("javascript:downloadProgress('game',-1)", shadowOf(homeView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法下载游戏", shadowOf(dialog).getTitle().toString());
        assertFalse(new File(DownloadUtil.getDownloadPath("full.apk")).exists());
    }

    @Test
    public void failingDownloadIsRetriedThenReported() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // /missing.apk always answers 404.
        bridge.downloadFile(baseUrl + "/missing.apk", "gone", "gone.apk", 100);

        pageCallsUntil(progress("gone", "-1"));
        // The test expects six download attempts in all before -1 is reported.
        assertEquals(6, missingRequests.get());
    }

    @Test
    public void pauseStopsTheRunningDownload() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        String url = baseUrl + "/slow.apk";
        bridge.downloadFile(url, "slow", "slow.apk", 100);
        // [1-9]\d? matches 1 to 99, so the download is stopped part-way.
        pageCallsUntil(progress("slow", "[1-9]\\d?"));

        // Paused by the same URL and file name the download was started with.
        bridge.pauseDownloadTask(url, "slow.apk");
        // 2 s is longer than the roughly 1.5 s a whole slow transfer takes, so a download that
        // kept running would have reached 100 by now.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(homeView).getLastLoadedUrl().endsWith(",100)"));
        // The partial file is left behind, but shorter than the game.
        assertTrue(new File(DownloadUtil.getDownloadPath("slow.apk")).length() < game.length);
    }

    @Test
    public void installApkOpensTheInstallerForTheDownloadedFile() {
        // Takes only the file name, which is resolved against the download path.
        bridge.installApk("game.apk");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File(DownloadUtil.getDownloadPath("game.apk"))), intent.getData());
        // The APK MIME type that makes ACTION_VIEW open the package installer.
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
