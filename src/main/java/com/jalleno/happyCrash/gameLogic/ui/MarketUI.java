/*
 * Builds a modal shop overlay: a dimming layer, a panel that slides up from below, and a clipped
 * strip of three 480-wide pages that the user swipes or picks with two tab buttons. Page 0 holds
 * the six item tiles with ids above 6, page 1 the tiles with ids 1 to 6, and page 2 six coin
 * buttons. show() must call loadTexture before init, because every builder reads the region
 * fields. selectIndex, isPan and the dot imgPoint are shared by the gesture listener, the tabs and
 * update(). Purchases report back through GMessage callbacks that set flags. Per-tap polling
 * actions read those flags and play the reward animation.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class MarketUI extends Group {

	private Group group = new Group();
	private Group allGroup;
	private BitmapFont font;
	/**
	 * allNum is the page count of the strip: 0 + 2 + 1 = 3, so the strip is 1440 wide.
	 */
	private int giftNum = 0, itemNum = 2, goldNum = 1, allNum;
	private GNumSprite numSprite;
	private TextureActor imgPoint;
	/**
	 * Base position of the page-indicator dot; each page moves it 60 to the right, so page 2 puts
	 * it at x 348.5.
	 */
	private float dianX = 228.5f, dianY = 656.5f;
	private int selectIndex = 0;
	private Group group2, group3;
	private TextureRegion bgRegion, biaoti2Region, biaoti3Region;
	private TextureRegion jiageBG1, jiageBG;
	private TextureRegion giftBG, itemx3Region;
	private TextureRegion boardRegion;
	private TextureRegion kuangzi;
	private TextureRegion itemlockedRegion;
	private TextureRegion fenlanBG, fenlanBG2;
	private TextureRegion dotUp,dotDown;
	private TextureRegion rmbFlagRegion;
	private TextureRegion shanchuRegion;
	private TextureRegion goldIconRegion;
	private TextureRegion jinbiRegion;
	private TextureRegion closeRegion;
	private TextureRegion chaRegion,numberRegion;
	private TextureRegion lingquRegion;
	private TextureRegion numbg,number1Region;
	/**
	 * The gesture listener's pan sets this and its touchUp clears it; tile and coin listeners
	 * check it in touchUp so a drag is not taken as a purchase tap.
	 */
	private boolean isPan = false;//用来记录滑动操作    
	private MoneyPop moneyGroup;
	/**
	 * Keeps the six coin buttons so show() can replay their pop-in. goldGroup clears it first,
	 * because init rebuilds them on each show.
	 */
	private Array<Group> moneyButtons = new Array<Group>(6);
	private ShapeActor shapeActor;
	
	/**
	 * One instance is reused. Each show() reloads the regions and rebuilds every child through
	 * init.
	 */
	private static MarketUI shop;
	/**
	 * Fills every region field from GAssetsManager; init, the Item tiles and the coin buttons read
	 * these fields when they build their actors.
	 */
	private void loadTexture(){
		font = GAssetsManager.getBitmapFont("teach.fnt");
		//加载  Texture
		bgRegion = GAssetsManager.getTextureRegion("shandianba.png");
		jiageBG = GAssetsManager.getAtlasRegion("marketRecive.pack", "jiage");
		jiageBG1 = GAssetsManager.getAtlasRegion("marketRecive.pack", "jiage1");
		giftBG = GAssetsManager.getAtlasRegion("marketRecive.pack", "xciphone");
		jinbiRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","jinbi");
		itemx3Region = GAssetsManager.getAtlasRegion("marketRecive.pack", "itemx3");
		shanchuRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "shanchu");
		rmbFlagRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "rmb");
		boardRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "duihuakuang");
		biaoti2Region = GAssetsManager.getAtlasRegion("marketRecive.pack", "biaoti20");
		biaoti3Region = GAssetsManager.getAtlasRegion("marketRecive.pack", "biaoti3");
		itemlockedRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "itemlocked");
		fenlanBG = GAssetsManager.getAtlasRegion("marketRecive.pack", "fenlan");
		fenlanBG2 = GAssetsManager.getAtlasRegion("marketRecive.pack", "fenlan1");
		closeRegion =GAssetsManager.getAtlasRegion("ui.pack", "29");
		dotUp = GAssetsManager.getAtlasRegion("ui.pack", "dian1");
		dotDown = GAssetsManager.getAtlasRegion("ui.pack", "dian2");
		goldIconRegion = GAssetsManager.getAtlasRegion("ui.pack", "33");
		chaRegion=GAssetsManager.getAtlasRegion("ui.pack","xxxx");
		numberRegion=GAssetsManager.getAtlasRegion("ui.pack","shuzi8");
		lingquRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","lingqu");
		number1Region=GAssetsManager.getAtlasRegion("ui.pack","shuzi5");
		numbg=GAssetsManager.getAtlasRegion("ui.pack","gameing007bg");
	}

	/**
	 * Rebuilds the whole overlay from scratch on each call. index picks the starting page through
	 * update(): 0 shows page 0 and any other value shows the coin page.
	 */
	public void init(int index){
		this.setSize(640, 1136);
		this.clear();
		
		shapeActor= new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		this.addActor(shapeActor);
		
		group.clear();
		// The panel starts at y -850, below the screen. It moves to 120 in 0.2 s, then eases to
		// 150 in 0.4 s with damp2. closeMarket moves it back to -850.
		group.setPosition(25, -850);
		this.addActor(group);
		Action move=CustomActions.goTo(25, 120, 0.2f);
		Action damp=CustomActions.goTo(25, 150, 0.4f,CustomActions.damp2);
		group.addAction(Actions.sequence(move,damp));
		
		// Registers closeMarket as the exit handler, so closing by another route runs the same
		// slide-out as the close button.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				closeMarket();
			}
		});
		
		TextureActor bg = new TextureActor(bgRegion);
		bg.setPosition(0, 0);
		group.addActor(bg);

		// 添加关闭按钮
		ScaleButton close = new ScaleButton();
		close.addActor(new TextureActor(closeRegion));
		close.setSize(closeRegion.getRegionWidth(), closeRegion.getRegionHeight());
		// 640 - 112 puts the close button at x 528 inside the panel.
		close.setPosition(640 - 112, 29);
		group.addActor(close);
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				closeMarket();
				return true;
			}
		});
		
		// group 赠品部分
		Group giftBGGroup = new Group();
		giftBGGroup.setSize(398, 120);
		giftBGGroup.setPosition(55, 125);
		group.addActor(giftBGGroup);

		TextureActor giftBGActor = new TextureActor(giftBG);
		giftBGActor.setPosition(0, 0);
		giftBGGroup.addActor(giftBGActor);
		
		TextureActor lingquActor = new TextureActor(lingquRegion);
		lingquActor.setPosition(308, 95);
		lingquActor.setOrigin(lingquActor.getWidth()/2, lingquActor.getHeight()/2);
		lingquActor.addAction(Actions.repeat(-1, 
				Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.65f),
								 Actions.scaleTo(1f, 1f, 0.65f))));
		
		// 道具部分
		allNum = giftNum + itemNum + goldNum;
		allGroup = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		allGroup.clear();
		allGroup.sizeBy(allNum * 480, 250);
		allGroup.setPosition(0, 0);
		group.addActor(allGroup);

		Group goldGroup = goldGroup();
		// The coin page starts at (2 + 0) * 480 = 960, the third page.
		goldGroup.setPosition((itemNum+giftNum) * 480, 0);
		allGroup.addActor(goldGroup);
		
		GClipGroup gClipGroup = new GClipGroup() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		gClipGroup.setSize(480, 280);
		gClipGroup.setPosition(30, 316);
		gClipGroup.setClipArea(30, 0, 464, 328);
		// addActor first removes allGroup from group, where it was added above, so the strip is
		// drawn only through gClipGroup.
		gClipGroup.addActor(allGroup);
		group.addActor(gClipGroup);		
		
		gClipGroup.addListener(new ActorGestureListener() {
			public void pan(InputEvent event, float x, float y,
					float deltaX, float deltaY) {
				// Drags the strip by deltaX only while the touch is between x 30 and 450 in
				// gClipGroup's space. Movement outside that band still marks the gesture as a pan.
				if (x > 30&& x < 450) {
					allGroup.setX(allGroup.getX() + deltaX);
				}
				isPan=true;
			}

			// Steps one page per fling and clamps it to 0..2. A positive velocityX, a swipe to the
			// right, goes to the previous page. From page 1, a swipe to the left gives selectIndex
			// 2 and puts the dot at 228.5 + 120.
			public void fling(InputEvent event, float velocityX,
					float velocityY, int button) {
				if (velocityX > 0) {
					selectIndex = Math.max(0, --selectIndex);
					imgPoint.setPosition(dianX+selectIndex*60, dianY);
				} else {
					selectIndex = Math.min(++selectIndex, 2);
					imgPoint.setPosition(dianX+selectIndex*60, dianY);
				}
			}

			// Snaps the strip to -selectIndex * 480 over 0.2 s, using selectIndex as fling left
			// it, and enlarges the tab that matches the page.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				isPan=false;
				allGroup.addAction(Actions.moveTo(-selectIndex*480, allGroup.getY(), 0.2f));
				switch (selectIndex) {
				case 2:
					buttonChange(0.9f, 1.0f);
					break;
				default:
					buttonChange(1.0f, 0.9f);
					break;
				}
			}
		});
		
		// Tab for page 0. It jumps the strip there at once, with no slide, unlike the swipe snap.
		group2 = getButton(biaoti2Region, 1);
		group2.setPosition(85, 690);
		group.addActor(group2);
		group2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				buttonChange(1.0f, 0.9f);
				selectIndex=0;
				// selectIndex is 0 here, so this puts the strip at x 0.
				allGroup.setPosition(selectIndex, allGroup.getY());
				imgPoint.setPosition(dianX, dianY);
			}
		});
		
		// Tab for the coin page. It sets selectIndex 2, so the strip goes to x -960.
		group3 = getButton(biaoti3Region, 0);
		group3.setPosition(310, 690);
		group.addActor(group3);
		group3.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				buttonChange(0.9f, 1.0f);
				selectIndex=2;
				allGroup.setPosition(selectIndex*-480, allGroup.getY());
				imgPoint.setPosition(dianX+selectIndex*60, dianY);
			}
		});
		
		// Must exist before update(index) below, which moves it. The tab listeners only reach it
		// when touched, later.
		imgPoint = new TextureActor(dotUp);
		imgPoint.setPosition(dianX, dianY);
		group.addActor(imgPoint);
		
		update(index);
		// The tile group sits at 0,0 in the strip; its tiles carry their own page offsets.
		Group itemGroup = itemGroup(itemNum);
		itemGroup.setPosition(0, 0);
		allGroup.addActor(itemGroup);
		
		moneyGroup = new MoneyPop(false);
		moneyGroup.setPosition(490, -100);
		group.addActor(moneyGroup);
	}

	/**
	 * Builds a 640x240 group with a board image, a text line, and the "g_0" animation of the first
	 * entry in RankChoose.animalAnimations. The atlas is loaded by that entry's name plus ".pack".
	 */
	public Group downGroup(int x,int y){
		String landmarkName=RankChoose.animalAnimations[0];
		TextureAtlas landmarkAsset = GAssetsManager.getTextureAtlas(landmarkName+".pack");
		Group downGroup=new Group();
		downGroup.setSize(640, 240);
		downGroup.setPosition(x, y);
		
		Image board = new Image(boardRegion);
		board.setPosition(0, 60);
		downGroup.addActor(board);
		
		TextActor jieshao = new TextActor(
				font,
				"店内商品大减价促销中！",
				false, Align.center);
		jieshao.sizeBy(340, 87);
		jieshao.setColor(0f, 0f, 0f, 1f);
		jieshao.setScale(0.8f);
		jieshao.setPosition(150, 96);
		downGroup.addActor(jieshao);
		
		
		GSimpleAnimation animal=new GSimpleAnimation();
		animal.setAtlas(landmarkAsset);
		animal.changeAnimation(landmarkName, "g_0", (byte) 2, false);
		animal.setPosition(370,70);
		animal.setScale(0.66f);
		downGroup.addActor(animal);
		
		return downGroup;
	}
	/**
	 * The selected tab is drawn at 1.0 and the other at 0.9. getButton sets each origin at the
	 * centre, so they scale around the middle.
	 */
	public void buttonChange(float button2, float button3){
		group2.setScale(button2);
		group3.setScale(button3);
	}
	/**
	 * 商店：道具部分
	 */
	
	private class Item extends Group {
		private int index;
		private int itemId;
		private int price;
		private boolean isClock;
		/**
		 * Set by a successful GMessage purchase and read by the polling action in
		 * bddButtonListener, which clears it.
		 */
		private boolean bdd;
		private Group jiageGroup,numbGroup;
		private final int[] chuPrice = {
				59, 59, 99, 99,59,
				59,59,59,59,99,
				59,59
				};
		private final int[] discount ={9, 9, 8, 9, 9,9, 8, 9, 8, 7, 9,8};
		private final int[] dojoPrice ={0, 0, 0, 0, 0,0,6,6,5,9,5,5};
		public Item(int itemId, int price,int index) {
			setSize(112, 122);
			this.itemId = itemId;	
			// Must be set before priceGroup runs below, because priceGroup reads it. Inside Item
			// this int hides the outer price array.
			this.price = chuPrice[index];
			this.index = index;

			jiageGroup = priceGroup(itemId,index);
			numbGroup = numberGroup(itemId);
			initRefresh();
			// Tiles that are still locked hide their price group. The count badge is added either
			// way.
			jiageGroup.setVisible(isClock);//根据解锁，显示或隐藏价格
			initAddActor();
			
			if(itemId>6){
				addListener(bddButtonListener);
			}else{
				addListener(addButtonListener);
			}
			
		}
		
		private void initRefresh(){
			// kuangzi is the outer class's field and each tile overwrites it. initAddActor reads
			// it right after, in the same constructor, so every tile gets its own frame region:
			// "item" + id + "dgrey" when locked and "item" + id + "d" when unlocked.
			isClock=Global.itemUnlock(itemId);
			kuangzi = itemlockedRegion;
			kuangzi=GAssetsManager.getAtlasRegion("marketRecive.pack", "item" + itemId + "dgrey");
			if(isClock){
				kuangzi = GAssetsManager.getAtlasRegion("marketRecive.pack", "item" + itemId + "d");
			}
		}
		
		private void initAddActor(){
			TextureActor kuanBG = new TextureActor(kuangzi);
			addActor(kuanBG);
			addActor(jiageGroup);
			addActor(numbGroup);
		}
		
		/**
		 * Message index passed to GMessage.send. Only slots 6 to 11 use it, since slots 0 to 5
		 * hold ids 1 to 6 and take addButtonListener. Those slots map to 10, 11, 7, 12, 8 and 9.
		 */
		private final int[] itemIndex={0, 0, 0, 0,0, 0,10, 11, 7, 12, 8,9};
		InputListener bddButtonListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(isPan){
					return;
				}
				if (!isPan&&isClock) {
					if (isClock) {
						// On success it grants Data.itemDatas[itemId].num of the item, raises bdd,
						// and rebuilds the count badge, because GNumSprite takes its number when
						// it is built.
						GMessage.send(itemIndex[index], new GMessage.NoticeInterface() {
							
							@Override
							public void sendSuccess() {
								Global.getItem(itemId, Data.itemDatas[itemId].num);
								bdd=true;
								numbGroup.clear();
								numbGroup.remove();
								numbGroup = numberGroup(itemId);
								addActor(numbGroup);
							}
							
							@Override
							public void sendFail() {
							}
							
							@Override
							public void sendCancel() {
							}
						});
						
						// The action returns false each frame until bdd is set, then clears bdd,
						// shows the pop-up for this slot, and returns true so the action is
						// removed. Each tap adds another poller. The first one that runs after a
						// success clears the flag, so one pop-up shows per success.
						Actor actor = new Actor();
						Item.this.addActor(actor);
						actor.addAction(new Action() {

							@Override
							public boolean act(float delta) {
								if(bdd){
									bdd=false;
									showBigDojo(index);
									return true;
								}
								
								return false;
							}
						});
						
					}
				}else{
					// Locked tile: shows a one-line toast chosen by this slot's message index.
					switch(itemIndex[index]){
					case 7:
						GMessage.toast("移动次数在8关解锁购买",1);
						break;
					case 8:
						GMessage.toast("额外时间在20关解锁购买",1);
						break;
					case 9:
						GMessage.toast("延缓爆炸在21关解锁购买",1);
						break;
					case 10:
						GMessage.toast("彩虹锤子在7关解锁购买",1);
						break;
					case 11:
						GMessage.toast("神奇魔棒在19关解锁购买",1);
						break;
					case 12:
						GMessage.toast("神之右手在17关解锁购买",1);
						break;
					default:
						GMessage.toast("所有道具在21关解锁购买",1);
						break;
					}
				}
			}
		};
		
		InputListener addButtonListener = new InputListener() {
			@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if(isPan){
						return;
					}
					if (!isPan&&isClock) {
						if (isClock) {
							// Registers LargerBubbles and SmallerBubbles with Util before the
							// dialog opens.
							addRunnable();
							// Slot 3, item 4, is sold at full price; other slots use discount /
							// 10. Slot 2 gives 8 / 10 = 0.8.
							float discountRate = index==3?1:discount[index]/10f;
							ConfigUI configUI = ConfigUI.show(itemId,discountRate, new GMessage.NoticeInterface() {
								
								@Override
								public void sendSuccess() {
									Global.getItem(itemId, Data.itemDatas[itemId].num);	
									numbGroup.clear();
									numbGroup.remove();
									numbGroup = numberGroup(itemId);
									addActor(numbGroup);
								}
								
								@Override
								public void sendFail() {					
									
								}
								
								@Override
								public void sendCancel() {
									
								}
							});
							// ConfigUI.show returns the dialog, and this puts it on the top layer
							// above the shop.
							GStage.addToLayer(GLayer.top, configUI);
						}
					}else{
						System.out.println("idtemID:"+itemId);
						// Locked tile with an id of 1 to 6: shows the toast for that id. Other ids
						// fall through with no toast.
						switch(itemId){
						case 1:
							GMessage.toast("蜜蜂炸弹在9关卡解锁",1);
							break;
						case 2:
							GMessage.toast("炫彩威风狮14关卡解锁",1);
							break;
						case 3:
							GMessage.toast("转转风车在15关卡解锁",1);
							break;
						case 4:
							GMessage.toast("时空怀表购买27关卡解锁",1);
							break;
						case 5:
							GMessage.toast("组合动物在23关卡解锁",1);
							break;
						case 6:
							GMessage.toast("幸运宝石在126关卡解锁",1);
							break;
						}
					
					}
				}
		};
		
		// 道具数量显示
		private Group numberGroup(int itemId) {
			Group numGroup = new Group();
			numGroup.setSize(118, 112);
			Actor numbgActor = new TextureActor(numbg);
			GNumSprite numSprite = new GNumSprite(number1Region, Global.tools[itemId][0], null, 0, 0);
			numSprite.setPosition(5, 10);
			numbgActor.setPosition(-5, 0);
			numGroup.addActor(numbgActor);
			numGroup.addActor(numSprite);
			return numGroup;
		}
		
		/**
		 * @return 价格渲染的group
		 */
		private Group priceGroup(int itemId,int discountIndex) {
			Group priceGroup = new Group();
			priceGroup.setSize(118, 112);
			
			TextureActor jiageActor = new TextureActor(jiageBG);
			jiageActor.setPosition(12, 127);
			
			TextureActor jinbiActor=new TextureActor(jinbiRegion);
			jinbiActor.setPosition(20,128);
			
			// The six ids bought through GMessage get the jiageBG1 background and the
			// rmbFlagRegion sign in place of the coin pair.
			if (itemId == 7||itemId==8||itemId==9
				||itemId==12||itemId==13||itemId==14) {
				jiageActor = new TextureActor(jiageBG1);
				jiageActor.setPosition(12,130);
				jinbiActor=new TextureActor(rmbFlagRegion);
				jinbiActor.setPosition(24,132);
			}
			
			priceGroup.addActor(jiageActor);
			priceGroup.addActor(jinbiActor);
			
			TextureActor discouActor = new TextureActor(	
					GAssetsManager.getAtlasRegion("marketRecive.pack",""+discount[discountIndex]+"zhe"));
			discouActor.setPosition(0, 94);
			priceGroup.addActor(discouActor);
			
			if(itemId==4||itemId==7||itemId==8||itemId==9||itemId==12||itemId==13||itemId==14){
				discouActor.setVisible(false);
			}
			
			TextureActor item3Actor = new TextureActor(itemx3Region);
			item3Actor.setPosition(86, 2);
			// Ids 9, 13 and 14 get no itemx3 overlay.
			if(itemId!=9&&itemId!=13&&itemId!=14){
				priceGroup.addActor(item3Actor);
			}
			
			TextureActor shanchuActor = new TextureActor(shanchuRegion);
			
			TextActor initPrice = new TextActor(font, String.valueOf(price),
					false, Align.center);
			initPrice.sizeBy(25, 11);
			initPrice.setColor(1.0f, 1.0f, 1.0f, 0.8f);
			initPrice.setPosition(70, 134);
			if(itemId>6){
				initPrice.setVisible(false);
				shanchuActor.setVisible(false);
			}
			
			initPrice.setScale(0.74f);		
			priceGroup.addActor(initPrice);
			
			shanchuActor.setScale(0.6f);
			shanchuActor.setPosition(53, 136);
			
			// Integer arithmetic: slot 0 gives 59 * 9 / 10 = 531 / 10 = 53, the fraction dropped.
			TextActor discountPrice = new TextActor(RankChoose.nameFont,
					           String.valueOf(price*discount[discountIndex]/10),
					           false);
			discountPrice.setPosition(85, 135);
			if(itemId>6){
				// Ids above 6 show a fixed figure from dojoPrice with ".00" added; slot 9 shows
				// "9.00".
				int priceNum=dojoPrice[discountIndex];
				discountPrice.setText(""+priceNum+".00");
				discountPrice.setPosition(55, 137);
			}

			// Id 4 has no discounted figure, so its list price is fully opaque and shifted to
			// stand alone, which matches the rate of 1 in addButtonListener.
			if(itemId!=4){
				priceGroup.addActor(shanchuActor);
				priceGroup.addActor(discountPrice);
			}else{
				initPrice.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				initPrice.setPosition(73, 136);
			}
			
			return priceGroup;
		}
	}
	
	/**
	 * Pops up the bought item's icon, "dj" + dojoId[index], next to the count indexNum[index];
	 * slot 9 shows "dj12" and 3. It grows in 0.3 s, holds 1.2 s, shrinks in 0.3 s, calls
	 * MainUI.isFirstLottery, and removes itself.
	 */
	private void showBigDojo(int index) {
		Group bigDojoGroup = new Group();
		bigDojoGroup.setSize(150, 150);
		bigDojoGroup.setOrigin(75, 75);
		bigDojoGroup.setVisible(false);
		int[] dojoId = {7,7,7,7,7,7,7,8,9,12,13,14};
		
		TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + dojoId[index]);
		TextureActor bigDojo = new TextureActor(bigDojoRegion);
		bigDojo.setOrigin(bigDojo.getWidth()/2,bigDojo.getHeight()/2);
		bigDojoGroup.addActor(bigDojo);
		
		TextureActor chaActor=new TextureActor(chaRegion);
		chaActor.setPosition(110,100);
		bigDojoGroup.addActor(chaActor);
		
		numSprite=new GNumSprite(numberRegion,indexNum[index],"",0,0);
		numSprite.setPosition(133, 95);
		bigDojoGroup.addActor(numSprite);

		GParticleSystem getDj = new GParticleSystem("daojujiesuo/get.p",1,3);
		// The particle effect is anchored at the group's centre, 75,75.
		getDj.create(bigDojoGroup, 75,75);
		chaActor.addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
			@Override
			public void run() {
				GSound.playSound("uknock.ogg");
			}
		})));
		
		bigDojoGroup.setPosition(245, 493);
		bigDojoGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f),Actions.visible(true),
							   Actions.scaleTo(1f, 1f, 0.3f),
							   Actions.delay(1.2f),Actions.scaleTo(0.1f, 0.1f, 0.3f),Actions.visible(false),
							   new Action() {
											
											@Override
											public boolean act(float delta) {
												MainUI.isFirstLottery(null);
												return true;
											}
										},
							   Actions.removeActor()));
		
		addActor(bigDojoGroup);
	}
		
	/**
	 * Item id for each of the 12 slots; slot i's id sits at the same index as its entries in the
	 * Item tables, dojoId and indexNum.
	 */
	private final int[] ID_PRPO={1,2,3,4,5,6,7,8,9,12,13,14};
	
	private Group itemGroup(int num) {
		Group itemGroup = new Group();
		itemGroup.sizeBy(num * 480, 250);
		int i = 0;
		// Slots 0 to 5 go on the second page, x 530 to 810, in two rows of three; slot 4 lands at
		// 670,162.
		for (; i < 6; i++) {
			Item item = new Item(ID_PRPO[i], 59,i);
			item.setPosition(i % 3 * 140 + 530, i / 3 * 162);
			itemGroup.addActor(item);
		}
		// Slots 6 to 11 go on the first page; subtracting 2 from the row restarts at y 0, so slot
		// 10 lands at 190,162.
		for (; i < 12; i++) {
			Item item = new Item(ID_PRPO[i], 59,i);
			item.setPosition(i % 3 * 140 + 50, (i / 3 - 2) * 162);
			itemGroup.addActor(item);
		}
		return itemGroup;
	}
	
	/**
	 * Flight time of each of the six coin icons in flyMoneyEffect, by icon number.
	 */
	private final float[] moveSpeed={0.4f,0.3f,0.2f,0.4f,0.7f,0.3f};
	/**
	 * Amount shown on each coin button, with ".00" added; button 2 shows "8.00".
	 */
	private final int[] price={2, 4, 8, 10, 15,20};
	/**
	 * Coins credited on a successful purchase of each button; button 2 adds 90.
	 */
	private final int[] addMoney={20,45,90,115,180,350};
	/**
	 * 
	 * @return 金币的方框的加载，点击。
	 */
	private Group goldGroup() {
		moneyButtons.clear();
		final Group goldGroup = new Group();
		goldGroup.sizeBy(480, 250);
		// Same 3 by 2 grid as the tiles, offset 50, with 140 between columns and 162 between rows.
		for (int i = 0; i < 6; i++) {
			Group moneyButtonGroup = moneyGroup(i,i);
			moneyButtonGroup.setPosition(i % 3 * 140 + 50, i / 3 * 162);
			goldGroup.addActor(moneyButtonGroup);
			moneyButtons.add(moneyButtonGroup);
		}
		return goldGroup;
		
	}
	
	/**
	 * 商店-金币加载
	 */
	private Group moneyGroup(final int freeID,final int index) {
		// freeID is both the GMessage index and the grid slot for the flight start. Callers pass
		// the same value as index, which picks the image "coin" + (index + 1), the amount and the
		// label.
		final int messageIndex=freeID;
		final Group money = new Group();
		money.sizeBy(112, 112);
		money.setOrigin(56, 56);
		TextureActor goldActor = new TextureActor(GAssetsManager.getAtlasRegion("marketRecive.pack", "coin" + (index + 1)));
		money.addActor(goldActor);
		
		TextureActor jiageActor = new TextureActor(jiageBG1);
		jiageActor.setPosition(15, 130);
		money.addActor(jiageActor);
		
		TextureActor rmbActor=new TextureActor(rmbFlagRegion);
		rmbActor.setPosition(22, 132);
		money.addActor(rmbActor);
		
		TextActor moneyPrice = new TextActor(RankChoose.nameFont,
	           String.valueOf(price[index])+".00",
	           false);
		moneyPrice.setPosition(55, 136);
		money.addActor(moneyPrice);
		
		money.addListener(new InputListener() {
			// One flag a button, so a purchase left unpaid on another button flies none of its coins.
			private boolean isFir;
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(isPan){
					return;
				}
				
				if(!isPan){
					GMessage.send(messageIndex,new GMessage.NoticeInterface() {
						
						@Override
						public void sendSuccess() {
							GSound.playSound("buy.ogg");
							isFir=true;
							Global.changeMoney(addMoney[index]);
							Global.saveWrite();
						}
						
						@Override
						public void sendFail() {
							
						}
						
						@Override
						public void sendCancel() {
							
						}
					});
					
					Actor moneyActor=new Actor();
					addActor(moneyActor);
					// Same pattern as the items: sendSuccess credits the coins and sets isFir, and
					// the coins fly when this action next runs. For example, freeID 4 starts them
					// at x 212, y 472.
					moneyActor.addAction(new Action(){
						public boolean act(float delta) {
							if(isFir){ 
								isFir = false;
								flyMoneyEffect(freeID%3*136+76,freeID/3*126+346,addMoney[index]);
								return true;
							}
							
							return false;
						}
					});
				}
				
			}
			
		});
		
		return money;
	}
	
	/**
	 * Flies six coin icons from x,y to 500,-81, each over moveSpeed[i]. Each fades in over 0.4 s
	 * while moving, then drops to alpha 0.
	 */
	private void flyMoneyEffect(int x,int y,final int money) {
		final Group flyMoneys=new Group();
		System.out.println("MarketUI.flyMoneyEffect()"+money);
		for (int i = 0; i < 6; i++) {
			//金币图片
			TextureActor clickicon = new TextureActor(goldIconRegion);
			clickicon.setPosition(x,y);
			clickicon.setOrigin(28, 29);
			Action fadeOutStart = Actions.alpha(0);
			MoveToAction moveAction = Actions.moveTo(500, -81, moveSpeed[i]);
			Action fadeOutEnd = Actions.alpha(0);
			Action fadeIn = Actions.alpha(1f, 0.4f);
			Action fadeSequence = Actions.sequence(Actions.parallel(fadeOutStart, moveAction,fadeIn), fadeOutEnd);
			if (i == 5) {
				System.out.println("飞钱动画金钱");
				clickicon.addAction(Actions.sequence(fadeSequence, new Action() {
					@Override
					public boolean act(float delta) {
						// This runs when the sixth icon's sequence ends. It removes all icons,
						// then counts the panel up by the coins sendSuccess already credited.
						flyMoneys.remove();
						
						MainUI.isFirstLottery(null);
						moneyGroup.setMoney(Global.money-money,Global.money,0.4f);
						return true;
					}
				}));
			}else{
				clickicon.addAction(fadeSequence);
			}
			
			flyMoneys.addActor(clickicon);
		}
		
		GSound.playSound("buy.ogg");
		// Added to the panel group, so x,y and the target are in the panel's space.
		group.addActor(flyMoneys);
	}
	
	
	/**
	 * Maps the caller's index to a page: 0 stays on page 0 and any other value goes to page 2. For
	 * 1 the strip goes to x -960 and the dot to 348.5. init calls it after allGroup and imgPoint
	 * exist.
	 */
	private void update(int index) {
		if(index==0){
			buttonChange(1.0f, 0.9f);
			selectIndex=0;
		}else{
			buttonChange(0.9f, 1.0f);
			selectIndex=2;
		}
		allGroup.setPosition(selectIndex*-480, allGroup.getY());
		imgPoint.setPosition(dianX+selectIndex*60, dianY);
	}
	
	
	/**
	 * Count shown beside the pop-up icon for each slot; slots 6, 7 and 9 show 3.
	 */
	private final int[] indexNum={1, 1, 1, 1,1, 1,3, 3, 1, 3, 1,1};
	/**
	 * 显示和隐藏的方法 商店和道具界面
	 */
	public static void showMoneyButton(Group button){
		button.setScale(0.1f);
		button.clearActions();
		button.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(true),
				Actions.scaleTo(1f, 1f,0.5f)));
	}
	
	/**
	 * After 0.1 s it grows the button to 1 in 0.3 s, overshoots to 1.1, settles, then repeats the
	 * 1.03 by 0.97 pulse without end.
	 */
	public static void showButton(ScaleButton button){
		button.setScale(0.1f);
		button.clearActions();
		
		button.addAction(
				Actions.delay(0.1f,
						Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f,Interpolation.linear),
								 Actions.scaleTo(1.1f, 1.1f, 0.05f),
								 Actions.scaleTo(1f, 1f, 0.05f),
								 Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1f,CustomActions.linear)))
						));
	}
	
	/**
	 * Show half of the pair that addRunnable registers: it brings back the dimming layer and grows
	 * the money panel, then applies Util.autoScale.
	 */
	public void LargerBubbles() {
		shapeActor.setVisible(true);
		moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(true),
				Actions.scaleTo(1f, 1f,0.5f),Util.autoScale()));
	}
	/**
	 * Hides the panel at once. The queued shrink still runs on the hidden actor, so the next grow
	 * starts from 0.1.
	 */
	public void SmallerBubbles() {
		shapeActor.setVisible(false);
		moneyGroup.clearActions();
		moneyGroup.addAction(Actions.scaleTo(0.1f, 0.1f,0.5f));
		moneyGroup.setVisible(false);
	}
	private void addRunnable() {
		Util.addShowAndHide(new Runnable() {
			@Override
			public void run() {
				LargerBubbles();
			}
		}, new Runnable() {
			@Override
			public void run() {
				SmallerBubbles();
			}
		});		
	}
	
	/**
	 * 商店-关闭商店界面
	 */
	private void closeMarket(){
		moneyGroup.clearActions();
		moneyGroup.addAction(Actions.scaleTo(0.1f, 0.1f,0.5f));
		moneyGroup.setVisible(false);
		
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), -850,0.2f,Interpolation.pow2In),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						Util.getShow().run();
						MarketUI.this.remove();
					}
				})));
	}
	
	
	/**
	 * Returns the reused instance without adding it to a stage. It restarts the money panel's
	 * pop-in, which ends in an endless pulse, and the pop-in of every coin button.
	 */
	public static MarketUI show(int index){
		if(shop==null){
			shop=new MarketUI();
		}
		Util.getHide().run();
		shop.loadTexture();
		shop.init(index);
		shop.moneyGroup.clearActions();
		shop.moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(true),
				Actions.scaleTo(1f, 1f,0.5f),Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1f,CustomActions.linear))));
		
		for(int i =0;i<shop.moneyButtons.size;i++){
			Group sButton=shop.moneyButtons.get(i);
			showMoneyButton(sButton);
		}
		
		return shop;
	}
	/**
	 * Tab button. type 0 uses fenlanBG and any other value fenlanBG2. The title is centred on x
	 * 99, so a title 60 wide starts at 69.
	 */
	private Group getButton(TextureRegion titleRegion, int type) {
		Group buttonGroup = new Group();
		buttonGroup.setSize(114, 46);
		buttonGroup.setOrigin(57, 23);

		if (type == 0) {
			TextureActor fenActor = new TextureActor(fenlanBG);
			buttonGroup.addActor(fenActor);
		} else {
			TextureActor fenActor = new TextureActor(fenlanBG2);
			buttonGroup.addActor(fenActor);
		}

		TextureActor biaoTiActor = new TextureActor(titleRegion);
		biaoTiActor.setPosition(99 - titleRegion.getRegionWidth() / 2, 11);
		buttonGroup.addActor(biaoTiActor);

		return buttonGroup;
	}

}
