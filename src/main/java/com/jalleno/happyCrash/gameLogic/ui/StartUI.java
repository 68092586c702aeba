/*
 * Builds and runs the pre-level panel for a rank: a dimming backdrop, a sliding board showing rank
 * number, task icon and title, target score, earned stars, close and start buttons, and a row of
 * selectable tool slots. show creates one shared instance on first use, stores the restart flag
 * and calls showStartUI, which fills the board from Data.getRankData and slides it in. hide slides
 * it out, runs a callback and removes the whole UI. The static items list links the slot row to
 * getItems, which turns selected slots into tool ids for GameMap.item on start, and to
 * cancelSelect, which runs on close. For certain ranks, tutorial dialogs are layered over the
 * board.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.transitions.GTransition;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.ItemTeach;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Tutorial;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.CheckButton;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.Mask;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class StartUI extends Group{
	/**
	 * The single instance is reused across showings, so the hand, itemMask and tutorial flags keep
	 * their values between levels.
	 */
	public static StartUI ui;
	/**
	 * Rebuilt on every showStartUI in data.tools order, so entry i always matches data.tools[i];
	 * getItems depends on that.
	 */
	public static Array<StartItem> items = new Array<StartUI.StartItem>();
	private ScaleButton beginButton;
	private Actor closeActor,diguanActor;
	/**
	 * Read only inside the hide callbacks, which decide between resetting the level and leaving
	 * for another screen.
	 */
	private boolean restart;
	private Group taskGroup;
	private Data.RankData data;
	/**
	 * Filled stars drawn over the empty star1 outlines at the same spots; each is shown only when
	 * the stored best score reaches that star's threshold.
	 */
	private Actor[] stars;
	private GNumSprite scoreNum;
	private TextureActor taskIcon;
	private TextureActor taskTitle;
	private Group taskIconGroup;
	private GNumSprite rankNumSprite;
	private GSimpleAnimation hand;
	private Mask itemMask;
	/**
	 * Flipped by the tutorial dialog touch handlers; showStartUI opens a dialog only while its
	 * matching flag is false.
	 */
	private boolean isDrawTeach,isDrawTeachT;
	private boolean isDrawTeach9;
	private boolean isDrawTeach15;
	public Actor shape;
	private int rank;
	/**
	 * Indexed by the 0 to 5 result of getTaskIcon.
	 */
	TextureRegion[] taskRegion = new TextureRegion[6];
	private Group group = new Group(),dialogGroup=new Group();
	private Group itemDialogGroup=new Group();

	//星座位置
	private int[] starX={105,270,436},starY={204,170,187},starRotation={-20,0,20};
	TextureRegion bg,bg1,buttonBg,startButton,charRegion,beginRegion,region,
	taskCharRegion,star,star1,diguan,rankNumRegion,close,mubiaoRegion,defenNum,defenBg;
	LessLife lessLife;
	/**
	 * Runs once per shared instance, so each region is fetched a single time; init then builds the
	 * actor tree from them.
	 */
	public StartUI() {
		bg=GAssetsManager.getTextureRegion("xinxiban.png");
		bg1=GAssetsManager.getAtlasRegion("ui.pack", "landi1");
		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
		startButton=GAssetsManager.getAtlasRegion("ui.pack", "kaishiyouxi");
		charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
		beginRegion = GRes.createRegionFromTextureRegion(charRegion, 10, 190, 141, 38);
		region = GAssetsManager.getTextureRegion("51.png");
		// Starts as the first 50-pixel strip of 51.png; showStartUI cuts a new strip per task
		// type.
		taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, 0, 304, 50);
		star = GAssetsManager.getAtlasRegion("ui.pack", "40");
		star1 = GAssetsManager.getAtlasRegion("ui.pack", "41");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "guankadi");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		close=GAssetsManager.getAtlasRegion("ui.pack", "29");
		mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
		defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		defenBg = GAssetsManager.getAtlasRegion("ui.pack", "shengming6");
		taskRegion[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm007");
		taskRegion[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm010");
		taskRegion[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm008");
		taskRegion[3] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm009");
		taskRegion[4] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm006");
		taskRegion[5] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm011");
		init();
	}
	/**
	 * Builds every actor once; showStartUI later only changes their regions, numbers, visibility
	 * and actions.
	 */
	public void init(){
		setSize(640, 1136);
		// A full-screen 60% black layer behind the board, toggled by showMask while purchase
		// dialogs are open.
		shape = new  ShapeActor();
		shape.setSize(640,1136);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		Actor bgActor=new TextureActor(bg);
		addActor(group);
		group.addActor(bgActor);
		Actor bgdiActor=new TextureActor(bg1);
		bgdiActor.setPosition(53,450);
		group.addActor(bgdiActor);
		diguanActor=new TextureActor(diguan);
		diguanActor.setPosition(182, 10);
		group.addActor(diguanActor);
		rankNumSprite=new GNumSprite(rankNumRegion, 0, null,-4,4);
		rankNumSprite.setPosition(295,57);
		group.addActor(rankNumSprite);
		closeActor = new TextureButton(close);
		closeActor.setPosition(520,22);
		group.addActor(closeActor);
		// Closing plays a sound, calls Util.getExit and slides the board away; cancelSelect runs
		// at once, while the slots still hold their check state.
		closeActor.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				GSound.playSound("button.mp3");
				//退出
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						// On the first rank, the map tutorial hand is shown again after closing.
						if(Global.myRank==0&&!Tutorial.hand.isVisible())
							Tutorial.hand.setVisible(true);
						if(restart){
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1),Util.loadingActor);
						}else{
							MainUI.showAction();
						}
					}
				});
				cancelSelect();
				return true;
			}
		});
		// The empty outlines are added before the filled stars, so the filled ones draw on top.
		for (int i = 0; i < 3; i++) {
			Actor starActor=new TextureActor(star1,52,50);
			starActor.setPosition(starX[i], starY[i]);
			starActor.setRotation(starRotation[i]);
			group.addActor(starActor);
		}
		stars=new TextureActor[3];
		for (int i = 0; i < 3; i++) {
			stars[i]=new TextureActor(star,52,50);
			stars[i].setPosition(starX[i], starY[i]);
			stars[i].setRotation(starRotation[i]);
			group.addActor(stars[i]);
		}
		taskIconGroup = new Group();
		taskIconGroup.setPosition(0, 300);
		taskIcon=new TextureActor(taskRegion[0]);
		taskTitle=new TextureActor(taskCharRegion);
		taskTitle.setPosition(35,14);
		taskIconGroup.addActor(taskIcon);
		taskIconGroup.addActor(taskTitle);
		group.addActor(taskIconGroup);
		TextureActor taskBG=new TextureActor(defenBg);
		taskBG.setPosition(108,365);
		group.addActor(taskBG);
		taskGroup = new Group();
		taskGroup.setPosition(0, 378);
		group.addActor(taskGroup);
		TextureActor mubiao=new TextureActor(mubiaoRegion);
		mubiao.setPosition(-90, 0);
		taskGroup.addActor(mubiao);
		scoreNum = new GNumSprite(defenNum, 0, 0, (byte)1);
		scoreNum.setPosition(76,28);
		taskGroup.addActor(scoreNum);
		beginButton = new ScaleButton();
		// setPosition overrides the position from setBounds, so only the 171x68 size remains from
		// it.
		beginButton.setBounds(152, 505, 171, 68);
		beginButton.setPosition(165, 625);
		beginButton.addActor(new TextureActor(startButton));
		group.addActor(beginButton);
		// The start path needs at least 5 life, e.g. Global.life 4 gives -1 and opens the life
		// purchase instead; returning false leaves the board up.
		beginButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.stopMusic();
				GSound.playSound("buttonstart.ogg");
				if (Global.life - 5 < 0) {
					//购买体力
					isBuyLife();
					return false;
				}
				// Selected tool ids are captured before hide, while items still holds this
				// showing's slots.
				GameMap.item = getItems(data);
				//退出
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						// A restart resets the running GameRank; otherwise the tutorial task is
						// updated and a new GameRank for rank is loaded with a one-second fade.
						if (restart){
							GameRank.me.reset();
						}else{
							ItemTeach.onTask(RankChoose.maxRank, true);
							Tutorial.hideMapCircle();
							GTransition transition = GTransitionFade.init(1);
							RankChoose.me.loadScreen(new GameRank(rank),transition,Util.loadingActor);
						}
					}
				});
				return true;
			}
		});
	}
	
	/**
	 * Registers the mask hooks first, so the backdrop follows the LessLife dialog, then shows it
	 * on the top layer.
	 */
	public void isBuyLife() {
		addRunnable();
		lessLife = LessLife.getInstance();
		lessLife.show(true);
		GStage.addToLayer(GLayer.top, lessLife);
	}
	
	/**
	 * Passes Util.addShowAndHide a pair of runnables that show and hide the backdrop; StartItem
	 * also triggers this before opening its purchase dialog.
	 */
	public void addRunnable(){
		Util.addShowAndHide(new Runnable(){
			@Override
			public void run() {
				showMask(true);
			}
		}, new Runnable(){
			@Override
			public void run() {
				showMask(false);
			}
		});
	}
	
	/**
	 * Changes visibility only when it differs from the requested state.
	 */
	public void showMask(boolean is){
		if(shape.isVisible()!=is){
			shape.setVisible(is);
		}
	}
	
	/**
	 * Builds a self-removing "locked" notice. A transparent full-screen rectangle sits under the
	 * panel, which starts 500 below its resting place.
	 */
	public static Group noDojo(){
		TextureRegion bg = GAssetsManager.getAtlasRegion("ui.pack", "shibaiban");
		TextureRegion  fox=GAssetsManager.getAtlasRegion("ui.pack", "fontsuoding");
		final Group noDojoGroup = new Group();
		noDojoGroup.setSize(640, 1136);
		noDojoGroup.setPosition(0, 0);
		GShapeSprite dangBan=new GShapeSprite();
		dangBan.createRectangle(true, 0, 0, 640, 1136);
		//拦截事件
		dangBan.setColor(0,0,0,0);
		noDojoGroup.addActor(dangBan);
		Group foxGroup = new Group();
		foxGroup.setPosition(0, -500);
		TextureActor sbBG = new TextureActor(bg);
		sbBG.setPosition(0, 340);
		foxGroup.addActor(sbBG);
		TextureActor foxActor = new TextureActor(fox);
		foxActor.setPosition(120, 380);
		foxGroup.addActor(foxActor);
		noDojoGroup.addActor(foxGroup);
		//入场动画
		Action inAnim  =  CustomActions.goTo(0, 0, 0.2f);
		Action aMusicIn=new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuin.ogg");
				return true;
			}
		};
		Action inAnim2 =  CustomActions.goTo(0, 20, 0.4f,CustomActions.damp2);
		Action wait = Actions.delay(1);
		Action aMusicOut = new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");
				return true;
			}
		};
		Action outAnim =  CustomActions.goTo(0, -848, 0.4f,Interpolation.pow2In);
		Action end=new Action() {
			@Override
			public boolean act(float delta) {
				noDojoGroup.remove();
				return true;
			}
		};
		// Order: play the in sound, rise to y 0 in 0.2s, ease to y 20 in 0.4s, hold 1s, play the
		// out sound, drop to -848 in 0.4s, then remove the whole group, rectangle included.
		foxGroup.addAction(Actions.sequence(aMusicIn,inAnim,inAnim2,wait,aMusicOut,outAnim,end));
		return noDojoGroup;
	}
	public static boolean isFriend(){
		return false;
	}
	public static int friendSort(){
		return 0;
	}
	/**
	 * Starts from the stored best score for this rank and walks the first three thresholds,
	 * returning the first one above it. With a best of 1500 and thresholds {1000,2000,3000}, it
	 * passes 1000 and returns 2000. A best of 5000 passes all three and is returned as is.
	 * Equality counts as passed; scores needs at least three entries.
	 */
	public int friendMaxScore(int index,int[] scores){
		int user = Global.scores[index];
		int friendMax = 0;
		for (int i = 0; i < 3; i++) {
			if(user<scores[i]){
				user = scores[i];
				break;
			}else{
				friendMax = i;
			}
		}
		if(friendMax==2)
			if(isFriend())
				user = 100000;
		return user;
	}
	//显示
	public void showStartUI(int index){
		// Fills the board for rank index, rebuilds the slots, starts the slide-in and opens any
		// tutorial dialog for this rank.
		rank=index;
		this.data = Data.getRankData(index);
		// Registers the same close behaviour as the close button, without the sound and the hand
		// restore.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						if(restart){
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1),Util.loadingActor);
						}else{
							MainUI.showAction();
						}
					}
				});
				cancelSelect();
			}
		});
		rankNumSprite.setNum(index);
		// Task type 7 hides both the rank plate and its number.
		if(data.taskType==7){
			diguanActor.setVisible(false);
			rankNumSprite.setVisible(false);
		}else{
			diguanActor.setVisible(true);
			rankNumSprite.setVisible(true);
		}
		// Title rows below 4 take off 60, others 10. For tk 1, x is (346+60)/2 = 203, so the group
		// sits at 197 and the title at -15. For tk 4, x is 178, the group at 172 and the title at
		// 10.
		int tk=getTask(data.taskType);
		float off=10;
		if(tk<4) off=60;
		float x = (656-310+off)/2;
		taskIconGroup.setX(x-6);
		taskIcon.setRegion(taskRegion[getTaskIcon(data.taskType)],0,0);
		taskIcon.setPosition(-50, 3);
		// Row tk of 51.png is a 50-pixel strip, e.g. tk 5 is cut from y 250.
		taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, tk*50, 304, 50);
		taskTitle.setRegion(taskCharRegion,0,0);
		taskTitle.setX(15-off/2);
		// The score group is centred from its number width: a 100-wide number gives nx 462 and x
		// 231.
		scoreNum.setNum(friendMaxScore(index, data.scores));
		float nx=640-scoreNum.getWidth()-78;
		x = nx/2;
		taskGroup.setX(x);
		// With a best of 2500 and thresholds {1000,2000,3000}, the first two stars show.
		for (int i = 0; i < 3; i++) {
			stars[i].setVisible(
					Global.scores[index]>=data.scores[i]);
		}
		// Clearing actions and zeroing the scale makes the pop-in restart cleanly on every
		// showing: grow over 0.4s while rotating, then loop the scale pulse.
		closeActor.clearActions();
		closeActor.setScale(0);
		Action scale = Actions.scaleTo(1, 1, 0.4f,Interpolation.linear);
		Action rotate = Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4));
		Action a1 = Actions.parallel(scale,rotate);
		Action a2 = Actions.sequence(Actions.delay(0.1f) , a1 , Util.autoScaleAction(-1, 1.03f, 0.97f,1,CustomActions.linear));
		closeActor.addAction(a2);
		beginButton.clearActions();
		beginButton.setScale(0);
		scale = Actions.scaleTo(1, 1,0.8f,Interpolation.bounce);
		rotate = Actions.repeat(1, CustomActions.rotateTo(5, 0.8f, CustomActions.damp4));
		a1 = Actions.parallel(scale,rotate);
		beginButton.addAction(Actions.sequence(a1,Util.autoScale()));
		// Slots from the previous showing are detached before the list is cleared.
		for( Group item : items){
			item.remove();
		}
		items.clear();
		int item;
		StartItem startItem;
		// A zero tool id ends the row. Slot i sits at x = i*150+65, so at 65, 215 and 365.
		for (int i = 0; i < data.tools.length; i++) {
			item = data.tools[i];
			if(item==0){
				break;
			}else {
				startItem=new StartItem(i,item);
				startItem.setRunnable(new Runnable() {
					@Override
					public void run() {
						addRunnable();
					}
				});
				startItem.setPosition(i*150+65, 435);
				group.addActor(startItem);
				items.add(startItem);
			}
		}
		
		// The board starts below the screen. It becomes touchable again after hide disabled it,
		// rises to 130 in 0.2s, settles at 150, then after 0.3s may show the hand.
		group.setPosition(25, -800);
		group.setTouchable(Touchable.enabled);
		Action showUp = CustomActions.goTo(25,130, 0.2f);
		Action tap = CustomActions.goTo(25, 150, 0.4f, CustomActions.damp2);
		// The hand shows only on the touched rank while myRank is 0. It is created once, reused
		// afterwards, and appears 0.5s after it is first made.
		Action showH = Actions.run(new Runnable() {
			@Override
			public void run() {
				if(Global.rankTouch==rank&&Global.myRank==0){
					if (hand == null) {
						hand = Tutorial.getHand();
						hand.setVisible(false);
						hand.setPosition(320, 790);
						hand.addAction(Actions.sequence(Actions.delay(0.5f),Actions.visible(true)));
					}
					addActor(hand);
				}
			}
		});
		group.addAction(Actions.sequence(showUp,tap,Actions.delay(0.3f),showH));
		// The hand from a previous showing is removed now; showH re-adds it after the slide-in.
		if(hand!=null)
			hand.remove();
		System.err.println("StartUI.init.Global.myRank===="+Global.myRank+"===RankChoose.curRank==="+RankChoose.curRank+
				"===isDrawTeach==="+isDrawTeach+"===isDrawTeach9==="+isDrawTeach9+"===isDrawTeach15==="+isDrawTeach15);
		// Shown for curRank 20 as a rectangle hole at (145,432), with the bubble at (20,470).
		if(RankChoose.curRank==20){//时间
			drawDialog(1, 145, 432, 60, 20, 470, "这是一个时间关卡，你\n需要在规定时间内达\n成指定分数，加油咯！");
		}
		if(Global.myRank==133){ //指定消除提示
			if(RankChoose.curRank==126&&!restart&&!isDrawTeachT){
				drawDialog(1, 145, 432, 60, 20, 460, "这是一个指定消除关卡，\n你需要在规定移动次数\n内消除足够多的目标动\n物，努力吧！");
			}
		}
		// Each dialog shows only on a fresh start and while its flag is still false; 9 and 15
		// differ only in the highlighted slot x, 164 or 320.
		if(Global.myRank==8&&RankChoose.curRank==9&&!restart&&!isDrawTeach9){
			showItemDialog(164, 664, 80, 184, 752, 265, 100, 20, 170, "激活了的道具每天都有\n一次免费使用机会哦，\n点开始游戏吧！");
		}
		if(Global.myRank==15&&RankChoose.curRank==15&&!restart&&!isDrawTeach15){
			showItemDialog(320, 664, 80, 184, 752, 265, 100, 20, 170, "激活了的道具每天都有\n一次免费使用机会哦，\n点开始游戏吧！");
		}
	}
	/**
	 * The callback runs first, then remove detaches StartUI, so isShow turns false only after the
	 * callback.
	 */
	public void hide(final Runnable runnable){
		// No touch reaches the panel while it slides out, so a second one starts no second hide.
		group.setTouchable(Touchable.disabled);
		// Slides down to -850 over 0.3s, keeping the current x.
		Action move = Actions.moveTo(group.getX(), -850, 0.3f,Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				if(runnable!=null)
					runnable.run();
				remove();
			}
		});
		group.addAction(Actions.sequence(move,end));
		if(hand!=null)
			hand.remove();
	}
	/**
	 * Creates the shared instance on the first call only.
	 */
	public static StartUI show(int index,boolean restart){
		if(ui==null)
			ui = new StartUI();
		// restart is set before showStartUI because the hide callbacks read it later to choose
		// between resetting the level and returning to rank selection.
		ui.restart=restart;
		ui.showStartUI(index);
		return ui;
	}
	/**
	 * True while the instance is attached to a parent.
	 */
	public static boolean isShow(){
		return ui!=null&&ui.getParent()!=null;
	}
	/**
	 * Maps a task type to its title row in 51.png. Types 1 and 7 share row 1, type 4 uses row 5,
	 * and every other type falls to row 4, so row 0 is used only before the first showing.
	 */
	public static int getTask(int taskType){
		switch (taskType) {
		case 1:
		case 7:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 5;
		default:
			return 4;
		}
	}
	/**
	 * Maps a task type to an index in taskRegion: types 1 to 4 give 0 to 3, type 7 gives 4, and
	 * any other gives 5.
	 */
	public static int getTaskIcon(int taskType){
		switch (taskType) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 7:
			return 4;
		default:
			return 5;
		}
	}
	/**
	 * One selectable tool slot. index is its place in the row and toolIndex its tool id. It reads
	 * Global.tools[toolIndex], whose [0] is the count and [1] the unlock state, and its check
	 * callbacks change those Global counts.
	 */
	public static class StartItem extends Group{
		private TextureActor item;
		private TextureActor select;
		private TextureRegion selectRegion,priceRegion;
		private TextureRegion itemBG,freerRegion;
		private TextureRegion itemRegion,priceIconRegion;
		private TextureRegion itemNumRegion,rizengRegion,selectTextRegion;
		private TextureRegion priceBGRegion;
		CheckButton iconGroup;
		GNumSprite num;
		int toolIndex;
		Runnable runnable;

		private int itemNum;
		boolean isUnlock;
		private int index;
		public boolean isFree;
		public StartItem(int index ,int toolIndex) {
			this.index = index;
			this.toolIndex = toolIndex;
			loadAssets();
			initUnlock();
			init();
		}
		/**
		 * A state above 0 means unlocked; locked tools use the gray atlas variant of the same
		 * number.
		 */
		private void initUnlock(){
			itemNum = Global.tools[toolIndex][0];
			//解锁执行
			isUnlock = Global.tools[toolIndex][1]>0;
			itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "item"+toolIndex);
			if (!isUnlock) {
				itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "grayitem"+toolIndex);
			}
		}
		/**
		 * Reloads the unlock state and count after a gift or purchase dialog, hiding the count at
		 * zero.
		 */
		final void refresh(){
			initUnlock();
			item.setRegion(itemRegion, 0, 0);
			num.setNum(Global.tools[toolIndex][0]);
			num.setVisible(true);
			if (Global.tools[toolIndex][0] == 0) {
				num.setVisible(false);
			}
		}
		public int getToolsIndex(){
			return toolIndex;
		}
		/**
		 * False until init has built iconGroup.
		 */
		public boolean isSelect(){
			if(iconGroup==null)
				return false;
			return iconGroup.isChecked();
		}
		public void setRunnable(Runnable runnable){
			this.runnable=runnable;
		}
		private void loadAssets(){
			itemBG=GAssetsManager.getAtlasRegion("ui.pack", "gameing007");
			itemNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi11");
			selectRegion=GAssetsManager.getAtlasRegion("ui.pack", "17");
			priceRegion=GAssetsManager.getAtlasRegion("ui.pack", "shuzi7");
			priceBGRegion=GAssetsManager.getAtlasRegion("ui.pack", "70");
			rizengRegion=GAssetsManager.getAtlasRegion("ui.pack", "rizeng");;
			selectTextRegion=GAssetsManager.getAtlasRegion("ui.pack", "yixuan");
			freerRegion = GAssetsManager.getAtlasRegion("ui.pack", "72");
			priceIconRegion = GAssetsManager.getAtlasRegion("ui.pack", "71");
		}
		private void init(){
			// Staggers the pop-in by slot: 0.12s, 0.24s and 0.36s for slots 0 to 2. The
			// CheckButton receives t+0.4.
			float t = (index+1)*0.12f;
			iconGroup = new CheckButton(t+0.4f);
			iconGroup.setName("icon");
			item = new TextureActor(itemRegion);
			TextureActor ppActor = new TextureActor(itemBG);
			ppActor.setPosition(8,28);
			
			float itemw = item.getWidth();
			float itemh = item.getHeight();
			float paow = ppActor.getWidth();
			float paoh = ppActor.getHeight();
	
//			那么这个值的位置在这个区域中的哪个位置就只需要居中就可以了.
			item.setPosition(4+paow/2-itemw/2+8, paoh/2-itemh/2+28);

			iconGroup.addActor(item);
			iconGroup.addActor(ppActor);
			/**数字**/
			num = new GNumSprite(itemNumRegion,itemNum, "/",-5, 0);
			num.setPosition(25, 25);
			if(Global.tools[toolIndex][0]<=0){
				num.setVisible(false);
			}
			iconGroup.addActor(num);
			iconGroup.setOrigin(55, 55);
			/**选择框**/
			select = new TextureActor(selectRegion);
			select.setPosition(70, 70);
			iconGroup.setSelector(select);
			iconGroup.setScale(0);
			Action scale = Actions.scaleTo(1, 1, 0.4f,Interpolation.linear);
			Action rotate = Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4));
			Action a1 = Actions.parallel(scale,rotate);
			iconGroup.addAction(Actions.sequence(Actions.delay(t),a1));
			
			isFree = Global.itemIsFree(toolIndex);
			final Group priceGroup = new Group();
			final TextureActor selectActor=new TextureActor(selectTextRegion);
			selectActor.setVisible(false);
			selectActor.setPosition(45, 140);
			// A free item shows the daily badge. Otherwise an empty stock shows the price from
			// Data.itemDatas, and stock on hand shows another badge.
			if(isFree){
				TextureActor free = new TextureActor(rizengRegion);
				free.setPosition(21, 20);
				priceGroup.addActor(free);
			}else{
				if(itemNum<=0){
					TextureActor icon = new TextureActor(priceIconRegion);
					icon.setPosition(4, 18);
					priceGroup.addActor(icon);
					GNumSprite price = new GNumSprite(priceRegion, Data.itemDatas[toolIndex].price,0,(byte)1);
					price.setPosition(34, 32);
					priceGroup.addActor(price);
				}else{
					TextureActor free = new TextureActor(freerRegion);
					free.setPosition(20, 20);
					priceGroup.addActor(free);
				}
			}
			// select hides the price, shows the selected label, calls Global.itemSelect, refreshes
			// the count and caps state at 1. cancel restores the price, raises state 1 to 2, then
			// takes one from freeTools[toolIndex][2] for free items or returns one through
			// Global.getItem.
			iconGroup.checkCallBack(new CheckButton.CheckCallBack() {
				@Override
				public void select() {
					priceGroup.setVisible(false);
					selectActor.setVisible(true);
					Global.itemSelect(toolIndex);
					num.setNum(Global.tools[toolIndex][0]);
					Global.tools[toolIndex][1]=Math.min(1, Global.tools[toolIndex][1]);
					if (Global.tools[toolIndex][0]<=0) {
						num.setVisible(false);
					}
				}
				@Override
				public void cancel() {
					priceGroup.setVisible(true);
					selectActor.setVisible(false);
					if(Global.tools[toolIndex][1]==1){
						Global.tools[toolIndex][1]++;
					}
					if(isFree){
						Global.freeTools[toolIndex][2]--;
					}else{
						Global.getItem(toolIndex, 1); 
						num.setNum(Global.tools[toolIndex][0]);
						if(Global.tools[toolIndex][0]>0){
							num.setVisible(true);
						}
					}
				}
				@Override
				public boolean run() {
					GSound.playSound("paopao.ogg");
					if(!isUnlock){
						if(toolIndex==4){
							DiscountGift.show().showCZGift(true, new Runnable(){

								@Override
								public void run() {
									refresh();
								}
							});
						}else{
							GStage.addToLayer(GLayer.top, StartUI.noDojo());
						}
						return false;
					}else {
						if (isFree||Global.tools[toolIndex][0]>0) {
						}else{
							// With no free use and no stock, the mask hooks are registered and the
							// purchase dialog opens. On success it adds
							// Data.itemDatas[toolIndex].num items, checks the button itself and
							// refreshes.
							if(runnable!=null)
								runnable.run();
							GStage.addToLayer(GLayer.top,ConfigUI.show(toolIndex,new GMessage.NoticeInterface() {
								@Override
								public void sendSuccess() {
									//购买道具成功
									Global.getItem(toolIndex, Data.itemDatas[toolIndex].num);
									num.setVisible(true);
									iconGroup.check(true);
									refresh();
								}
								@Override
								public void sendFail() {
									//购买失败
									refresh();
								}
								@Override
								public void sendCancel() {
									//购买取消
									refresh();
								}
							}));
							return false;
						}
					}
					return true;
				}
			});
			addActor(iconGroup);
			addActor(selectActor);
			priceGroup.setPosition(25, 120);
			addActor(priceGroup);
			// A state of 1 preselects the slot when it is free or in stock.
			if(Global.tools[toolIndex][1]==1){
				if(isFree||Global.tools[toolIndex][0]>0)
					iconGroup.check(true);
			}

		}
	}
	/**
	 * Builds a tutorial bubble: a Mask with one hole (type 0 a circle of radius w, type 1 a
	 * rectangle w by 60 at x,y), the dialog image at (dx,dy) and a bobbing pointer.
	 */
	private void drawDialog(int type,float x,float y,float w,float dx,float dy,String text) {
		GAnimationManager.load("panda");
		BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");
		
		dialogGroup.clear();
		dialogGroup.setSize(640, 1136);
		dialogGroup.setVisible(false);
		final Mask mask = new Mask();
		GShapeSprite empty = new GShapeSprite();
		switch (type) {
		case 0://圆
			empty.createCircle(true, x, y, w);
			break;
		case 1://方
			empty.createRectangle(true, x, y, w, 60);
			break;
		}
		mask.addEmpty(empty);
		//透传事件
		mask.setTouchable(Touchable.disabled);
		dialogGroup.addActor(mask);
		final TextActor text1 = new TextActor(font, text,true);
		text1.setColor(Color.BLACK);
		text1.setScale(0.85f);
		TextureActor bg = new TextureActor(GAssetsManager.getTextureRegion("dialog.png"));
		bg.setPosition(dx, dy);
		dialogGroup.addActor(bg);
		dialogGroup.setPosition(18, 35);
		// The text y comes from the measured height band. For example 60 gives 540, while heights
		// of 39, of 63 to 64, and anything up to 15 or from 88 up use 510.
		double h = text1.getTextBounds().height;
		if(h>15&&h<39){
			text1.setPosition(51, 550);
		}else if(h>39&&h<63){
			text1.setPosition(51, 540);
		}else if(h>64&&h<88){
			text1.setPosition(51, 520);
		}else{
			text1.setPosition(51, 510);
		}
		dialogGroup.addActor(text1);
		TextureRegion region = GAssetsManager.getTextureRegion("teach/jiaoxuejm010.png");
		Image img = new Image(region);
		img.setPosition(50, 645);
		img.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.5f), 
				Actions.moveBy(0, -3, 0.5f))));
		dialogGroup.addActor(img);
		dialogGroup.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer,
					int button) {
				// The touch closes the dialog and flips the flags. From all false, one touch
				// leaves isDrawTeach, 9 and 15 true with T false; a second touch sets T true and
				// the other three false.
				if(dialogGroup != null){
					mask.remove();
					dialogGroup.remove();
					if(isDrawTeach)
						isDrawTeachT = !isDrawTeachT;
					isDrawTeach=!isDrawTeach;
					isDrawTeach9=!isDrawTeach9;
					isDrawTeach15 = !isDrawTeach15 ? true : false;
				}
				return true;
			}
		});
		// The dialog becomes visible after 0.5s.
		dialogGroup.addAction(Actions.sequence(Actions.delay(0.5f),Actions.visible(true)));
		GStage.addOnTop(this, dialogGroup);
	}
	/**
	 * Builds the item tutorial. The reused itemMask gets a circle hole at (x,y,r) over a slot and
	 * a rectangle hole at (x1,y1,w,h). The transparent rec is fixed at 184,752 with size 265x100,
	 * matching the values both callers pass.
	 */
	private void showItemDialog(float x,float y,float r,float x1,float y1,float w,float h,float dx,float dy,String text){
		GAnimationManager.load("panda");
		BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");

		itemDialogGroup.clear();
		itemDialogGroup.setSize(640, 1136);
		itemDialogGroup.setVisible(false);
		if(itemMask == null) itemMask = new Mask();
		GShapeSprite empty = new GShapeSprite();
		empty.createCircle(true, x, y,r);
		itemMask.addEmpty(empty);
		empty = new GShapeSprite();
		empty.createRectangle(true, x1, y1, w, h);
		itemMask.addEmpty(empty);
		GStage.addOnTop(itemDialogGroup, itemMask);
		
		ShapeActor rec = new ShapeActor();
		rec.setSize(265,100);
		rec.setPosition(184, 752);
		rec.setColor(0, 0, 0, 0);
		itemDialogGroup.addActor(rec);
		
		final TextActor text1 = new TextActor(font, text,true);
		text1.setColor(Color.BLACK);
		text1.setScale(0.85f);
		TextureActor bg = new TextureActor(GAssetsManager.getTextureRegion("dialog.png"));
		bg.setPosition(dx, dy);
		itemDialogGroup.addActor(bg);
		itemDialogGroup.setPosition(0, 0);
		double h1 = text1.getTextBounds().height;
		if(h1>15&&h1<39){
			text1.setPosition(50, 250);
		}else if(h1>39&&h1<63){
			text1.setPosition(50, 240);
		}else if(h1>64&&h1<88){
			text1.setPosition(50, 220);
		}else{
			text1.setPosition(50, 210);
		}
		itemDialogGroup.addActor(text1);
		if (hand == null) {
			hand = Tutorial.getHand();
		}
		
		// With the callers' values, the hand sits at (304,802) over the highlighted start area.
		hand.setPosition(x1+120,y1+50);
		hand.setTouchable(Touchable.disabled);
		itemDialogGroup.addActor(hand);
		// Touching rec closes the dialog and then runs the same life check and start sequence as
		// the start button. The fresh-game branch goes straight to hideMapCircle and the level
		// load.
		rec.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event,
					float x, float y, int pointer, int button) {
				GSound.stopMusic();
				GSound.playSound("buttonstart.ogg");
				if(itemDialogGroup != null){
					itemMask.removeAllEmpty();
					itemMask.remove();
					itemDialogGroup.remove();
					// 15 flips only when 9 was already true; from false, only 9 turns true.
					if(isDrawTeach9) 
						isDrawTeach15 = !isDrawTeach15;
					isDrawTeach9 = !isDrawTeach9;
				}
				if (Global.life - 5 < 0) {
					//购买体力
					isBuyLife();
					return false;
				}
				GameMap.item = getItems(data);
				//退出
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						if (restart){
							GameRank.me.reset();
						}else{
							Tutorial.hideMapCircle();
							GTransition transition = GTransitionFade.init(1);
							RankChoose.me.loadScreen(new GameRank(rank),transition,Util.loadingActor);
						}
					}
				});
				return true;
			}
		});
		
		itemDialogGroup.addAction(Actions.sequence(Actions.delay(0.5f),Actions.visible(true)));
		GStage.addOnTop(this, itemDialogGroup);
	}
	/**
	 * Runs on close: each still-selected slot is passed to Global.getItem with its tool id and
	 * free flag. The start paths skip this.
	 */
	public static void cancelSelect(){
		for (StartItem item : items) {
			if(item.isSelect()){
				Global.getItem(item.getToolsIndex(), item.isFree);
			}
		}
	}
	/**
	 * Maps selected slot positions back to tool ids. With tools {3,5,7} and slots 0 and 2 checked,
	 * it returns [3,7]; with none checked, an empty array.
	 */
	public static int[] getItems(Data.RankData data){
		IntArray inta = new IntArray();
		for (int i = 0; i < StartUI.items.size; i++) {
			if(StartUI.items.get(i).isSelect()){
				int toolIndex = data.tools[i];
				inta.add(toolIndex);
			}
		}
		return inta.toArray();
	}
}
