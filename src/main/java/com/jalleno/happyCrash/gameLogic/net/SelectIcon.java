/*
 * Builds a modal profile panel over a half-transparent 640x1136 shade, showing the player's
 * current head icon and name, with two buttons and a fold-out list of selectable heads. The
 * constructor must call loadRegion before init, because init reads the regions and the heads
 * array. show slides the inner panel in from below, and hide slides it out and then detaches the
 * whole overlay. Pressing the second button raises the clipped head list and grows the icons;
 * tapping an icon writes its index to Ranking.meInfo.head, updates the large icon and folds the
 * list away. The isShowHead flag is shared between the opening button and the list listener so the
 * list cannot be reopened mid-sequence.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class SelectIcon extends Group {
    /**
     * Inner panel that carries every visible element except the shade; show and hide animate only
     * this group, so its off-screen resting position (25, -800) is repeated in init, show and
     * hide.
     */
    private Group group;
    private BitmapFont font;
    private TextureRegion zhanghaoRegion;
    private TextureRegion touxiangkuangRegion;
    private TextureRegion touxiangxuankuangRegion;
    private TextureRegion xinxibanRegion;
    private TextureRegion closeRegion;
    private TextureRegion bgButtonRegion;
    private TextureRegion[] heads;
    private TextureRegion yaoqingRegion;
    private TextureRegion gaitouxiangRegion;
    private TextureRegion touxiangdiRegion;
    private TextureActor headActor;
    private TextureActor selectActor;
    /**
     * Holds one actor per selectable head, in the same order as heads, so an actor's index here is
     * the head index stored on tap; init fills it with five entries.
     */
    private Array<TextureActor> headArray = new Array<TextureActor>(10);
    private Group headGroup;
    private GClipGroup headShowGroup;
    /**
     * True from the moment the list starts opening until the fold-away action finishes; it blocks
     * the opening button meanwhile.
     */
    private boolean isShowHead;

    public SelectIcon() {
        setSize(640, 1136);
        loadRegion();
        init();
    }

    private void init() {
        // Removing existing children lets init rebuild the overlay from scratch without
        // duplicating actors.
        clear();
        Util.addExit(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });

        ShapeActor shape = new ShapeActor();
        shape.setSize(640, 1136);
        shape.setColor(0, 0, 0, 0.5f);
        addActor(shape);

        group = new Group();
        group.setSize(476, 600);
        group.setPosition(25, -800);
        addActor(group);

        TextureActor bg = new TextureActor(xinxibanRegion);
        group.addActor(bg);

        TextureActor title = new TextureActor(zhanghaoRegion);
        title.setPosition(182, 0);
        group.addActor(title);

        TextureButton closeButton = new TextureButton(closeRegion);
        closeButton.setPosition(520, 32);
        group.addActor(closeButton);
        closeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Util.getExit();
                hide();
                return true;
            }
        });

        // Ranking.meInfo.head must be a valid index into heads (0 to 9) here, or construction
        // fails.
        headActor = new TextureActor(heads[Ranking.meInfo.head]);
        headActor.setPosition(116, 133);
        headActor.setScale(0.85f);
        group.addActor(headActor);

        TextureActor headKuang = new TextureActor(touxiangkuangRegion);
        headKuang.setPosition(106.5f, 124);
        group.addActor(headKuang);

        TextActor nameActor = new TextActor(font, "昵称：", false);
        nameActor.setPosition(235, 162);
        nameActor.setColor(0.125f, 0.031f, 0.22f, 1);
        group.addActor(nameActor);

        TextActor userName = new TextActor(font, Ranking.meInfo.name, false);
        userName.setPosition(288, 161);
        userName.setColor(0.125f, 0.031f, 0.22f, 1);
        group.addActor(userName);

        // The visible window for the head list, 410x172 with a clip area of the same size;
        // headGroup slides inside it.
        headShowGroup = new GClipGroup();
        headShowGroup.setPosition(86, 450);
        headShowGroup.setSize(410, 172);
        headShowGroup.setClipArea(0, 0, 410, 172);
        group.addActor(headShowGroup);

        headGroup = new Group();
        // Starting one full window height below puts the list outside the clip area; opening moves
        // it to (0, 0) and picking a head moves it back to -172.
        headGroup.setPosition(0, -172);
        headGroup.setSize(410, 172);

        TextureActor diActor = new TextureActor(touxiangdiRegion);
        diActor.setSize(410, 180);
        diActor.setTouchable(null);
        diActor.clearListeners();
        headGroup.addActor(diActor);

        headShowGroup.addActor(headGroup);

        headArray.clear();
        // heads.length - 5 gives five icons, taken from the first row of heads only. Example: i =
        // 3 gives x = 3 % 5 * 80 - 5 = 235 and y = 3 / 5 * 100 + 60 = 60, so all five share one
        // row, 80 apart, from x = -5 to 315.
        for (int i = 0; i < heads.length - 5; i++) {
            TextureActor head = new TextureActor(heads[i]);
            head.setOrigin(50, 50);
            int x = i % 5 * 80 - 5;
            int y = i / 5 * 100 + 60;
            // Icons start tiny and hidden and are grown to 0.75 by the opening sequence; the
            // fold-away action resets them to these values.
            head.setScale(0.1f);
            head.setVisible(false);
            head.setPosition(x, y);
            headArray.add(head);
            headGroup.addActor(head);
        }

        // The highlight frame is placed per selected head at an offset of (+7.5, +6.5) from that
        // icon. This initial position is overwritten before the frame is first shown.
        selectActor = new TextureActor(touxiangxuankuangRegion);
        selectActor.setScale(1.4f);
        selectActor.setPosition(3.5f, 45.5f);
        selectActor.setVisible(false);
        headGroup.addActor(selectActor);

        headGroup.addListener(listener);

        Group yaoqingButton = new Group();
        yaoqingButton.setBounds(83.5f, 290, 310, 68);
        TextureActor yaoqingText = new TextureActor(yaoqingRegion);
        yaoqingText.setPosition(0, 0);
        yaoqingButton.addActor(yaoqingText);
        // Origin at the centre of the 310x68 bounds, so the press scale of 0.95 shrinks the button
        // toward its middle.
        yaoqingButton.setOrigin(155, 34);
        group.addActor(yaoqingButton);
        yaoqingButton.addListener(new InputListener() {

            private Actor actor;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                System.out.println("SelectIcon.init().new InputListener() {...}.touchDown()");
                actor = event.getListenerActor();
                // Press feedback. Because touchDown returns true, scene2d sends touchUp for this
                // pointer wherever it is released, and that restores the look.
                actor.getColor().a = 0.9f;
                actor.setScale(0.95f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                actor.getColor().a = 1;
                actor.setScale(1);
                // Opening happens on release, not press, and adds whatever RankingData.showOpen
                // returns to the top layer.
                GStage.addToLayer(GLayer.top, RankingData.showOpen());
            }
        });

        Group gaitouxiangButton = new Group();
        gaitouxiangButton.setBounds(83.5f, 424, 310, 68);
        TextureActor gaitouxiangText = new TextureActor(gaitouxiangRegion);
        gaitouxiangText.setPosition(0, 0);
        gaitouxiangButton.addActor(gaitouxiangText);
        gaitouxiangButton.setOrigin(155, 34);
        group.addActor(gaitouxiangButton);
        gaitouxiangButton.addListener(new InputListener() {

            private Actor actor;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refusing the touch while the list is open, or for any pointer but the first,
                // means touchUp is never delivered for it, so the stored actor always comes from a
                // matching touchDown.
                if (!isShowHead && event.getPointer() == 0) {
                    actor = event.getListenerActor();
                    actor.getColor().a = 0.9f;
                    actor.setScale(0.95f);
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                actor.getColor().a = 1;
                actor.setScale(1);
                isShowHead = true;
                Action move = Actions.moveTo(0, 0, 0.3f, Interpolation.linear);

                Action scale = new Action() {
                    @Override
                    public boolean act(float delta) {
                        for (TextureActor actor : headArray) {
                            actor.setVisible(true);
                            actor.addAction(Actions.scaleTo(0.75f, 0.75f, 0.25f, Interpolation.linear));
                        }
                        return true;
                    }
                };
                // Order matters. The list slides up for 0.3s, waits 0.25s, then all icons appear
                // and scale over 0.25s. The extra 0.25s delay makes the frame appear only after
                // that growth ends. The last step needs Ranking.meInfo.head to be below
                // headArray.size (five).
                headGroup.addAction(Actions.sequence(move, Actions.delay(0.25f), scale, Actions.delay(0.25f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        Actor at = headArray.get(Ranking.meInfo.head);
                        selectActor.setPosition(at.getX() + 7.5f, at.getY() + 6.5f);
                        selectActor.setVisible(true);
                        return true;
                    }
                }));
            }
        });
    }

    private void hide() {
        // Slides back to the same off-screen point that show starts from, taking 0.2s.
        Action move = Actions.moveTo(25, -800, 0.2f, Interpolation.linear);
        Action end = new Action() {
            @Override
            public boolean act(float delta) {
                // This remove is the overlay's own, since Action has no such method, so after the
                // slide the whole SelectIcon leaves its parent.
                remove();
                return true;
            }
        };
        group.addAction(Actions.sequence(move, end));
    }

    /**
     * Resetting the position first lets a reused overlay replay the entrance from below. The panel
     * moves quickly to y = 134, then settles at y = 160 over 0.4s using the damp2 curve. It
     * returns this so the caller can add it to a layer in one expression.
     */
    public SelectIcon show() {
        group.setPosition(25, -800);
        Action move = CustomActions.goTo(25, 134, 0.2f);
        Action damp = CustomActions.goTo(25, 160, 0.4f, CustomActions.damp2);
        group.addAction(Actions.sequence(move, damp));
        return this;
    }

    private void loadRegion() {
        zhanghaoRegion = GAssetsManager.getAtlasRegion("mainui.pack", "zhanghao");
        xinxibanRegion = GAssetsManager.getTextureRegion("xinxiban.png");
        touxiangkuangRegion = GAssetsManager.getAtlasRegion("mainui.pack",
                "touxiangkuang");
        touxiangxuankuangRegion = GAssetsManager.getAtlasRegion(
                "mainui.pack", "touxiangxuankuang");
        closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
        bgButtonRegion = GAssetsManager.getAtlasRegion("ui.pack", "08");

        yaoqingRegion = GAssetsManager.getAtlasRegion("ui.pack", "yaoqing");
        gaitouxiangRegion = GAssetsManager.getAtlasRegion("mainui.pack",
                "gaitouxiang");
        touxiangdiRegion = GAssetsManager.getAtlasRegion("mainui.pack", "touxiangdi");

        TextureRegion headRegion = GAssetsManager.getTextureRegion("touxiang.png");
        heads = new TextureRegion[10];
        // Cuts a two-row sheet into 100x100 cells on a 101-pixel stride, skipping a 1-pixel gap.
        // Example: i = 2 reads x = 202, giving heads[2] from row y = 0 and heads[7] from row y =
        // 101.
        for (int i = 0; i < 5; i++) {
            heads[i] = GRes.createRegionFromTextureRegion(headRegion, i * 101, 0, 100, 100);
            heads[i + 5] = GRes.createRegionFromTextureRegion(headRegion, i * 101, 101, 100, 100);
        }

        font = GAssetsManager.getBitmapFont("name.fnt");
    }

    // Picks a head icon from the list and folds the list away again.
    private InputListener listener = new InputListener() {

        private TextureActor actor;
        private int index;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                int button) {
            if (event.getPointer() != 0) {
                return false;
            }
            // Resetting to -1 on every press means touchUp folds the list only when this same
            // press hit one of the head icons.
            index = -1;
            System.err.println(event.getTarget().toString());
            // Targets whose string form lacks "TextureActor" consume the touch but select nothing.
            // The backdrop and the highlight frame pass this test, but indexOf with identity
            // comparison returns -1 for them because they are not in headArray.
            if (!event.getTarget().toString().contains("TextureActor")) {
                return true;
            }
            actor = ((TextureActor) event.getTarget());
            if (actor != null) {
                index = headArray.indexOf(actor, true);
            }
            if (index != -1) {
                Ranking.meInfo.head = index;
                // The large icon takes the region at the same index, so headArray order must match
                // heads.
                headActor.setRegion(heads[index], 0, 0);
                selectActor.setPosition(actor.getX() + 7.5f, actor.getY() + 6.5f);
                selectActor.setVisible(true);
            }

            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                int button) {
            // Only a press that selected a head folds the list: it slides back to -172 over 0.3s,
            // then the icons are reset to scale 0.1 and hidden, and isShowHead is cleared so the
            // opening button accepts touches again.
            if (index != -1) {
                Action move = Actions.moveTo(0, -172, 0.3f, Interpolation.linear);
                Action scale = new Action() {
                    @Override
                    public boolean act(float delta) {
                        for (TextureActor actor : headArray) {
                            actor.setScale(0.1f);
                            actor.setVisible(false);
                        }
                        isShowHead = false;
                        selectActor.setVisible(false);
                        return true;
                    }
                };
                headGroup.addAction(Actions.sequence(move, scale));
            }
        }

    };
}
