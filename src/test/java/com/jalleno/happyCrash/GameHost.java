package com.jalleno.happyCrash;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.core.util.LoadScreen;
import com.jalleno.happyCrash.gameLogic.Loading;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the whole program headless as a player would: GMain created on a 640x1136 screen, frames driven by the test, touches and the back key sent through the input
 * processor GMain installs (screen and stage coordinates are the same here). The platform side of
 * GMessage records toasts, and purchases answer as {@link #pay} says (unpaid unless the test sets
 * it). Call everything on the render thread (GdxTestHost.run).
 */
public final class GameHost {
    public static final float FRAME = 1 / 30f;
    public static GMain game;
    public static final List<String> toasts = new ArrayList<String>();
    public static final List<Integer> purchases = new ArrayList<Integer>();
    /** How purchases answer: true paid, false failed (the default), null cancelled. */
    public static Boolean pay = false;
    public static boolean exited;
    private static InputProcessor input;
    private static final Set<Integer> keys = new HashSet<Integer>();

    private GameHost() {
    }

    /** Starts the program (again: a restart); fresh deletes the save first, as on a new install. */
    public static void start(boolean fresh) {
        if (game != null) {
            // a restart: the running game closes as the app does when it ends
            game.pause();
            game.dispose();
        }
        if (fresh) {
            for (FileHandle file : Gdx.files.local("").list()) {
                if (file.name().startsWith("slm_game_sx_")) {
                    file.delete();
                }
            }
        }
        if (game == null) {
            Graphics graphics = spy(Gdx.graphics);
            when(graphics.getWidth()).thenReturn(640);
            when(graphics.getHeight()).thenReturn(1136);
            Gdx.graphics = graphics;
        }
        Input mockInput = mock(Input.class);
        doAnswer(invocation -> input = invocation.getArgument(0)).when(mockInput).setInputProcessor(any());
        when(mockInput.getInputProcessor()).thenAnswer(invocation -> input);
        when(mockInput.isKeyPressed(anyInt())).thenAnswer(invocation -> keys.contains(invocation.getArgument(0)));
        when(mockInput.getCurrentEventTime()).thenAnswer(invocation -> System.nanoTime());
        Gdx.input = mockInput;
        GMessage.setMessage(new GMessage.GMessageInterface() {
            public void sendMessage(int pointId, GMessage.NoticeInterface notice) {
                purchases.add(pointId);
                if (pay == null) {
                    notice.sendCancel();
                } else if (pay) {
                    notice.sendSuccess();
                } else {
                    notice.sendFail();
                }
            }

            public void showToast(String string, int duration) {
                toasts.add(string);
            }

            public String getAppVersionName() {
                return "";
            }

            public boolean isMusicEnable() {
                return true;
            }

            public void vibrator(long[] pattern, int repeat) {
            }

            public void moreGame() {
            }

            public void exit() {
                exited = true;
            }
        });
        game = new GMain();
        game.create();
        game.resize(640, 1136);
    }

    public static GScreen screen() {
        return game.getScreen();
    }

    /** Runs frames for the seconds given; those in which the title waits for the loader thread count as in until. */
    public static void frames(float seconds) {
        long end = System.currentTimeMillis() + 60000;
        for (float time = 0; time < seconds; game.render(FRAME)) {
            if (!titleLoads() || System.currentTimeMillis() > end) {
                time += FRAME;
            }
        }
    }

    /**
     * Runs frames until the condition holds, at most the seconds given; returns whether it held.
     * Frames in which a LoadScreen, or the title's bar, waits for the loader thread count only
     * after a minute: how many pass follows real time.
     */
    public static boolean until(BooleanSupplier condition, float seconds) {
        long end = System.currentTimeMillis() + 60000;
        for (float time = 0; time < seconds && !condition.getAsBoolean(); game.render(FRAME)) {
            if (!(screen() instanceof LoadScreen || titleLoads()) || System.currentTimeMillis() > end) {
                time += FRAME;
            }
        }
        return condition.getAsBoolean();
    }

    /** Whether the title waits for the loader thread: its bar stays until the assets are loaded. */
    private static boolean titleLoads() {
        return screen() instanceof Loading && !GAssetsManager.isFinished();
    }

    /** A tap at the stage point, then a few frames. */
    public static void tap(float x, float y) {
        input.touchDown((int) x, (int) y, 0, 0);
        game.render(FRAME);
        input.touchUp((int) x, (int) y, 0, 0);
        frames(0.1f);
    }

    /** A tap at the centre of the actor as it is shown now. */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(point.x, point.y);
    }

    /** A drag from one stage point to another. */
    public static void drag(float x1, float y1, float x2, float y2) {
        input.touchDown((int) x1, (int) y1, 0, 0);
        for (int i = 1; i <= 4; i++) {
            input.touchDragged((int) (x1 + (x2 - x1) * i / 4), (int) (y1 + (y2 - y1) * i / 4), 0);
            game.render(FRAME);
        }
        input.touchUp((int) x2, (int) y2, 0, 0);
        frames(0.1f);
    }

    /** The back key (Backspace on the desktop) pressed for a frame and released. */
    public static void back() {
        keys.add(Input.Keys.BACKSPACE);
        game.render(FRAME);
        keys.clear();
        frames(0.1f);
    }

    /** The first actor of the type anywhere on the stage, or null. */
    public static <T> T find(Class<T> type) {
        for (GLayer layer : GLayer.values()) {
            T found = find(GStage.getLayer(layer), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first actor of the type inside the group, or null. */
    public static <T> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
            if (actor instanceof Group) {
                T found = find((Group) actor, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The actor inside the group, at any depth, placed at (x, y) in its parent; null if none. */
    public static Actor at(Group group, float x, float y) {
        for (Actor actor : group.getChildren()) {
            Actor found = actor.getX() == x && actor.getY() == y ? actor
                    : actor instanceof Group ? at((Group) actor, x, y) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
