/*
 * Checks the grid activity's update check against a local HTTP server on port 80. The server
 * answers one path with a body whose first line is a JSON array holding version code 2 and name
 * 2.0. The activity reads that as the server's version and asks whether to update. It then
 * downloads the same path to external storage and asks the system to install the file. Without the
 * server, the check returns false, and with no newer version the dialog only closes the app.
 */
package com.melvotor.appzwlxiaoxiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update server's host name points at this machine (surefire's jdk.net.hosts.file). */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
    /**
     * The same bytes serve as the version answer and as the downloaded file, so the saved file can
     * be compared with them.
     */
    private static final byte[] SERVED = "[{\"verCode\":\"2\",\"verName\":\"2.0\"}]\nrest of the file\n"
            .getBytes(StandardCharsets.UTF_8);

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverVersionIsReadAndTheUpdateDownloadsAndInstalls() throws Exception {
        gameClassActivity app = Play.grid().get();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/files/app/80/app-49180.apk", exchange -> {
            exchange.sendResponseHeaders(200, SERVED.length);
            exchange.getResponseBody().write(SERVED);
            exchange.close();
        });
        server.start();
        try {
            assertTrue(app.getServerVer());
            assertEquals(2, app.newVerCode);
            assertEquals("2.0", app.newVerName);

            app.doNewVersionUpdate();
            assertEquals("当前版本：1.0 Code:1,发现版本：2.0 Code:2,是否更新", message());
            pressOk();
            Intent install = null;
            // The download finishes later, so the loop waits up to 100 times 50 ms, or 5 seconds.
            // It idles the main looper each time until an activity start is recorded.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
            }
            File apk = new File(Environment.getExternalStorageDirectory(), "app-49180.apk");
            // The saved file keeps the name from the served path.
            assertArrayEquals(SERVED, Files.readAllBytes(apk.toPath()));
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getPath(), install.getData().getPath());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the same check returns false.
        assertFalse(app.getServerVer());
    }

    @Test
    public void noNewVersionShowsTheCurrentOneAndClosesTheApp() {
        gameClassActivity app = Play.grid().get();

        app.notNewVersionUpdate();
        assertEquals("当前版本：1.0 Code:1\n已是最新版本，无需更新", message());
        pressOk();
        // Pressing OK here finishes the activity.
        assertTrue(app.isFinishing());
    }
}
