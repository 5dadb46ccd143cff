/*
 * Keeps one backend server running per test JVM on port 18080, seeded from a JSON file, and holds
 * the steps tests share. reset waits out requests left by the previous test and restores the seed
 * state. login puts a token on tech 1 and mirrors the session into preferences. await idles the
 * main looper until a condition holds. get is the only way to reach the server, so whichever call
 * comes first starts it.
 */
package com.torroren.technician;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.util.PrefsUtil;
import server.BackendServer;

/** Shared test helper: the backend stand-in in-process on 18080 (once per JVM), session and waiting. */
public final class TestServer {
    public static final String TOKEN = "test-token-1";
    /**
     * Key of the system property that holds the running server's stop action. System properties
     * are JVM-wide, while these static fields exist once per Robolectric sandbox class loader.
     */
    private static final String KEY = "technician.test.server";
    private static BackendServer server;
    private static Runnable stopper;

    private TestServer() {
    }

    /**
     * The running server, started from stubs/server/seed.json on first use. A server of another Robolectric sandbox in
     * this JVM is stopped (its stop action is kept in a system property); another run holding the port is waited for.
     */
    public static synchronized BackendServer get() {
        Object current = System.getProperties().get(KEY);
        // The cached server is reused only while the property still holds this sandbox's own
        // stopper; otherwise another sandbox started the one now running.
        if (server != null && current == stopper) {
            return server;
        }
        // The other sandbox's server is stopped first so that port 18080 is free for this one.
        if (current != null) {
            ((Runnable) current).run();
        }
        server = null;
        // Retries once a second while the start fails, for instance because another run holds the
        // port. After 600 failures, about ten minutes, the last error is thrown.
        for (int tries = 0; server == null; tries++) {
            try {
                server = BackendServer.start(18080, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
            } catch (Exception e) {
                if (tries == 600) throw new RuntimeException(e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
        }
        // The stop action is published only after a successful start, so other sandboxes can find
        // and stop this server.
        stopper = server::stop;
        System.getProperties().put(KEY, stopper);
        return server;
    }

    /** Fresh seed state, empty SMS inbox; no speech hold-off from an earlier test. */
    public static BackendServer reset() {
        // Drained first, so that a late answer to the previous test cannot clear the session this
        // test is about to set.
        settle();
        get().reset();
        App.LAST_CHECK_TIME = 0;
        return server;
    }

    /**
     * Lets the requests that an earlier test's screens left running end, and runs their callbacks now, so that none
     * of them (an error answer clears the session) reaches into this test. Their failures are that test's leftovers.
     */
    private static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // Starts true so the pool is polled at least once. After the pool goes idle, the loop
        // idles the looper one more time, delivering callbacks from those last tasks, before it
        // returns.
        boolean busy = true;
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // a leftover screen failing on its late answer
            }
            // It also gives up after 10 s even if tasks are still running.
            if (!busy || System.currentTimeMillis() > end) {
                return;
            }
            busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs tech 1 in: gives it a token on the server and stores the session in PrefsUtil. */
    public static JSONObject login() {
        try {
            // JSONObject.put returns the object it was called on, so the token lands on the record
            // that state.tech(1) returned, and that record is what callers get back.
            JSONObject tech = get().state.tech(1).put("token", TOKEN);
            PrefsUtil.put("token", TOKEN);
            PrefsUtil.put("tech_id", "1");
            // shop_id is stored as text; optInt yields 0 when the record has none.
            PrefsUtil.put("shop_id", tech.optInt("shop_id") + "");
            PrefsUtil.put("phone", tech.optString("phone"));
            return tech;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds (AsyncTask results arrive there); fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so that results posted by finished background tasks are
            // delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
