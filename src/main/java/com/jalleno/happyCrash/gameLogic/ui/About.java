package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

/**
 * The customer-service panel of the map menu: over a dimmed screen, a board with its title, the
 * service information and a close button slides up from below. Its close button and the back key
 * slide it out again; then the menu it covered is shown again.
 */
public class About extends Group {

    private final Group panel = new Group();

    private About() {
        setSize(640, 1136);
        ShapeActor shape = new ShapeActor();
        shape.setBounds(0, 0, 640, 1136);
        shape.setColor(0f, 0f, 0f, 0.6f);
        addActor(shape);

        panel.setSize(640, 1136);
        panel.setPosition(0, 848);
        addActor(panel);

        Image board = new Image(GAssetsManager.getTextureRegion("tishiban.png"));
        board.setPosition(320 - board.getWidth() / 2, 230);
        panel.addActor(board);
        Image title = new Image(GAssetsManager.getAtlasRegion("ui.pack", "78"));
        title.setPosition(205, 225);
        panel.addActor(title);
        Image content = new Image(GAssetsManager.getTextureRegion("kefuxinxi.png"));
        content.setPosition(320 - content.getWidth() / 2, 568 - content.getHeight() / 2 - 30);
        panel.addActor(content);

        ScaleButton close = new ScaleButton();
        close.addActor(new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", "29")));
        close.setPosition(545, 262);
        panel.addActor(close);
        close.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GSound.playSound("button.mp3");
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The back entry pushed by show is dropped, as the button closes the panel itself.
                Util.getExit();
                hide();
            }
        });

        panel.addAction(Actions.sequence(CustomActions.goTo(0, 0, 0.2f),
                CustomActions.goTo(0, 20, 0.4f, CustomActions.damp2)));
    }

    /** Hides the menu behind, then shows the panel on the top layer. */
    public static void show() {
        Util.getHide().run();
        final About about = new About();
        Util.addExit(new Runnable() {
            @Override
            public void run() {
                about.hide();
            }
        });
        GStage.addToLayer(GLayer.top, about);
    }

    /** Slides the panel out, removes it and shows the menu again. */
    private void hide() {
        Action end = Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                Util.getShow().run();
            }
        });
        panel.clearActions();
        panel.addAction(Actions.sequence(Actions.moveTo(0, 848, 0.3f, Interpolation.pow2In), end));
    }
}
