/*
 * Runs a seven-day task panel as a singleton scene2d Group. show() loads the atlas regions and
 * then init() rebuilds everything: a dim backdrop, a panel that slides in, a scrollable clipped
 * list of seven TaskItem rows and a final reward button. All progress lives in the static arrays
 * taskData (one state per day) and startDate. everyDayReset() and updateTask() move those states
 * forward from the day count and the goal checks, and readTask/writeTask save and restore them.
 * Each row's updateState() turns its taskData entry into a button image and listener. Claiming,
 * paying to retry and the countdown expiring all write taskData and then redraw.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.GTimer;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.ui.ConfigUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class TaskUI extends Group{
	/**
	 * The order of these values matters: isComplete treats TASK_COMP and TASK_OK (>=4) as done,
	 * and reset() replaces only values below TASK_RESET (KEY, BEGIN, TOMO).
	 */
	private final static int TASK_KEY 	= 0;	//默认
	private final static int TASK_BEGIN 	= 1;	//开始
	private final static int TASK_TOMO 	= 2;	//明日开始
	private final static int TASK_RESET = 3;	//拼尽全力（重置）
	private final static int TASK_COMP 	= 4;	//可领取
	private final static int TASK_OK	= 5;	//领取完毕

	/**
	 * Holds year, month and day from Global.getYMD() in its first three slots; a zero first slot
	 * means unset, and intervalDay() then stores today here, replacing the array.
	 */
	private static int[] startDate = new int[5];	//起始日期
	/**
	 * Indexed by day 0..6 with a TASK_ constant as value; static, so it outlives each panel and is
	 * what writeTask saves.
	 */
	private static int[] taskData = new int[7];	//七个任务的state

	/**
	 * Set true when the final reward is claimed, or by everyDayReset() once more than 13 days have
	 * passed.
	 */
	private static boolean isCompleteAllTask;			//全部领取完毕

	/**
	 * Reused by show(); TaskItem code reaches updateTaskState() and the panel group through it.
	 */
	private static TaskUI taskUI;
	
	private TextureAtlas taskAtlas;
	private TextureRegion bigBgRegion,downBgRegion,closeRegion,
			numberRegion,itemBgRegion,xinshourenwuRegion,lingquRegion,
			mingriRegion,shengyushijianRegion,suodingRegion,yilingquRegion,
			yiwanchengRegion,jianglianniuRegion,shengyusjRegion,wancheng07Region,
			chaRegion,goldIconRegion,weilingquRegion,weiwanchengRegion;
	private TextureRegion[] dayRegions = new TextureRegion[7];
	
	private ShapeActor shapeActor;
	private Group group;
	private GTimer timer;
	
	private Group taskListGroup;
	private Array<TaskItem> itemArray = new Array<TaskItem>(7);
	private Group completeButtonGroup;
	/**
	 * Completed-day count cached by init() and updateTaskState(); the reward button only pays out
	 * when it reaches 7.
	 */
	int compNum;
	private GNumSprite compNumSprite;
	private TextureRegion chong15Region;

	private TextureRegion chong9Region;

	/**构造函数私有*/
	private TaskUI(){}
	
	/**
	 * Rebuilds the whole panel on every show(): clear() and itemArray.clear() drop the old rows so
	 * they are not duplicated, and updateTask() runs before compNum is read so the counter sees
	 * current states.
	 */
	private void init(){
		clear();
		itemArray.clear();
		// Paired with Util.getShow().run() at the end of hide().
		Util.getHide().run();
		updateTask();

		Util.addExit(new Runnable() {			
			@Override
			public void run() {
				hide();
			}
		});
		
		shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);
		
		group = new Group();
		group.setSize(467, 600);
		// Starts below the screen at y -760; the two goTo actions then run in sequence, the second
		// with damp2 easing.
		group.setPosition(6.5f, -760);
		addActor(group);
		
		Action move = CustomActions.goTo(13, 124f, 0.2f);
		Action damp2 = CustomActions.goTo(13, 144f, 0.4f,CustomActions.damp2);
		group.addAction(Actions.sequence(move,damp2));

		// The update service named "taskTimer" is registered before the GTimer that uses that
		// name; hide() disposes the timer.
		GStage.registerUpdateService("taskTimer", null);
		timer = new GTimer("taskTimer");

		TextureActor bigBgActor = new TextureActor(bigBgRegion);
		bigBgActor.setPosition(320-bigBgActor.getWidth()/2.0f-10, 0);
		group.addActor(bigBgActor);

		TextureActor xinshourenwuActor = new TextureActor(xinshourenwuRegion);
		xinshourenwuActor.setPosition(200, 0);
		group.addActor(xinshourenwuActor);
		
		TextureButton closeButton = new TextureButton(closeRegion);
		closeButton.setPosition(535, 22);
		group.addActor(closeButton);
		closeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				GSound.playSound("button.mp3");
				hide();
				return true;
			}
		});
		
		TextureActor downActor = new TextureActor(downBgRegion);
		downActor.setPosition(320-downActor.getWidth()/2.0f-10, 96.5f);
		group.addActor(downActor);

		// After init this group has exactly three children (background, label, counter);
		// addXButton() relies on that count.
		completeButtonGroup = new Group();
		completeButtonGroup.setSize(162,70);
		completeButtonGroup.setPosition(305,182);
		completeButtonGroup.setOrigin(completeButtonGroup.getWidth()/2, completeButtonGroup.getHeight()/2);
		group.addActor(completeButtonGroup);

		TextureActor buttonActor = new TextureActor(jianglianniuRegion);
		completeButtonGroup.addActor(buttonActor);

		TextureActor compActor = new TextureActor(yiwanchengRegion);
		compActor.setPosition(18,17);
		completeButtonGroup.addActor(compActor);
		
		compNum = getComplete();
		
		compNumSprite = new GNumSprite(wancheng07Region,compNum+"/"+7,"/",-4,0);
		compNumSprite.setPosition(127, 20);
		completeButtonGroup.addActor(compNumSprite);
		
		addXButton();
		
		// touchUp has three outcomes: fewer than 7 days completed shows one toast; all completed
		// but fewer than 7 claimed shows another; otherwise it pays the final 200 coins, sets
		// isCompleteAllTask, bumps CustomVar.vars[5], hides the button so it cannot pay twice and
		// closes the panel after 1 s.
		completeButtonGroup.addListener(new InputListener(){
			Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor = event.getListenerActor();
				actor.setScale(0.9f);
				actor.getColor().a = 0.8f;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(1f);
				actor.getColor().a = 1f;
				if(compNum<7){//失败
					TextureActor toastActor;
					toastActor = new TextureActor(weiwanchengRegion);
					toastActor.setPosition(155, 120);
					GStage.addToLayer(GLayer.top,RankingData.hintGroup(toastActor));
				}else if(getAllPull()<7){//失败
					TextureActor toastActor;
					toastActor = new TextureActor(weilingquRegion);
					toastActor.setPosition(150, 110);
					GStage.addToLayer(GLayer.top,RankingData.hintGroup(toastActor));
				}else{//领取
					GSound.playSound("button.mp3");
					isCompleteAllTask=true;
					CustomVar.vars[5]++;
					flyMoneyEffect(260, 160, 200);

					actor.setVisible(false);
					RankChoose.me.mainUI.updateSite();
					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							Util.getExit();
							hide();
						}
					}, 1f);
				}				
			}
		});
		
		// Touches outside y 10..500 are ignored, so rows scrolled outside the visible clip area
		// cannot be tapped.
		GClipGroup taskListGClip = new GClipGroup(){
			@Override
			public Actor hit(float x, float y, boolean touchable) {
				if(y<10||y>500)return null;
				return super.hit(x, y, touchable);
			}
		};
		taskListGClip.setSize(490, 488);
		taskListGClip.setPosition(61, 250);
		taskListGClip.setClipArea(12, 12, 480, 488);
		group.addActor(taskListGClip);
		
		taskListGroup = new Group();
		taskListGroup.setPosition(0, 0);
		taskListGroup.setSize(490, 488);
		
		taskListGClip.addActor(taskListGroup);
		taskListGClip.addListener(slipInputListener);
		
		// Row i sits at y 17+98*i, so day 7 is at 605, above the 488-high clip; scrolling the list
		// to -210 brings it down to 395, inside the view.
		for(int i=0;i<7;i++){
			TaskItem taskItem = new TaskItem(i);
			taskItem.setPosition(15.5f, 17+i*98);
			itemArray.add(taskItem);
			taskListGroup.addActor(taskItem);
		}
	}
	
	/**
	 * Re-runs the goal checks and refreshes the counter, the particle and every row. The countdown
	 * expiry and a paid retry call it; rows in TASK_BEGIN restart the shared timer here.
	 */
	private void updateTaskState(){
		updateTask();
		compNum = getComplete();
		compNumSprite.setNum(compNum+"/"+7);
		addXButton();
		for(TaskItem item : itemArray){
			item.updateState();
		}
	}
	/**
	 * Adds the particle only while all seven are complete and the group still has its three
	 * original children, so repeated calls from init() and updateTaskState() add it at most once.
	 */
	private void addXButton() {
		if(compNum==7&&completeButtonGroup.getChildren().size==3){
			XparticleActor compXActor = XparticleActor.getInstance("lingqu77", taskAtlas);
			compXActor.setPosition(81, 35);
			completeButtonGroup.addActor(compXActor);
		}
	}

	//金币飞动效果
	private final float[] moveSpeed = new float[]{0.5f,0.4f,0.3f,0.5f,0.8f,0.4f};
	/**
	 * Credits the money at once through Global.changeMoney, then animates six coin icons from (x,
	 * y) to (398, -61). Each coin takes its duration from moveSpeed[i], fades in over 0.4 s while
	 * moving and is set transparent at the end. After the sixth coin's sequence, the whole
	 * flyMoneys group is removed.
	 */
	private void flyMoneyEffect(int x,int y,int money) {
		final Group flyMoneys = new Group();
		Global.changeMoney(money);
		System.out.println("MarketUI.flyMoneyEffect()"+money);
		for(int i=0;i<6;i++){
			TextureActor clickicon = new TextureActor(goldIconRegion);
			clickicon.setPosition(x, y);
			clickicon.setOrigin(28, 29);
			Action fadeOutStart = Actions.alpha(0);
			MoveToAction moveAction = Actions.moveTo(398, -61, moveSpeed[i]);
			Action fadeOutEnd = Actions.alpha(0);
			Action fadeIn = Actions.alpha(1, 0.4f);
			Action fadeSequence = Actions.sequence(Actions.parallel(fadeOutStart,moveAction,fadeIn),fadeOutEnd);
			if(i==5){
				System.out.println("飞钱动画金钱");
				clickicon.addAction(Actions.sequence(fadeSequence,new Action() {
					
					@Override
					public boolean act(float delta) {
						flyMoneys.remove();
						return true;
					}
				}));
			}else{
				clickicon.addAction(fadeSequence);
			}
			flyMoneys.addActor(clickicon);
		}
		GSound.playSound("buy.ogg");
		group.addActor(flyMoneys);
	}

	/**
	 * Slides the panel back to y -760 over 0.3 s. After that it restores what Util.getHide() hid,
	 * stops the timer, detaches the panel and finally calls Global.saveWrite().
	 */
	private void hide(){
		Action move = Actions.moveTo(group.getX(), -760f, 0.3f, Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				Util.getShow().run();
				timer.dispose();
				remove();
				Global.saveWrite();
			}
		});
		group.addAction(Actions.sequence(move,end));
	}

	/**
	 * Drag-scrolls the task list: deltaY keeps the last pointer y, each drag moves the list by the
	 * difference and clamps it to -210..10. For example, a press at 300 dragged to 340 moves it up
	 * by 40.
	 */
	private InputListener slipInputListener = new InputListener(){
		private float deltaY=0;
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning false here means no drag starts for presses outside the list band.
			if(y<12||y>500)return false;
			deltaY=y;
			return true;
		}
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			deltaY=y-deltaY;
			taskListGroup.moveBy(0, deltaY);
			if(taskListGroup.getY()>10){
				taskListGroup.setY(10);
			}else if(taskListGroup.getY()<-210){//反弹的限高
				taskListGroup.setY(-210);
			}
			deltaY=y;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Snaps a list left above 0 back to 0, undoing the 10-unit overshoot allowed during
			// the drag.
			if(taskListGroup.getY()>0){
				taskListGroup.addAction(Actions.moveTo(0, 0, 0.2f,Interpolation.linear));
			}else if(taskListGroup.getY()<-210){
				taskListGroup.addAction(Actions.moveTo(0, -210, 0.2f,Interpolation.linear));
			}
		}
	};
	
	/**
	 * Creates the singleton on first use but reloads the textures and rebuilds the contents on
	 * every call; the returned panel is not added to a stage here.
	 */
	public static TaskUI show(){
		if(taskUI==null)taskUI=new TaskUI();
		taskUI.initTexture();
		taskUI.init();
		
		return taskUI;
	}

	/**
	 * Must run before init(), since the rows and buttons built there read these regions.
	 */
	private void initTexture() {
		taskAtlas = GAssetsManager.getTextureAtlas("task.pack");
		bigBgRegion = GAssetsManager.getTextureRegion("xinxiban.png");
		downBgRegion = GAssetsManager.getAtlasRegion("task.pack","7ri");
		for(int i=0;i<7;i++){
			dayRegions[i] = GAssetsManager.getAtlasRegion("task.pack","day"+(i+1));
		}
		chong9Region = GAssetsManager.getAtlasRegion("task.pack","chongkai9");
		chong15Region = GAssetsManager.getAtlasRegion("task.pack","chongkai15");
		xinshourenwuRegion = GAssetsManager.getAtlasRegion("task.pack","xinshourenwu");
		lingquRegion = GAssetsManager.getAtlasRegion("task.pack","lingqu");
		mingriRegion = GAssetsManager.getAtlasRegion("task.pack","mingri");
		shengyushijianRegion = GAssetsManager.getAtlasRegion("task.pack","shengyushijian");
		suodingRegion = GAssetsManager.getAtlasRegion("task.pack","suoding");
		yilingquRegion = GAssetsManager.getAtlasRegion("task.pack","yilingqu");
		yiwanchengRegion = GAssetsManager.getAtlasRegion("task.pack","yiwancheng");
		jianglianniuRegion = GAssetsManager.getAtlasRegion("task.pack","jianglianniu");
		shengyusjRegion = GAssetsManager.getAtlasRegion("task.pack","shengyusj");
		wancheng07Region = GAssetsManager.getAtlasRegion("task.pack","wancheng07");
		itemBgRegion = GAssetsManager.getAtlasRegion("task.pack","lantiao");
		
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack","29");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack","xxxx");
		numberRegion = GAssetsManager.getAtlasRegion("ui.pack","shuzi8");
		goldIconRegion = GAssetsManager.getAtlasRegion("ui.pack","33");

		weilingquRegion = GAssetsManager.getTextureRegion("tv/weilingqu.png");
		weiwanchengRegion = GAssetsManager.getTextureRegion("tv/weiwancheng.png");
	}
	
	/**
	 * Drops seconds and pads to two digits: 3,723,000 ms becomes 3723 s, hour 1 and min 2, giving
	 * "01:02"; hours of 100 or more print in full.
	 */
	private static String formatTime(long millis){
		int temp = (int) (millis/1000);
		int hour = temp/3600;
		int min = (temp%3600)/60;
		return (hour<10?"0":"")+hour +":"+(min<10?"0":"")+min;
	}
	
	/**
	 * One row per day index; its look comes only from taskData[index], reread by each
	 * updateState() call.
	 */
	public class TaskItem extends Group{
		private int state;
		private int index;
		private TextureActor buttonActor;
		private Group buttonGroup;
		
		public TaskItem(int index){
			setSize(321, 65);
			this.index=index;

			init();
		}
		private void init(){
			TextureActor itemBgActor = new TextureActor(itemBgRegion);
			itemBgActor.setPosition(320-itemBgActor.getWidth()/2.0f-85, 0);
			addActor(itemBgActor);
			
			TextureActor itemLeftActor = new TextureActor(dayRegions[index]);
			itemLeftActor.setPosition(0, 9);
			addActor(itemLeftActor);
			
			
			// Holds the state button and, while a task runs, the countdown; its children and
			// listeners are replaced by every updateState().
			buttonGroup = new Group();
			buttonGroup.setSize(83, 66);
			buttonGroup.setOrigin(41.5f, 33);
			buttonGroup.setPosition(230, -1);
			addActor(buttonGroup);
			
			// Created once and re-added after buttonGroup.clear(); only its region changes between
			// states.
			buttonActor = new TextureActor(suodingRegion);
			buttonActor.setPosition(102, 0);
			
			updateState();
		}
		/**
		 * Clearing children and listeners first means a state change never leaves an old countdown
		 * or listener behind. The locked image stays the default for TASK_KEY and any value not
		 * matched by the switch.
		 */
		public void updateState() {
			state = taskData[index];
			buttonGroup.clear();
			buttonGroup.clearListeners();
			buttonGroup.addActor(buttonActor);
			TextureRegion buttonRegion = suodingRegion;
			switch(state){
			case TASK_KEY://不可做（锁定）
				break;
			case TASK_BEGIN://拼尽全力（时间）
				buttonRegion = shengyushijianRegion;
				// Counts down to Global.get24End(); at zero the day falls to TASK_RESET and the
				// whole list is refreshed.
				timer.begin(Global.getTime(), Global.get24End()-Global.getTime(), new GTimer.GTimeTrigger() {
					@Override
					public void run() {
						taskData[index] = TASK_RESET;
						taskUI.updateTaskState();
					}
				});
				//倒计时
				GNumSprite timerNum = new GNumSprite(shengyusjRegion, "00:00", ":", -3, 0){			
					@Override
					public void act(float delta) {
						super.act(delta);
						setNum(formatTime(timer.getRemainTime()));
					}			
				};
				timerNum.setPosition(108, 58);
				buttonGroup.addActor(timerNum);
				break;
			case TASK_TOMO://明日可做（失败）
				buttonRegion = mingriRegion;
				break;
			case TASK_RESET://拼尽全力（充值）
				// Days 0-2 show the 9-cost image and later days the 15-cost one, matching the
				// charge in resetListener.
				if(index<3){buttonRegion = chong9Region;}else{buttonRegion = chong15Region;}
				buttonGroup.addListener(resetListener);
				break;
			case TASK_COMP://可领取
				buttonRegion = lingquRegion;
				buttonGroup.addListener(lingquListener);
				break;
			case TASK_OK://领取完毕
				buttonRegion = yilingquRegion;
				break;
			}
			buttonActor.setRegion(buttonRegion,0,0);
		}
		
		private InputListener lingquListener = new InputListener(){
			Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor = event.getListenerActor();
				actor.setScale(0.9f);
				actor.getColor().a = 0.8f;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(1f);
				actor.getColor().a = 1f;
				GSound.playSound("button.mp3");
				award();
			}
		};
		/**
		 * Global.changeMoney returns whether the charge succeeded; on success the day goes back to
		 * TASK_BEGIN and the panel refreshes, restarting the countdown; otherwise ConfigUI.fee15()
		 * is called.
		 */
		private InputListener resetListener = new InputListener(){
			Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				actor = event.getListenerActor();
				actor.setScale(0.9f);
				actor.getColor().a = 0.8f;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.setScale(1f);
				actor.getColor().a = 1f;
				GSound.playSound("button.mp3");
				if(Global.changeMoney(index<3?-9:-15)){
					taskData[index] = TASK_BEGIN;
					updateTaskState();
				}else{
					ConfigUI.fee15();
				}
			}
		};
		
		/**
		 * Grants and animates the day's items, then marks the day TASK_OK and redraws only this
		 * row; the shared counter is not refreshed here.
		 */
		private void award(){
			switch(index){
			case 0:
				Group group0 = getItem(Global.ITEM_HAMMER, 1);
				group0.setPosition(227,212);
				showItem(0.5f,group0);
				break;
			case 1:
				Group group1 = getItem(Global.ITEM_RAINROW, 1);
				group1.setPosition(227,212);
				showItem(0.5f,group1);
				break;
			case 2:
				Group group20 = getItem(Global.ITEM_MAGIC, 1);
				Group group21 = getItem(Global.ITEM_ADDSTEP, 1);
				group20.setPosition(227,212);
				group21.setPosition(227,212);
				showItem(0.5f,group20,group21);
				break;
			case 3:
				Group group30 = getItem(Global.ITEM_HAMMER, 1);
				Group group31 = getItem(Global.ITEM_ROLL, 2);
				group30.setPosition(227,212);
				group31.setPosition(227,212);
				showItem(0.5f,group30,group31);
				break;
			case 4:
				Group group40 = getItem(Global.ITEM_ADVANCE, 2);
				Group group41 = getItem(Global.ITEM_DEBUG, 3);
				group40.setPosition(227,212);
				group41.setPosition(227,212);
				showItem(0.5f,group40,group41);
				break;
			case 5:
				Group group50 = getItem(Global.ITEM_HAND, 2);
				Group group51 = getItem(Global.ITEM_RAINROW, 3);
				group50.setPosition(227,212);
				group51.setPosition(227,212);
				showItem(0.5f,group50,group51);
				break;
			case 6:
				Group group60 = getItem(Global.ITEM_HAMMER, 5);
				Group group61 = getItem(Global.ITEM_ADDSTEP, 2);
				group60.setPosition(227,212);
				group61.setPosition(227,212);
				showItem(0.5f,group60,group61);
				break;
			}
			taskData[index] = TASK_OK;
			updateState();
		}

		/**
		 * Grants the items at once through Global.getItem, then builds an icon from region
		 * "dj"+id. The multiplier sign and count appear only when num > 1, and the icon starts
		 * hidden at scale 0.3 for showItem().
		 */
		private Group getItem(int id,int num){
			Global.getItem(id, num);
			Group bigDojoGroup = new Group();
			bigDojoGroup.setSize(128, 150);	
			bigDojoGroup.setOrigin(64, 75);
			TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack","dj"+id);			
			TextureActor bigDojo = new TextureActor(bigDojoRegion);
			bigDojoGroup.addActor(bigDojo);

			TextureActor chaActor = new TextureActor(chaRegion);
			chaActor.setPosition(100,100);
			bigDojoGroup.addActor(chaActor);
			chaActor.setVisible(num>1);

			GNumSprite numSprite = new GNumSprite(numberRegion,num,"",0,0);
			numSprite.setPosition(125,95);
			bigDojoGroup.addActor(numSprite);
			numSprite.setVisible(num>1);

			bigDojoGroup.setScale(0.3f);
			bigDojoGroup.setVisible(false);
			return bigDojoGroup;
		}
		/**
		 * Staggers the icons: icon i appears at delay+0.3*i, scales up and then bounces through
		 * CustomActions.scaleTo, and removes itself length*1.7-0.3*i later. With two icons and
		 * delay 0.5 they appear at 0.5 and 0.8 s, and the particle and sound of the second loop
		 * fire at 1.1 and 1.6 s.
		 */
		private void showItem(float delay, final Group...group){
			final int length = group.length;
			for(int i=0;i<length;i++){
				Action scaleAction = Actions.scaleTo(1, 1, 0.3f);
				Action scaledamp = CustomActions.scaleTo(1.3f, 1.3f, 0.2f,CustomActions.damp1);
				Action sequence = Actions.sequence(Actions.delay(i*0.3f+delay, Actions.visible(true)),
						scaleAction,scaledamp,
						Actions.delay(length*1.7f-i*0.3f, Actions.removeActor()));
				group[i].addAction(sequence);
				taskUI.group.addActor(group[i]);
			}
			for(int i=0;i<group.length;i++){
				final int ii=i;
				Action endAction = new Action() {						
					@Override
					public boolean act(float delta) {
						XparticleActor showActor = XparticleActor.getInstance("get",RankChoose.me.effectAtlas);
						showActor.setPosition(64, 75);
						group[ii].addActor(showActor);
						GSound.playSound("threestars.ogg");
						return true;
					}
				};
				group[i].addAction(Actions.delay(i*0.5f+2.2f*delay, endAction));
			}
		}
	}
	/**
	 * Reads the layout writeTask produces: the flag, a count followed by that many task states,
	 * then a count followed by the date fields, written into the existing arrays.
	 */
	public static void readTask(DataInputStream dis) throws IOException{
		isCompleteAllTask = dis.readBoolean();
		int taskl = dis.readInt();
		int i=0;
		for(;i<taskl;i++)taskData[i]=dis.readInt();
		int datel = dis.readInt();
		for(i=0;i<datel;i++)startDate[i]=dis.readInt();
	}
	public static void writeTask(DataOutputStream dos) throws IOException {
		dos.writeBoolean(isCompleteAllTask);
		int taskl = taskData.length;
		dos.writeInt(taskl);
		for(int i=0;i<taskl;i++)dos.writeInt(taskData[i]);
		int datel = startDate.length;
		dos.writeInt(datel);
		for(int i=0;i<datel;i++)dos.writeInt(startDate[i]);
	}

	//**********************************以下是调用接口**************************//
	/**
	 * 是否全部任务完成
	 */
	public static boolean isCompleteAllTask(){
		return isCompleteAllTask;
	}
	/**
	 * 任务完成多少个了
	 */
	public static int getComplete(){
		int num=0;
		for(int i=0;i<taskData.length;i++){
			if(isComplete(i))num++;
		}
		return num;
	}
	/**
	 * Counts the days that can be claimed but have not been.
	 */
	public static int getUncollected(){
		int num=0;
		for(int i=0;i<taskData.length;i++){
			if(taskData[i]==TASK_COMP)num++;
		}
		return num;
	}
	/**
	 * 这个任务完成没有
	 */
	public static boolean isComplete(int index){
		return taskData[index]>=TASK_COMP;
	}
	/**
	 * 多少任务领了
	 */
	public static int getAllPull(){
		int num=0;
		for(int i=0;i<taskData.length;i++){
			if(isCollected(i))num++;
		}
		return num;
	}
	/**
	 * 任务领了没有
	 */
	public static boolean isCollected(int index){
		return taskData[index]==TASK_OK;
	}

	/**
	 * 天调度
	 */
	public static int everyDayReset() {
		// A negative count, from today falling before the start date, is mirrored to positive.
		// From 7 to 13 days all seven days are reset and none begins; past 13 the states are left
		// as they are.
		int day = intervalDay();
		if(day < 0)day = -day;
		if(day > 13){
			isCompleteAllTask = true;
		}else{
			// Every earlier day not yet earned (KEY, BEGIN or TOMO) becomes TASK_RESET, the paid
			// retry. Claimable and claimed days stay. Example: day 2 turns tasks 0 and 1 to
			// TASK_RESET, task 2 to TASK_BEGIN and task 3 to TASK_TOMO.
			reset(day);
			if(day<7){
				taskData[day] = TASK_BEGIN;
				if(day<6){
					taskData[day+1] = TASK_TOMO;
				}
			}
		}
		return day;
	}

	/**
	 * Capped at 7 so only the seven task slots are touched.
	 */
	private static void reset(int day) {
		if(day > 7)day=7;
		for(int i=0;i<day;i++){
			if(taskData[i]<TASK_RESET)taskData[i] = TASK_RESET;
		}
	}
	/**
	 * 过去了多少天
	 */
	public static int intervalDay(){
		// On the first call with startDate unset, today becomes the start, so the result is 0. A
		// start on the 1st with today the 4th gives 3.
		int[] today;today = Global.getYMD();
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(today[0], today[1], today[2]);
		
		if(startDate[0]==0){
			startDate = Global.getYMD();
		}
		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(startDate[0], startDate[1], startDate[2]);//起始日期
		
		// Both calendars are set through the same getYMD() fields, so the month convention does
		// not matter. Each keeps the time of day at which it was read, and a daylight-saving shift
		// may lie between the dates, so the difference is rounded to whole days; 259,199,999 ms
		// gives 3.
		long diffTime=calendar1.getTimeInMillis()-calendar2.getTimeInMillis();
		long hd = 86400000l;
		int time = (int) Math.round((double) diffTime/hd);
		return time;
	}

	/**
	 * 更新任务
	 */
	public static boolean updateTask() {
		int day = intervalDay();
		// Clamped to 0..6 so that only the seven tasks are checked. Only a running task
		// (TASK_BEGIN) whose goal is met becomes claimable.
		if(day<0)day=0;
		if(day>6)day=6;
		for(int i=0;i<=day;i++){
			if(isGoalMet(i)&&taskData[i]==TASK_BEGIN)
				taskData[i] = TASK_COMP;
		}
		return true;
	}
	/**
	 * 判断这一天任务完成没
	 */
	private static boolean isGoalMet(int day) {
		boolean isComp = false;
		switch(day){
		case 0:
			if(Global.myRank>11)isComp = true;
			break;
		case 1:
			if(Global.myRank>24)isComp = true;
			break;
		case 2:
			if(Global.myRank>30)isComp = true;
			break;
		case 3:
			isComp = Global.isAllThreePass(1,30);
			break;
		case 4:
			if(Global.myRank>41)isComp = true;
			break;
		case 5:
			if(Global.myRank>57)isComp = true;
			break;
		case 6:
			if(Global.myRank>67)isComp = true;
			break;
		}
		return isComp;
	}
}
