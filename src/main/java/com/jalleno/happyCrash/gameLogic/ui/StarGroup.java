/*
 * Shows a modal reward panel for collected stars. show builds or reuses one StarGroup, rebuilds
 * its children for the first tier that is either not yet reached or not yet claimed, and slides
 * the panel in on the top layer. The three parallel arrays give each tier's item count, item index
 * and star threshold. Claiming calls hide, which slides the panel out, plays the enlarged item
 * from addBigDojo and, two seconds later, marks the tier claimed, grants and saves the item,
 * removes the group and runs the callback given to show.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class StarGroup extends Group {
   
    /**
     * Single instance reused by every show call; initStarGroup clears and rebuilds its children
     * each time, so actors from an earlier display do not pile up.
     */
    private static StarGroup starUI;
    // 当前获得的星星总数
    private int starAll;

    /*** 星星进度条 */
    private StarProgress starProgress;
    private BitmapFont font;

    private TextureRegion chaRegion; // x
    private TextureRegion iconRegion;
    private TextureRegion numberRegion;
    private TextureRegion bgRegion; // 背景
    private TextureRegion paddingRegion; // 内容填充
    private TextureRegion butBgRegion; // 按钮背景
    private TextureRegion colWords; // 攒星星文字
    private TextureRegion linWords; // 领取文字
    private TextureRegion closeRegion; // 关闭
    private TextureRegion nameRegion; // 道具名称
    private TextureActor iconBg; // 道具图标背景
    private TextureActor iconActor; // 道具图标
    private TextureActor nameActor; // 道具名称
    private TextureActor chaActor; // 乘号
    private GNumSprite numSprite; // 道具数量
    private String words; // 提示文字
    private Group jiangLiGroup = new Group();// 奖励组合
    /**
     * Entry i pairs with itemIndex[i] and starsNum[i], so all three arrays must keep the same
     * length, 23 entries, and the hard-coded 22 below is the last index.
     */
    private final int[] indexNum = { 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };/* 道具个数 */
    /**
     * Index into Data.itemDatas, also used to build the "dj" region name in addBigDojo.
     */
    private final int[] itemIndex = { 7, 1, 3, 2, 5, 8, 12, 2, 3, 7, 12, 1, 5, 3, 6, 7, 2, 12, 5, 1, 8, 6, 3 };/* 道具索引 */
    /**
     * Ascending thresholds; tier i can be claimed once Global.getAllStars() reaches starsNum[i].
     */
    private final int[] starsNum = { 30, 51, 72, 96, 123, 150, 180, 210, 246, 270, 288, 308, 336, 363, 390, 420, 448, 472, 500, 530, 555, 576, 603 };
    /**
     * Chosen in initStarGroup and read again by hide and addBigDojo, so it must stay the same from
     * showing until the claim finishes.
     */
    private int id; // 奖励序号
    /**
     * Callback passed to show; run after a claim completes, and may be null.
     */
    private Runnable runnable;

    public StarGroup() {
        // Full-screen size, so the mask and the panel coordinates use 640-by-1136 space.
        setSize(640, 1136);
        font = GAssetsManager.getBitmapFont("teach.fnt");
        chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxxx");
        numberRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
        bgRegion = GAssetsManager.getAtlasRegion("mainui.pack", "jindu1");
        paddingRegion = GAssetsManager.getAtlasRegion("mainui.pack", "jindu2");
        butBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");
        colWords = GAssetsManager.getAtlasRegion("mainui.pack", "zanxingxing");
        linWords = GAssetsManager.getAtlasRegion("mainui.pack", "lingqu");
        closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
    }

    /**
     * Shared by the collect button and the close button; it closes without claiming, so
     * Global.isStarHave is left unchanged.
     */
    ClickListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            GSound.playSound("button.mp3");
            Util.getExit();
            Util.getShow().run();
            remove();
        }
    };

    private void initStarGroup() {
        clear();
        jiangLiGroup.clear();
        // Registered on every rebuild; it closes like listener but plays no sound.
        Util.addExit(new Runnable() {
            @Override
            public void run() {
                Util.getShow().run();
                remove();
            }
        });
        starAll = Global.getAllStars();
        /*****************      遍历Global.isStarHave[] 找出第一个未达成或未领取的奖励   ****************/
        for (int i = 0; i < starsNum.length; i++) {
            // id is set before the test so that, when no tier breaks the loop, it stays at 22.
            // Example: with 100 stars and tiers 0 to 3 claimed, tier 4 (123) is the first
            // unreached one, so id is 4.
            id = i;
            if (starsNum[i] > starAll || Global.isStarHave[i] == 0) {
                break;
            }
        }

        /*****************      半透明遮罩背景   ****************/
        ShapeActor shape = new ShapeActor();
        shape.sizeBy(640, 1136);
        shape.setPosition(0, 0);
        // A 60% black layer over the whole group dims the screen behind the panel.
        shape.setColor(0, 0, 0, 0.6f);
        addActor(shape);

        /**************     设置显示组合的大小与道具图片   ***************/
        jiangLiGroup.setSize(480, 550);
        // The "a" and "c" suffixes on the item's icon name select its icon and its name image from
        // ui.pack.
        String icon = Data.itemDatas[itemIndex[id]].icon + "a";
        String name = Data.itemDatas[itemIndex[id]].icon + "c";
        iconRegion = GAssetsManager.getAtlasRegion("ui.pack", icon);
        nameRegion = GAssetsManager.getAtlasRegion("ui.pack", name);

        /************************  信息提示面板   **********************/
        Image board = new Image(GAssetsManager.getTextureRegion("tishiban.png"));
        // 320 is half the 640 width, so this centers the board horizontally.
        board.setPosition(320 - board.getWidth() / 2, 20);
        board.setScaleY(1.1f);
        jiangLiGroup.addActor(board);
        Image jiangli = new Image(GAssetsManager.getAtlasRegion("mainui.pack", "jianglilingqu"));
        jiangli.setPosition(320 - jiangli.getWidth() / 2, 30);
        jiangLiGroup.addActor(jiangli);

        /************************   道具图标 ***********************/
        iconBg = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", "itemBG"));
        iconBg.setPosition(186, 120);
        jiangLiGroup.addActor(iconBg);
        iconActor = new TextureActor(iconRegion);
        iconActor.setPosition(225, 145);
        jiangLiGroup.addActor(iconActor);
        nameActor = new TextureActor(nameRegion);
        nameActor.setPosition(185, 295);
        jiangLiGroup.addActor(nameActor);

        /*****************        道具数量  ***************************/
        chaActor = new TextureActor(chaRegion);
        chaActor.setPosition(405, 315);
        jiangLiGroup.addActor(chaActor);
        numSprite = new GNumSprite(numberRegion, indexNum[id], "", 0, 0);
        numSprite.setPosition(430, 310);
        jiangLiGroup.addActor(numSprite);

        /*****************      获得不同数量的星星所得到的消息  ***************************/
        words = "获得" + starsNum[id] + "颗星星可以领取";
        TextActor wordsActor = new TextActor(font, words, false, Align.center);
        wordsActor.setColor(0, 0.003921569f, 0.403921569f, 1);
        wordsActor.setScale(0.6f);
        wordsActor.setPosition(320, 400);
        jiangLiGroup.addActor(wordsActor);

        /*****************    星级与数量的的展示与当前星级的进度命令  **********/
        starProgress = new StarProgress(paddingRegion);
        starProgress.setPosition(204, 420);
        // The fill is sized against the same tier id, so bar and text agree.
        starProgress.upDate(starAll, id);
        jiangLiGroup.addActor(starProgress);
        TextActor numberActor = new TextActor(font, starAll + "/" + starsNum[id], false, Align.center);
        numberActor.setSize(80, 20);
        // Origin at half the 80 width, so the 0.6 scale shrinks the text around its horizontal
        // center.
        numberActor.setOriginX(40);
        numberActor.setPosition(280, 440);
        numberActor.setColor(0, 0.003921569f, 0.403921569f, 1);
        numberActor.setScale(0.6f);
        jiangLiGroup.addActor(numberActor);

        /************************  按钮  **********************************/
        ScaleButton colButton = new ScaleButton();
        colButton.addActor(new TextureActor(butBgRegion));
        colButton.addActor(new TextureActor(colWords), 45, 16);
        colButton.setOrigin(119, 40);
        colButton.setPosition(201, 490);
        ScaleButton linButton = new ScaleButton();
        linButton.addActor(new TextureActor(butBgRegion), 0, 41);
        linButton.addActor(new TextureActor(linWords), 60, 54);
        linButton.setOrigin(119, 40);
        // Both buttons share one position; only one of them is added below.
        linButton.setPosition(201, 490);
        // When the search ran to the end, id is 22, so the last threshold and whether its reward
        // was claimed decide which button is shown.
        if (id < 22) {
            // The search stops at the first unreached or unclaimed tier, so a reached tier here is
            // always unclaimed and the claim button is offered.
            if (starAll >= starsNum[id]) {
                jiangLiGroup.addActor(linButton);
            } else {
                jiangLiGroup.addActor(colButton);
            }
        } else {
            if (starAll >= starsNum[22] && Global.isStarHave[22] == 0) {
                jiangLiGroup.addActor(linButton);
            } else {
                jiangLiGroup.addActor(colButton);
            }
        }
        linButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GSound.playSound("button.mp3");
                // Claiming goes through hide, which records the claim only at the end of its
                // action sequence.
                hide();
            }
        });
        colButton.addListener(listener);
        /*****************        关闭按钮  ***********************/
        TextureActor close = new TextureActor(closeRegion);
        close.setPosition(538, 50);
        jiangLiGroup.addActor(close);
        close.addListener(listener);
        addActor(jiangLiGroup);
    }

    /****************************   领取后道具放大展示效果  *******************************/
    public void addBigDojo() {
        Group bigDojoGroup = new Group();
        bigDojoGroup.setSize(150, 150);
        bigDojoGroup.setOrigin(75, 75);
        // Kept hidden until the first scaleTo has shrunk it to 0.1, so it never shows a frame at
        // full size.
        bigDojoGroup.setVisible(false);
        TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + itemIndex[id]);
        TextureActor bigDojo = new TextureActor(bigDojoRegion);
        bigDojo.setOrigin(bigDojo.getWidth() / 2, bigDojo.getHeight() / 2);
        bigDojoGroup.addActor(bigDojo);

        // Reassigns chaActor and numSprite to the copies inside the enlarged group; the panel's
        // own copies stay in jiangLiGroup.
        chaActor = new TextureActor(chaRegion);
        chaActor.setPosition(110, bigDojo.getHeight() / 2);
        bigDojoGroup.addActor(chaActor);
        numSprite = new GNumSprite(numberRegion, indexNum[id], "", 0, 0);
        numSprite.setPosition(133, bigDojo.getHeight() / 2 - 6);
        bigDojoGroup.addActor(numSprite);
        GParticleSystem dojojiesuo = new GParticleSystem("daojujiesuo/get.p", 1, 3);
        dojojiesuo.create(bigDojoGroup, 75, 75);
        // iconActor is still on stage inside the slid-out panel, so its action plays the knock
        // sound 0.5 s after the enlarged item starts.
        iconActor.addAction(Actions.sequence(//
                Actions.delay(0.5f),//
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GSound.playSound("uknock.ogg");
                    }
                })//
                ));
        bigDojoGroup.setPosition(245, 493);
        // The sequence lasts 0.1 + 0.3 + 1.2 + 0.3 = 1.9 s, so it ends before hide's 2.0 s delay
        // removes the whole StarGroup.
        bigDojoGroup.addAction(Actions.sequence(//
                Actions.scaleTo(0.1f, 0.1f, 0.1f),//
                Actions.visible(true),//
                Actions.scaleTo(1f, 1f, 0.3f),//
                Actions.delay(1.2f),//
                Actions.scaleTo(0.1f, 0.1f, 0.3f),//
                Actions.removeActor()//
                ));
        addActor(bigDojoGroup);
    }

    /****************************   消失效果  **************************************/
    public void hide() {
        // No touch reaches the panel while it slides out, so a second one claims nothing more.
        jiangLiGroup.setTouchable(Touchable.disabled);
        // Moving to y 1250 puts the panel above the 1136-high area; each custom Action returns
        // true, so it runs once and completes in the same frame.
        jiangLiGroup.addAction(Actions.sequence(//
                Actions.moveTo(0, 1250, 0.2f),//
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        addBigDojo();
                        return true;
                    }
                },//
                Actions.delay(2.0f),//
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The claim is recorded, the item granted and the save written together,
                        // only after the enlarged item has finished.
                        Global.isStarHave[id] = 1;
                        Util.getExit();
                        Util.getShow().run();
                        Global.getItem(itemIndex[id], indexNum[id]);
                        Global.saveWrite();
                        remove();
                        if (runnable != null) {
                            runnable.run();
                        }
                        return true;
                    }
                }//
                ));
    }

    /*****************        开始显示效果   ***************************/
    public static StarGroup show(Runnable runnable) {
        // Created on first use; later calls reuse the instance and rebuild its content.
        if (starUI == null) {
            starUI = new StarGroup();
        }
        Util.getHide().run();
        // Set before initStarGroup so the callback matches this display.
        starUI.runnable = runnable;
        starUI.initStarGroup();
        // The panel starts high at y 850, drops to 160 in 0.2 s, then settles at 180 over 0.4 s
        // using CustomActions.damp2.
        starUI.jiangLiGroup.setPosition(0, 850);
        // Needed because hide disabled touch on the previous claim.
        starUI.jiangLiGroup.setTouchable(Touchable.enabled);
        Action move = CustomActions.goTo(0, 160, 0.2f);
        Action damp = CustomActions.goTo(0, 180, 0.4f, CustomActions.damp2);
        starUI.jiangLiGroup.addAction(Actions.sequence(move, damp));
        GStage.addToLayer(GLayer.top, starUI);
        return starUI;
    }

    /********************* 星星进度 *******************/
    private class StarProgress extends Actor {
        protected boolean isCompleted;
        private TextureRegion region;
        private int w;
        private float width;

        public StarProgress(TextureRegion region) {
            this.region = region;
            width = 232;
        }

        /**
         * Fill width is width * count / target, capped at width. Example: 100 stars toward 123
         * gives 232 * 100 / 123 = 188.6, cast to 188; 150 stars are clamped to 123, giving the
         * full 232 and setting isCompleted.
         */
        private void upDate(float count, int index) {
            // Once the target is reached the fill stays full and later calls do nothing; each show
            // makes a new StarProgress, so this starts false per display.
            if (isCompleted) {
                return;
            }
            // Reads the outer id rather than a parameter, so the target is always the tier shown
            // in the panel.
            final int target = starsNum[id];
            if (count > target) {
                count = target;
            }
            w = (int) Math.min(width, width * count / (target * 1f));
            region.flip(false, true);
            // setRegion mutates the shared paddingRegion object itself, so the cropped width
            // persists until the next upDate call.
            region.setRegion(region.getRegionX(), //
                    region.getRegionY(),//
                    w,//
                    region.getRegionHeight()//
                    );
            region.flip(false, true);
            if (count >= target) {
                isCompleted = true;
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The background goes first, offset by (-6, -5) so it frames the fill drawn on top of
            // it.
            batch.draw(bgRegion, getX() - 6, getY() - 5);
            batch.draw(region, getX(), getY());
        }
    }
}
