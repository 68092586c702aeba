/*
 * Shows a four-box prize overlay: the panel slides in, the player taps one box, and after its
 * opening animation every box reveals a prize. The tap listener stores the chosen slot in
 * pressButtonIndex. A delayed step then calls showLottery, which draws a prize code, arranges the
 * other codes around it and fills lotteries. It also calls showButton, whose button asks GMessage
 * to confirm before the queued Lottery entries are applied. The close button, the exit hook and
 * the result panel all close through closeLucky, which slides the panel out, detaches it and runs
 * the callback given to show, the only public way to build the overlay.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class FirstLottery extends Group {
	/**
	 * Bottom-left corners of the four box slots in a two-by-two grid: slots 0 and 1 share y 180
	 * and slots 2 and 3 share y 380. Boxes, effects and prizes are all placed relative to these.
	 */
	private int[] boxX = {30,280,30,280};
	private int[] boxY = {180,180,380,380};
	private Group group;
	private Group buttonGroup;
	private GShapeSprite dontShapeSprite;

	/**
	 * Holds two particle effects per box, eight in all, so the first valid tap can free them
	 * together.
	 */
	private Array<XparticleActor> liZi = new Array<XparticleActor>(8);

	/**
	 * Range bounds used by DifRandom; each consecutive pair brackets one prize code.
	 */
	int[] thresholds = {
			0, 850, 920, 995, 1000
	};

	/**
	 * Prize codes shared by DifRandom, disorganize, showLuck and addLuck: 0 is 666 gold, 1 is 68
	 * gold, 2 is two hours of free lives, 3 is 28 gold.
	 */
	int jin666 = 0;
	int jin68 = 1;
	int hour2 = 2;
	int jin28 = 3;

	private Group showProGroup;
	
	/**
	 * Each value equals its own index, so slotIndices[i] is i; disorganize copies it as the pool
	 * of prize codes.
	 */
	private Integer[] slotIndices = new Integer[]{
			0,1,2,3
	};
	/**
	 * Prize code per slot after disorganize: dojos.get(slot) is the prize revealed at that box.
	 */
	private Array<Integer> dojos = new Array<Integer>(4);
	private Array<Integer> tempDojos = new Array<Integer>(4);
	/**
	 * Filled by showLuck with one entry per box in box order; every entry is executed when the
	 * GMessage request succeeds.
	 */
	private Array<Lottery> lotteries = new Array<Lottery>(4);
	private int pressButtonIndex;
	private String text = "";
	private XparticleActor lightEffect;
	private XparticleActor tryHandEffect1;
	private XparticleActor tryHandEffect2;

	private TextureRegion start2H = GAssetsManager.getAtlasRegion("ui.pack", "j2h");
	private TextureRegion titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "scbt");
	private TextureRegion moneyIcon = GAssetsManager.getAtlasRegion("ui.pack", "14");
	private TextureRegion boxRegion = GAssetsManager.getAtlasRegion("bxdk.pack", "bxb");
	private TextureRegion openBoxRegion = GAssetsManager.getAtlasRegion("bxdk.pack", "bxk");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion iconBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
	private TextureAtlas boxEffect = GAssetsManager.getTextureAtlas("effect.pack");
	private TextureRegion tryHandRegion = GAssetsManager.getAtlasRegion("effect.pack", "huodequanbu");
	private TextureRegion ItemNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi10");
	private Runnable runnable;
	private GSimpleAnimation openBox;

	/**
	 * Prize code drawn by DifRandom for the tapped box; showLuck and addLuck branch on it.
	 */
	int dianji;
	/**
	 * Set by the GMessage success callback and reset by the polling action in showButton once it
	 * builds the result panel.
	 */
	private boolean isGet;
	private GNumSprite itemNum;
	
	private FirstLottery() {
		// The bxdk animations are loaded here, before the tap listener creates the opening
		// GSimpleAnimation from them.
		GAnimationManager.load("bxdk");

		init();
	}
	
	private void init() {
		setSize(640, 1136);
		// Paired with Util.resumeExit in the tap's delayed step and in closeLucky.
		Util.pauseExit();

		ShapeActor shape = new ShapeActor();
		shape.sizeBy(640, 1136);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		
		// group is the panel that show slides in and closeLucky slides out. Its children are added
		// in the order buttonGroup, mask, showProGroup, so the revealed prizes draw above the
		// boxes.
		group = new Group();
		group.sizeBy(640, 1136);
		addActor(group);

		TextureActor titleActor = new TextureActor(titleRegion);
		titleActor.setPosition(320 - titleActor.getWidth()/2,0);
		group.addActor(titleActor);

		XparticleActor flyActor = XparticleActor.getInstance("bxjm",boxEffect);
		flyActor.setPosition(200,36);
		group.addActor(flyActor);
		


		
		buttonGroup = new Group();
		buttonGroup.setName("button");
		buttonGroup.setPosition(20, 20);
		showProGroup = new Group();
		showProGroup.setPosition(0, 0);
		for(int i=0; i<4; i++) {
			TextureActor boxActor = new TextureActor(boxRegion);
			boxActor.setOrigin(79,65);
			boxActor.setPosition(boxX[i],boxY[i]);
			boxActor.setName("box"+i);

			// The back effect is added before the box and the front effect after it, so each box
			// draws between its two particle layers.
			XparticleActor xiangxihou = XparticleActor.getInstance("xiangzihou",boxEffect);
			xiangxihou.setPosition(boxX[i]+122, boxY[i]+136);
			buttonGroup.addActor(xiangxihou);
			liZi.add(xiangxihou);

			buttonGroup.addActor(boxActor);

			XparticleActor xiangxiqian = XparticleActor.getInstance("xiangziqian",boxEffect);
			xiangxiqian.setPosition(getX() + boxX[i]+120, getY() + boxY[i]+140);
			buttonGroup.addActor(xiangxiqian);
			liZi.add(xiangxiqian);

		}

		// Returning true from touchDown is what makes scene2d deliver the matching touchUp to this
		// listener.
		buttonGroup.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer counts, and a tap whose target is buttonGroup itself
				// rather than one of its children is ignored.
				if(event.getPointer() == 0){
					Actor actor = event.getTarget();
					if(actor.getName().equals("button")){
						return ;
					}
					// All eight box effects are freed on the first valid tap, before the matching
					// box is looked up.
					while(liZi.size > 0){
						XparticleActor lizi = liZi.pop();
						lizi.free();
					}
					// Makes the fully transparent 484 by 848 rectangle visible above buttonGroup
					// while the box opens.
					dontDrawMask(true);
					System.out.println("event.getPointer()::"+event.getPointer());
					GSound.playSound("button.mp3");
					GSound.playLoopSound("boxshake.ogg");
					actor.setOrigin(91,128);
					// Matches the tapped child by its box name. A match stores the slot, swaps the
					// closed box for the opening animation offset by (145,155) from the slot, and
					// schedules two delayed steps on group.
					for(int i=0; i<4; i++) {
						if (actor.getName().equals("box" + i)) {

							System.out.println("点击是哪个箱子：：：：box" + i);

							pressButtonIndex = i;

							actor.remove();

							openBox = new GSimpleAnimation("bxdk", "g_3");
							openBox.setScale(1.3f);
							openBox.changeAnimation("bxdk", "g_3", (byte) 0, false);
							openBox.setPosition(boxX[i]+145, boxY[i]+155);
							showProGroup.addActor(openBox);

							openBox.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
								@Override
								public void complete(Actor animation) {
									buttonGroup.addActor(new TextureActor(openBoxRegion));
								}
							});

							// Runs 0.6 seconds after the 3.6-second step below, so the light is
							// added once showLottery has filled showProGroup; it reads the stored
							// slot.
							group.addAction(sequence(delay(4.2f), run(new Runnable() {
								@Override
								public void run() {
									lightEffect = XparticleActor.getInstance("baox01", boxEffect);
									lightEffect.setPosition(boxX[pressButtonIndex] + 125, boxY[pressButtonIndex] + 110);
									showProGroup.addActor(lightEffect);
								}
							})));

							// After 3.6 seconds the shake sound stops and the box layer is
							// detached and emptied; then the reveal and the purchase button are
							// built.
							group.addAction(sequence(delay(3.6f), run(new Runnable() {
								@Override
								public void run() {
									// 第一等待时间动画播完后执行
									Util.resumeExit();
									GSound.stopSound("boxshake.ogg");
									buttonGroup.remove();
									buttonGroup.clear();
									showLottery();
									showButton();
								}
							})));
						}
					}
				}
			}
		});
		group.addActor(buttonGroup);
		dontShapeSprite = new GShapeSprite();
		group.addActor(dontShapeSprite);
		group.addActor(showProGroup);
	}

	private void dontDrawMask(Boolean bool){
		dontShapeSprite.createRectangle(true, 0, 0, 484, 848);
		dontShapeSprite.setColor(0,0,0,0);
		dontShapeSprite.setVisible(bool);
	}


	//随机数，根据划定范围出来奖品
	private int DifRandom(){
		// The draw covers 1 to 995 inclusive and the ranges are checked in order. The first branch
		// takes 996 to 1000, 851 to 920 gives jin68, and 1 to 850 gives hour2; anything else, 921
		// to 995, falls to jin28. For example, a draw of 900 returns code 1.
		int x = MathUtils.random(1,995);
		System.out.println("随机数：："+x);
		if(x >thresholds[3]  && x <= thresholds[4]){
			return jin666;
		}else if(x > thresholds[1]  && x <= thresholds[2]) {
			return jin68 ;
		}else if(x > thresholds[0]  && x <= thresholds[1]) {
			return hour2;
		}else
			return jin28;
	}

	
	/**
	 * 无序排列
	 */
	private void disorganize(int i) {
		// Removes the drawn code from the pool, moves the other three into dojos in random order,
		// then inserts the drawn code at the tapped slot. For example, pressButtonIndex 2 and i 1
		// leave the pool [0,2,3]. A random order [3,0,2] then becomes [3,0,1,2], so box 2 shows
		// code 1 and each code appears once.
		int num = slotIndices[i];
		tempDojos.clear();
		dojos.clear();
		tempDojos.addAll(slotIndices);
		tempDojos.removeIndex(i);
		while (tempDojos.size > 0) {
			int p = MathUtils.random(0, tempDojos.size - 1);
			dojos.add(tempDojos.get(p));
			tempDojos.removeIndex(p);
		}
		dojos.insert(pressButtonIndex, num);
	}

	/**
	 * 关闭时处理各箱子的奖励
	 */
	private void addLuck(int i){
		System.out.println("dojos.get(i)2222222==="+String.valueOf(dojos.get(i)));
		// For the tapped box, codes 1 to 3 are granted at once to Global: 68 or 28 gold, or the
		// two-hour bonus together with its icon. For the other boxes an entry is only appended to
		// lotteries, so nothing from them is applied here.
		if (pressButtonIndex == i) {
			if (dianji == 1) {
				Global.money  += 68;
			}else if (dianji == 2) {
				free2(i);
				Global.Free2Hour();
			}else if (dianji == 3) {
				Global.money  += 28;
			}
		}else {
			switch (dojos.get(i)) {
				case 0:
					lotteries.add(new Lottery("666金", 666));
					break;
				case 1:
					lotteries.add(new Lottery("68金", 68));
					break;
				case 2:
					lotteries.add(new Lottery("2小时无限生命"));
					break;
				case 3:
					lotteries.add(new Lottery("28金", 28));
					break;
			}
		}
	}

	private void showLuck(int i) {
		System.out.println("dojos.get(i);;;;"+String.valueOf(dojos.get(i)));
		// Appends one Lottery per box in box order and adds that box's prize visual. The tapped
		// box uses dianji and the others use their dojos code, and both paths map each code to the
		// same amount.
		if (pressButtonIndex == i) {
			if (dianji == 1) {
				group.addActor(showMoney(68, i));
				lotteries.add(new Lottery("68金", 68));
				System.out.println("点中68");
			}else if (dianji == 2) {
				free2(i);
				lotteries.add(new Lottery("2小时无限生命"));
				System.out.println("点中2小时");
			}else if (dianji == 3) {
				group.addActor(showMoney(28, i));
				lotteries.add(new Lottery("28金", 28));
				System.out.println("点中28");
			}
		}else {
			switch (dojos.get(i)) {
				case 0:
					group.addActor(showMoney(666, i));
					lotteries.add(new Lottery("666金", 666));
					break;
				case 1:
					group.addActor(showMoney(68, i));
					lotteries.add(new Lottery("68金", 68));
					break;
				case 2:
					free2(i);
					lotteries.add(new Lottery("2小时无限生命"));
					break;
				case 3:
					group.addActor(showMoney(28, i));
					lotteries.add(new Lottery("28金", 28));
					break;
			}
		}
	}

	/**
	 * 获得无限生命时
	 */
	private void free2(int i){
		// Both targets are computed for every box but used only for the tapped one. That icon pops
		// in through getSuofang while dropping to 76 below the slot and settling at 56 below, then
		// gets a glow and pulses forever. Other boxes keep a static icon 46 below the slot.
		Action move = CustomActions.goTo(showProGroup.getX() + boxX[i]+80, showProGroup.getY() + boxY[i] - 76, 0.24f);
		Action damp = CustomActions.goTo(showProGroup.getX() + boxX[i]+80, showProGroup.getY() + boxY[i] - 56, 0.39f);
		final Group free2Hor = new Group();
		free2Hor.sizeBy(61, 52);
		free2Hor.setOrigin(31,26);
		free2Hor.setPosition(showProGroup.getX() + boxX[i]+80, showProGroup.getY() + boxY[i] -46);
		TextureActor startActor = new TextureActor(start2H);
		free2Hor.addActor(startActor);
		group.addActor(free2Hor);
		if (pressButtonIndex == i) {
			free2Hor.addAction(sequence(parallel(getSuofang(), sequence(move, damp)), run(new Runnable() {
				@Override
				public void run() {
					XparticleActor lightEffect = XparticleActor.getInstance("zslb02", boxEffect);
					lightEffect.setPosition(31, 26);
					free2Hor.addActor(lightEffect);
				}
			}),repeat(-1,CustomActions.scaleTo(1.3f, 1.26f,1, CustomActions.linear))));
		}
	}
	
	/**
	 * 显示金币信息
	 */
	private Group showMoney(int num,int i) {
		Group group = new Group();
		group.setSize(120, 110);
		group.setOrigin(60,55);
		group.setPosition(showProGroup.getX() + boxX[i]+50, showProGroup.getY() + boxY[i]-46);
		TextureActor moneyActor = new TextureActor(moneyIcon);
		moneyActor.setPosition(35,0);
		group.addActor(moneyActor);

		GNumSprite moneyNum = new GNumSprite(ItemNumRegion, 0, "X", -5,0);
		moneyNum.setColor(1f,1f,1f,1f);
		moneyNum.clearActions();
		moneyNum.setNum(num);
		group.addActor(moneyNum);
		// Amounts over 100 (666 among the shown calls) put the number at x 5 with origin x 60,
		// while 68 and 28 put it at x 24 with origin x 70.
		if (num > 100){
			moneyNum.setPosition(5,45);
			group.setOrigin(60,55);
		}else {
			moneyNum.setPosition(24,45);
			group.setOrigin(70,55);
		}

		group.clearActions();
		// The tapped box's reward starts hidden at a tenth of its size. It grows to full size over
		// 0.6 s while getMove drops it 66 and lifts it 40, then repeats a CustomActions scale
		// forever.
		if (pressButtonIndex == i) {
			group.setScale(0.1f, 0.1f);
			group.setVisible(false);
			group.addAction(sequence(parallel(visible(true),scaleTo(1.0f, 1.0f, 0.6f),getMove(i)),repeat(-1,CustomActions.scaleTo(1.2f, 1.18f,1, CustomActions.linear))));
		}
		return group;
	}

	/**
	 * 结算
	 */
	
	private void showLottery() {
		// Registers closeLucky as the exit handler while the reveal is showing; the close button
		// and the result panel call Util.getExit before closeLucky.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				closeLucky();
			}
		});
		TextureActor closeActor = new TextureActor(closeRegion);
		closeActor.setPosition(540, 45);
		closeActor.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("close lucky");
				GSound.playSound("button.mp3");
				// Each box's prize goes through addLuck before the panel closes.
				for(int i=0;i<4;i++){
					addLuck(i);
				}
				Util.getExit();
				closeLucky();
			}
		});
		showProGroup.addActor(closeActor);

		// The draw comes before disorganize and showLuck because both read dianji, and showLuck
		// also reads dojos. lotteries is cleared so its entries start with this reveal's boxes.
		dianji = DifRandom();
		disorganize(dianji);
		GSound.playSound("boxget.ogg");

		lotteries.clear();
		for(int i=0; i<4; i++){
			showProGroup.addActor(box(i));

			showLuck(i);
		}
		
	}
	
	private void showButton() {
		isGet = false;
		// The button group's origin (167,43) is its centre, so the press bounce scales around the
		// middle; its two effects sit behind and in front of the image.
		final Group btnGroup = new Group();
		btnGroup.setSize(335,87);
		btnGroup.setPosition(145,630);
		btnGroup.setOrigin(167,43);
		showProGroup.addActor(btnGroup);

		tryHandEffect1 = XparticleActor.getInstance("haveatryhou",boxEffect);
		tryHandEffect1.setPosition(167,43);
		btnGroup.addActor(tryHandEffect1);

		TextureActor tryBtn = new TextureActor(tryHandRegion);
		tryBtn.setPosition(0,0);
		btnGroup.addActor(tryBtn);

		tryHandEffect2 = XparticleActor.getInstance("haveatryqian",boxEffect);
		tryHandEffect2.setPosition(167,43);
		btnGroup.addActor(tryHandEffect2);
		btnGroup.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("uknock.ogg");
				btnGroup.addAction(sequence(Actions.scaleTo(0.9f,0.9f,0.1f),Actions.scaleTo(1.0f,1.0f,0.1f)));
				// Only sendSuccess acts: it executes every entry in lotteries and raises isGet.
				// Failure and cancel leave the reveal as it is.
				GMessage.send(17, new GMessage.NoticeInterface() {

					@Override
					public void sendSuccess() {
						isGet = true;
						for(int i=0; i<lotteries.size; i++){
							lotteries.get(i).execute();
						}
					}

					@Override
					public void sendFail() {
					}

					@Override
					public void sendCancel() {
					}
				});
			}
		});

		Actor actorKong = new Actor();
		showProGroup.addActor(actorKong);
		// Polls isGet each frame. Returning true after building the result panel ends this action,
		// so the panel is built once.
		actorKong.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if(isGet){
					isGet = false;
					if(lightEffect != null){
						lightEffect.clear();
					}
					ShapeActor shapeActor = new ShapeActor();
					shapeActor.setColor(0, 0, 0, 0.4f);
					shapeActor.setSize(640, 1136);
					shapeActor.setPosition(-10, -130);
					group.addActor(shapeActor);
					BitmapFont font =GAssetsManager.getBitmapFont("teach.fnt");
					final Group touGroup = new Group();
					touGroup.setPosition(0,130);
					touGroup.setSize(480,848);
					group.addActor(touGroup);

					XparticleActor liEffect = XparticleActor.getInstance("baox01",boxEffect);
					liEffect.setPosition(290,400);
					touGroup.addActor(liEffect);

					TextureRegion itemBgRegion = GAssetsManager.getAtlasRegion("ui.pack","gmhd");
					TextureActor itemBG = new TextureActor(itemBgRegion);
					itemBG.setPosition(0,0);
					touGroup.addActor(itemBG);
					// Joins the texts of the first four lotteries entries, which showLuck appended
					// in box order, with plus signs.
					text = lotteries.get(0).text +"+"+ lotteries.get(1).text +"+"+ lotteries.get(2).text +"+"+ lotteries.get(3).text;
					TextActor textContent = new TextActor(font, text, false, Align.center);
					textContent.setSize(480, 25);
					textContent.setPosition(30, 375);
					textContent.setOriginX(240);
					textContent.setColor(0.94117647f,0.94117647f,0.94117647f,1);
					touGroup.addActor(textContent);
					touGroup.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							Util.getExit();
							closeLucky();
						}
					});
					return true;
				}
				return false;
			}
		});
	}
	
	
	/**
	 * The tapped slot gets an empty group because its opening animation already stands there;
	 * every other slot gets an opened-box image at its grid position.
	 */
	private Group box(int i) {
		Group group = new Group();
		group.sizeBy(158, 131);
		TextureActor boxActor = new TextureActor(openBoxRegion);
		boxActor.setOrigin(78, 65);
		if (pressButtonIndex != i) {
			group.addActor(boxActor);
		}
		group.setPosition(getX() + boxX[i], getY() + boxY[i]);
		return group;
	}
	
	
	/**
	 * 获取某个道具
	 */
	private Group GetLuckPro(int num,int type,int i) {
		Group group = new Group();
		group.setSize(125, 180);
		group.setPosition(showProGroup.getX()+boxX[i]+36,showProGroup.getY()+boxY[i]-26);
		group.setOrigin(62,90);
		String proIcon = Data.itemDatas[type].icon;
		String proName = Data.itemDatas[type].icon+"c";
		TextureActor iconBg = new TextureActor(iconBgRegion);
		iconBg.setPosition(0, 0);
		TextureRegion iconRegion = GAssetsManager.getAtlasRegion("ui.pack",proIcon);
		TextureActor iconActor = new TextureActor(iconRegion);
		iconActor.setPosition(10,-20);
		group.addActor(iconActor);

		TextureRegion proNameRegion = GAssetsManager.getAtlasRegion("ui.pack",proName);
		TextureActor textActor = new TextureActor(proNameRegion);
		textActor.setPosition(178,194);

		Group shu = new Group();
		shu.setSize(80,46);
		shu.setOrigin(40,23);
		shu.setPosition(20,50);

		itemNum = new GNumSprite(ItemNumRegion, 0, "X", 0,0);
		itemNum.setColor(1f,1f,1f,1f);
		itemNum.setOrigin(40,123);
		itemNum.setNum("X"+num);
		shu.addActor(itemNum);
		group.addActor(shu);


		group.clearActions();

		if (pressButtonIndex == i) {
			group.setScale(0.1f, 0.1f);
			group.setVisible(false);
			group.addAction(sequence(visible(true), parallel(getSuofang(), getMove(i)), getAutoScale()));
		}

		return group;
	}
	private Action getAutoScale() {
		return repeat(-1,CustomActions.scaleTo(1.2f, 1.18f,1, CustomActions.linear));
	}
	/**
	 * Hides the actor, shrinks it to 0.01, shows it, then grows it to 0.3 in 0.24 s and to 1.1 by
	 * 1.08 in 0.39 s. These timings match the two move steps in getMove and free2, so scaling and
	 * movement finish together.
	 */
	private Action getSuofang() {
		return sequence(visible(false), scaleTo(0.01f, 0.01f), visible(true), scaleTo(0.3f, 0.3f, 0.24f), scaleTo(1.1f, 1.08f, 0.39f));
	}


	/**
	 * Moves 66 down in 0.24 s, then 40 up in 0.39 s, for a net drop of 26.
	 */
	private Action getMove(int i) {
		Action move = sequence(visible(true), Actions.moveBy(0,-66,0.24f));
		Action damp = Actions.moveBy(0,40,0.39f);
		return sequence(move, damp);
	}

	private void closeLucky() {
		Util.resumeExit();
		// No touch reaches the panel while it slides out, so a second close adds no prize again.
		group.setTouchable(Touchable.disabled);
		// Slides the panel down to y -650 in 0.3 s with ease-in. Then it detaches this overlay,
		// refreshes MainUI's money display if present, runs the show callback if one was given,
		// and saves.
		group.addAction(sequence(Actions.moveTo(group.getX(), -650,0.3f,Interpolation.pow2In),run(new Runnable() {
			@Override
			public void run() {
				remove();
				clearActions();
				if (MainUI.moneyGroup != null){
					MainUI.moneyGroup.initMoney();
				}
				if(runnable != null){
					runnable.run();
				}
				Global.saveWrite();
			}
		})));
	}
	
	public static FirstLottery show(Runnable run) {
		// Stamps the time and sets Global.firstLottery before building the overlay. The panel
		// starts at y -600 and is brought in by two goTo steps, to y 130 in 0.2 s and then to 150
		// in 0.4 s with damp2. The returned overlay has no parent yet.
		Global.shouChongTime = System.currentTimeMillis();
		FirstLottery ui = new FirstLottery();
		ui.runnable = run;
		Global.firstLottery = true;
		// 处理出场动画
		ui.group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		ui.group.addAction(Actions.sequence(move, damp));
		return ui;
	}
	
	private class Lottery {
		/**
		 * type selects how execute applies the prize: 0 adds gold to Global.money, 1 gives num of
		 * item itemId, and any other value, as set by the text-only constructor, calls
		 * Global.Free2Hour.
		 */
		byte type = 0;
		String text;
		int gold;
		int num;
		int itemId;

		public Lottery(String text, int gold) {
			super();
			type = 0;
			this.text = text;
			this.gold = gold;
		}

		public Lottery(String text, int num, int itemId) {
			type = 1;
			this.text = text;
			this.num = num;
			this.itemId = itemId;
		}

		public Lottery(String text) {
			type = 2;
			this.text = text;
		}

		public Lottery() {
		}

		public void execute() {
			switch (type) {
			case 0:
				Global.money += gold;
				break;
			case 1:
				Global.getItem(itemId, num);
				break;
			default:
				Global.Free2Hour();
			}
		}
	}


}
