/*
 * Starts a Python HTTP server script on the port taken from base_url, at most once while its
 * process lives, and gives the splash tests its first-run reports and two looper-polling waits.
 * The process and the report file are static, so later start() calls reuse the running server,
 * while the shared AppUtils lists are reset on every call. stop() kills the server and deletes its
 * files, and start() must have run before reports() can read anything.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.greenapp.nightselfiecamera.R;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.AppLink;
import utils.AppUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs stubs/server/promo_server.py on base_url's port for the splash tests, and their waits. */
public class PromoServer {

    /**
     * The server appends one report per line here, and its output goes to a sibling ".log" file.
     */
    private static File record;
    private static Process process;

    /** Starts the server once, and resets the shared lists AppUtils keeps between tests. */
    public static void start(Context context) throws Exception {
        // These static lists and links survive between tests, so each start clears them first.
        AppUtils.splashApps = new ArrayList<AppLink>();
        AppUtils.appLinks = new ArrayList<AppLink>();
        AppUtils.acLink = AppUtils.privacyLink = null;
        if (process == null) {
            record = File.createTempFile("first_runs", ".jsonl");
            // URL.getPort() gives -1 when the URL names no port, so base_url must carry an
            // explicit port.
            int port = new URL(context.getString(R.string.base_url)).getPort();
            process = new ProcessBuilder("python3", "stubs/server/promo_server.py", "" + port, record.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(record.getPath() + ".log")).start();
            // Polls up to 100 times, 100 ms apart (about 10 s), until a TCP connection succeeds.
            for (int i = 0; i < 100 && !answers(port); i++) Thread.sleep(100);
            assertTrue("promo server did not start", process.isAlive() && answers(port));
        }
    }

    public static void stop() {
        if (process != null) {
            process.destroy();
            record.delete();
            new File(record.getPath() + ".log").delete();
        }
        // Clearing the process lets the next start() launch a fresh server.
        process = null;
    }

    /**
     * Each line is one report the server recorded.
     */
    static List<String> reports() {
        try {
            return Files.readAllLines(record.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The system's connectivity broadcast, which the splash and exit screens load on. */
    public static void connectivityChanged(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (background answers are posted to it). */
    public static void await(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of a 20 ms sleep, each followed by a looper idle, give about 10 s. The
        // sleep lets background threads post their answers before the idle runs them.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean answers(int port) {
        // The server counts as ready once a connection opens; any exception means it is not
        // listening yet.
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
