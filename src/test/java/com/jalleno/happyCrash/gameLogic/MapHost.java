package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.until;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;

import java.lang.reflect.Field;

/**
 * The level map as a returning player reaches it: {@link #start} writes the save a test sets up
 * (signed in today, today's first-purchase lottery had, lives full, unless the test says
 * otherwise), starts the program and goes from the title to the map with the begin button.
 * Call on the render thread.
 */
public final class MapHost {
    private MapHost() {
    }

    public static void start(Runnable save) {
        for (FileHandle file : Gdx.files.local("").list()) {
            if (file.name().startsWith("slm_game_sx_")) {
                file.delete();
            }
        }
        Global.init();
        Global.startGameTime = Global.shouChongTime = Global.getTime();
        Global.firstLottery = Global.isYiFen = Global.isRegister = true;
        Global.life = Global.life_max;
        save.run();
        Global.saveWrite();
        GameHost.start(false);
        if (!until(() -> screen() instanceof Loading, 5)) {
            throw new AssertionError("no title");
        }
        GameHost.frames(7);
        if (GameHost.find(Bulletin.class) != null) {
            GameHost.back();
            GameHost.frames(1);
        }
        GameHost.tap(240, 704);
        if (!until(() -> screen() instanceof RankChoose, 10)) {
            throw new AssertionError("no map");
        }
        GameHost.frames(2);
    }

    /** The point of the map for the id (the map keeps its points to itself). */
    public static Actor point(int id) throws Exception {
        Field points = RankChoose.class.getDeclaredField("points");
        points.setAccessible(true);
        return (Actor) ((Array<?>) points.get(RankChoose.me)).get(id);
    }

    /** A tap where the stage shows the actor (found by the stage's own hit test). */
    public static void tapShown(Actor actor) {
        Stage stage = actor.getStage();
        for (int y = 4; y < 1136; y += 8) {
            for (int x = 4; x < 640; x += 8) {
                Actor hit = stage.hit(x, y, true);
                if (hit != null && hit.isDescendantOf(actor)) {
                    GameHost.tap(x, y);
                    return;
                }
            }
        }
        throw new AssertionError(actor + " is not shown");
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
