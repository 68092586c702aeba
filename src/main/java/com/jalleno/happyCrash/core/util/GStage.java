package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * The global stage: a y-down virtual area (origin top-left) stretched over the screen, holding one
 * {@link GLayerGroup} per {@link GLayer} in drawing order, and the named update services that run
 * once per frame. Services live in a static map: they survive screen switches and
 * {@link #clearStage()}.
 */
public final class GStage {

    /** A per-frame task; returning true means it is done and is removed. */
    public interface GUpdateService {
        boolean update(float delta);
    }

    private static Stage stage;
    private static float offsetX, offsetY;
    private static Group stageLayer;
    private static GLayerGroup[] layers;
    private static final Color clearColor = new Color(0, 0, 0, 1);
    private static final OrderedMap<String, GUpdateService> services = new OrderedMap<String, GUpdateService>();

    private GStage() {
    }

    /**
     * Builds the stage over a width x height virtual area with a y-down camera moved by
     * (offsetX, offsetY), drawing with the given batch (a new SpriteBatch when null). The stage
     * joins the InputMultiplexer installed as input processor, ahead of the screen's
     * {@link GScreen#gTouchDown}, which gets the touches the stage leaves.
     */
    public static void init(float width, float height, float offsetX, float offsetY, Batch batch) {
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(true, width, height);
        StretchViewport viewport = new StretchViewport(width, height, camera);
        stage = new Stage(viewport, batch == null ? new SpriteBatch() : batch);
        GStage.offsetX = offsetX;
        GStage.offsetY = offsetY;
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        stageLayer = new Group();
        stage.addActor(stageLayer);
        GLayer[] values = GLayer.values();
        layers = new GLayerGroup[values.length];
        for (int i = 0; i < values.length; i++) {
            layers[i] = new GLayerGroup();
            layers[i].setName(values[i].name());
            stageLayer.addActor(layers[i]);
        }

        if (Gdx.input.getInputProcessor() instanceof InputMultiplexer) {
            InputMultiplexer multiplexer = (InputMultiplexer) Gdx.input.getInputProcessor();
            multiplexer.addProcessor(stage);
            multiplexer.addProcessor(new InputAdapter() {
                @Override
                public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                    GScreen screen = GDirectedGame.me == null ? null : GDirectedGame.me.getScreen();
                    return screen != null && screen.gTouchDown(screenX, screenY, pointer, button);
                }
            });
        }
    }

    /** Adds the actor on top of the layer, taking it from any parent it had. */
    public static void addToLayer(GLayer layer, Actor actor) {
        addOnTop(layers[layer.ordinal()], actor);
    }

    /**
     * Adds the actor on top of the group, taking it from any parent it had: one the group already
     * holds moves to the top, as libGDX 0.9.9's addActor did (1.x leaves it where it is). Touch
     * focus on the actor is kept.
     */
    public static void addOnTop(Group group, Actor actor) {
        group.removeActor(actor, false);
        group.addActor(actor);
    }

    public static Group getLayer(GLayer layer) {
        return layers[layer.ordinal()];
    }

    /** The group that holds every layer. */
    public static Group getStageLayer() {
        return stageLayer;
    }

    /** Removes every actor from every layer; the layers and the update services stay. */
    public static void clearStage() {
        for (GLayerGroup layer : layers) {
            layer.clearChildren();
        }
    }

    public static void setClearColor(Color color) {
        clearColor.set(color);
    }

    /** Registers the service under the name, replacing the one there; null removes it. */
    public static void registerUpdateService(String name, GUpdateService service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    /** One frame: run the update services, act the stage, then draw it. */
    static void render(float delta) {
        // A service may register or remove services while it runs, so iterate over a snapshot.
        Array<String> names = new Array<String>(services.orderedKeys());
        for (int i = 0; i < names.size; i++) {
            GUpdateService service = services.get(names.get(i));
            if (service != null && service.update(delta) && services.get(names.get(i)) == service) {
                services.remove(names.get(i));
            }
        }
        stage.act(delta);
        draw();
    }

    /** Clears the screen and draws the stage. */
    static void draw() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    static void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        stage.getCamera().translate(offsetX, offsetY, 0);
        stage.getCamera().update();
    }

    static Stage getStage() {
        return stage;
    }
}
