/*
 * Starts one headless libGDX application on first use and runs test code on its render thread,
 * handing the result or the failure back to the waiting test thread. start builds the application
 * once, installs a mocked GL whose default answers let shader and frame-buffer setup pass, and
 * blocks until create has run. call then posts the code as a runnable and waits on a latch. Both
 * share the static app, so start is synchronized and every call goes through it first.
 */
package com.jalleno.happyCrash;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The headless libGDX host the game's tests run in: one application per test JVM, with a GL that
 * accepts every call (shaders compile, frame buffers are complete). Test code runs on its render
 * thread through {@link #call}; frames are driven by the test itself.
 */
public final class GdxTestHost {
    /**
     * Set once by start and kept for the rest of the JVM; every later start returns at once.
     */
    private static HeadlessApplication app;

    /**
     * A test body that may throw checked exceptions, which Runnable cannot; run adapts it to call.
     */
    public interface Code {
        void run() throws Exception;
    }

    private GdxTestHost() {
    }

    /**
     * Synchronized so that two test threads cannot both see a null app and create two
     * applications.
     */
    private static synchronized void start() throws InterruptedException {
        if (app != null) {
            return;
        }
        final CountDownLatch created = new CountDownLatch(1);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Render-loop rate; a higher rate picks up posted runnables sooner.
        config.updatesPerSecond = 200;
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
                    // Frame buffer status must read complete, or frame buffer creation would fail.
                    if (invocation.getMethod().getName().equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    // Writes 1 at each IntBuffer's current position, so out-parameter queries and
                    // generated ids read as 1, which GL treats as true or as a valid handle.
                    for (Object argument : invocation.getArguments()) {
                        if (argument instanceof IntBuffer) {
                            ((IntBuffer) argument).put(((IntBuffer) argument).position(), 1);
                        }
                    }
                    Class<?> type = invocation.getMethod().getReturnType();
                    // Ints answer 1 and booleans true so handles are non-zero and checks pass,
                    // strings answer empty so logs are blank, and any other type answers null.
                    return type == int.class ? (Object) 1 : type == boolean.class ? (Object) true
                            : type == String.class ? "" : null;
                });
                // Released only after Gdx.gl is set, so no test code runs before the mock GL is in
                // place.
                created.countDown();
            }
        }, config);
        // If create has not run within 30 s, start returns without it.
        created.await(30, TimeUnit.SECONDS);
    }

    /** Runs the code on the render thread, waits for it and rethrows what it threw. */
    public static <T> T call(final Callable<T> code) throws Exception {
        // Lazy start: the first call from any test creates the application.
        start();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        // The runnable runs on the render thread during a later loop iteration, not here.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(code.call());
            } catch (Throwable t) {
                failure.set(t);
            }
            done.countDown();
        });
        // A bound of 120 s makes a stuck render thread fail the test instead of hanging the run.
        if (!done.await(120, TimeUnit.SECONDS)) {
            throw new AssertionError("the render thread did not answer");
        }
        if (failure.get() instanceof Exception) {
            throw (Exception) failure.get();
        }
        // Errors such as AssertionError are rethrown on their own, since call only declares
        // Exception.
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        }
        return result.get();
    }

    public static void run(final Code code) throws Exception {
        call(() -> {
            code.run();
            return null;
        });
    }
}
