/*
 * Shows a 30-slot monthly sign-in calendar as a scene2d overlay and applies its rewards.
 * showReceive builds or reuses one shared Receive, reloads its atlas regions and calls init. init
 * lays out the slots from DATA_PXS and DATA_TYPE, marks every slot up to the static dayCount as
 * signed, and resets them when isFirstDay reports a new month. The sign-in and make-up buttons
 * both go through signIn, which advances dayCount, moves the icon to the new slot and then calls
 * that slot's setSign: plain slots add coins, while gift slots grant items through Global and
 * animate them. signIn pauses Util's exit until a slot's setSign resumes it, and hide slides the
 * panel away before running the stored callback and removing itself.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.core.util.GTools;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.Icon;
import com.jalleno.happyCrash.gameLogic.ui.ConfigUI;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Receive extends Group{
	private int monthDay,month,year,maxDay;
	private Group group;
	/**
	 * Shared instance reused by showReceive; each show rebuilds its children through init.
	 */
	private static Receive  receive;
	/**
	 * Index of the last signed slot, static so it outlives the panel; -1 means no slot is signed,
	 * and init marks every slot with index <= dayCount as signed.
	 */
	public static int dayCount=-1;
	private GNumSprite nextNumSprite,lastNumSprite,clearNumSprite;
	private TextureRegion[] jiangRegions=new TextureRegion[8],giftsRegions=new TextureRegion[12];
	private TextureRegion commonOpenRegion,commonCloseRegion,giftsOpenRegion,giftsCloseRegion,dibanDownRegion,dibanUpRegion,
		timeNumRegion,buqRegion,qiandRegion,closeRegion;
	private Icon icon;
	private Group qdButton,bqButton;
	private TextureActor jiangActor;
	private Runnable runnable;
	public void setRunnable(Runnable runnable){
		this.runnable=runnable;
	}
	/**
	 * One entry per calendar slot, refilled by init in slot order so commons.get(dayCount) is the
	 * slot just signed.
	 */
	private Array<Common> commons=new Array<Receive.Common>(30);
	/**
	 * X coordinate of each of the 30 slots; rows run left to right then right to left, so the path
	 * snakes down the board while init derives each row's height from the index.
	 */
	private final int[] DATA_PXS={122,200,282,360,435,516,516,435,360,282,200,122,122,200,282,360,
			435,516,516,442,370,282,197,122,122,205,267,361,455,516};
	/**
	 * Gift type of each slot, or -1 for a plain slot; gift types 0 to 7 sit at slots 2, 5, 8, 13,
	 * 17, 21, 24 and 27 and pick the reward in Gifts.addItem and the preview in jiangRegions.
	 */
	private final int[] DATA_TYPE={-1,-1,0,-1,-1,1,-1,-1,2,-1,-1,-1,-1,3,-1,-1,-1,4,-1,-1,-1,5,-1,-1,6,-1,-1,7,-1,-1};
	/**
	 * A plain calendar slot that draws the open or closed marker; its position is the anchor point
	 * the region is drawn around via ox and oy.
	 */
	public class Common extends Actor{
		protected boolean isSign;
		protected float ox,oy;
		private TextureRegion showRegion;
		protected int giftIndex,index;
		public Common(boolean isSign,int index) {
			this.isSign=isSign;
			this.giftIndex=DATA_TYPE[index];
			this.index=index;
		}
		public void layout() {
		}
		/**
		 * Must run after the regions are loaded, since the size is taken from the chosen region.
		 */
		public void init() {
			setSign(isSign);
			setSize(showRegion.getRegionWidth(), showRegion.getRegionHeight());
		}
		public void setSign(boolean sign) {
			this.isSign=sign;
			showRegion=commonCloseRegion;
			if (sign) {
				showRegion=commonOpenRegion;
			}
		}
		/**
		 * Called once the icon reaches this slot: plays the effect just above the slot, marks it
		 * signed and adds 6 coins; the resume after one second lifts the pause set by signIn.
		 */
		public void setSign() {
			XparticleActor signEffect=XparticleActor.getInstance("qiandao", RankChoose.me.effectAtlas);
			GSound.playSound("luckjewel.ogg");
			signEffect.setPosition(getX()+ox,getY()+3*oy);
			Receive.this.addActor(signEffect);
			Timer.schedule(new Timer.Task() {
				public void run() {
					Util.resumeExit();
				}
			}, 1);
			setSign(true);
			Global.money+=6;
		}
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			drawContent(batch, parentAlpha);
		}
		/**
		 * ox and oy are also kept as fields because drawContent and the sign effects offset by
		 * them.
		 */
		public void setOriginXY(float x,float y) {
			ox=x;
			oy=y;
			setOrigin(x,y);
		}
		/**
		 * Draws the region shifted by -ox,-oy so the actor's position marks the slot's anchor
		 * rather than its lower-left corner, e.g. with origin 22,22 a slot at (122,178) is drawn
		 * from (100,156).
		 */
		public void drawContent(Batch batch, float parentAlpha) {
			Color color=getColor();
			batch.setColor(color.r, color.g, color.b, color.a*parentAlpha);
			if (showRegion!=null) {
				batch.draw(showRegion, getX()-ox,getY()-oy, getOriginX(),getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
			}
		}
	}
	
	/**
	 * A gift slot: a foundation plate with a gift box on top, scaled by gift type, that grants
	 * items when signed.
	 */
	public class Gifts extends Common{
		private TextureRegion foundationRegion,giftsRegion;
		/**
		 * Maps gift type to one of six box images; types 0 to 2 share the first box, and the
		 * signed image of each box sits 6 entries further on in giftsRegions.
		 */
		private int indexs[]={0,0,0,1,2,3,4,5};
		/**
		 * Size factor per gift type, so later gifts are drawn larger, e.g. type 7 at full size and
		 * types 0 to 3 at 0.54.
		 */
		private float[] scales={0.54f,0.54f,0.54f,0.54f,0.62f,0.72f,0.8f,1};
		private float scale=1;
		public Gifts(boolean isSign, int index) {
			super(isSign, index);
		}
		public void init() {
			scale=scales[giftIndex];
			giftsRegion=giftsRegions[indexs[giftIndex]];
			// This uses the private sign rather than setSign(boolean), so rebuilding the panel for
			// an already-signed gift never calls addItem again.
			sign(isSign);
			setSize(foundationRegion.getRegionWidth()*scale, foundationRegion.getRegionHeight()*scale);
			setScale(scale);
		}
		private void sign(boolean sign) {
			foundationRegion=giftsCloseRegion;
			giftsRegion=giftsRegions[indexs[giftIndex]];
			if (sign) {
				foundationRegion=giftsOpenRegion;
				giftsRegion=giftsRegions[indexs[giftIndex]+6];
			}
		}
		public void setSign() {
			XparticleActor signEffect=XparticleActor.getInstance("qiandaolibao", RankChoose.me.effectAtlas);
			signEffect.setPosition(getX()+ox*scale/2,getY()+oy*1.5f);
			GSound.playSound("luckjewel.ogg");
			Receive.this.addActor(signEffect);
			setSign(true);
		}
		public void setSign(boolean sign) {
			this.isSign=sign;
			sign(sign);
			if (sign) {
				// Items are granted only on the switch to signed. Calling setSign(true) twice
				// grants the reward twice.
				addItem(giftIndex);
			}
		}
		/**
		 * Grants and shows the reward for a gift type: flyItem credits each item through
		 * Global.getItem and sends a small icon off the slot, while getItem plus showItem pops
		 * large copies in the middle of the screen, the x2 badge marking a count of 2.
		 */
		private void addItem(int index){
			switch (index) {
			case 0:
				flyItem(Global.ITEM_HAMMER, 1, 0, 30);
				Group gift0Item1=getItem(Global.ITEM_HAMMER, 1);
				gift0Item1.setPosition(263, 312);
				showItem(0.5f, gift0Item1);
				break;
			case 1:
				flyItem(Global.ITEM_RAINROW, 1, 0, -30);
				Group gift1Item1=getItem(Global.ITEM_RAINROW, 1);
				gift1Item1.setPosition(263, 312);
				showItem(0.5f, gift1Item1);
				break;
			case 2:
				flyItem(Global.ITEM_ROLL, 2, 0, -30);
				flyItem(Global.ITEM_ADDSTEP, 1, 0.1f, 30);
				Group gift2Item1=getItem(Global.ITEM_ROLL, 2);
				gift2Item1.setPosition(231, 312);
				Group gift2Item2=getItem(Global.ITEM_ADDSTEP, 1);
				gift2Item2.setPosition(327, 312);
				showItem(0.5f,gift2Item1,gift2Item2);
				break;
			case 3:
				flyItem(Global.ITEM_HAMMER, 1, 0, 30);
				flyItem(Global.ITEM_HAND, 1, 0.1f, -30);
				Group gift3Item1=getItem(Global.ITEM_HAMMER, 1);
				gift3Item1.setPosition(231, 312);
				Group gift3Item2=getItem(Global.ITEM_HAND, 1);
				gift3Item2.setPosition(327, 312);
				showItem(0.5f,gift3Item1,gift3Item2);
				break;
			case 4:
				flyItem(Global.ITEM_TIME, 2, 0, -30);
				flyItem(Global.ITEM_DEBUG, 2, 0.1f, 30);
				Group gift4Item1=getItem(Global.ITEM_TIME, 2);
				gift4Item1.setPosition(231, 312);
				Group gift4Item2=getItem(Global.ITEM_DEBUG, 2);
				gift4Item2.setPosition(327, 312);
				showItem(0.5f,gift4Item1,gift4Item2);
				break;
			case 5:
				flyItem(Global.ITEM_ADDTIME, 1, 0.3f, 30);
				flyItem(Global.ITEM_ADDSTEP, 1, 0, -30);
				Group gift5Item1=getItem(Global.ITEM_ADDTIME, 1);
				gift5Item1.setPosition(231, 312);
				Group gift5Item2=getItem(Global.ITEM_ADDSTEP, 1);
				gift5Item2.setPosition(227, 212);
				showItem(0.5f,gift5Item1,gift5Item2);
				break;
			case 6:
				flyItem(Global.ITEM_HAND, 2, 0, 30);
				flyItem(Global.ITEM_ADVANCE, 1, 0.3f, -30);
				Group gift6Item1=getItem(Global.ITEM_HAND, 2);
				gift6Item1.setPosition(231, 312);
				Group gift6Item2=getItem(Global.ITEM_ADVANCE, 1);
				gift6Item2.setPosition(227, 212);
				showItem(0.5f,gift6Item1,gift6Item2);
				break;
			case 7:
				flyItem(Global.ITEM_HAMMER, 2, 0, -30);
				flyItem(Global.ITEM_MAGIC, 1, 0.1f, 30);
				flyItem(Global.ITEM_ADDSTEP, 2, 0.2f, -30);
				flyItem(Global.ITEM_HAND, 1, 0.3f, 30);
				Group gift7Item1=getItem(Global.ITEM_HAMMER, 2);
				gift7Item1.setPosition(231, 260);
				Group gift7Item2=getItem(Global.ITEM_MAGIC, 1);
				gift7Item2.setPosition(327, 260);
				Group gift7Item3=getItem(Global.ITEM_ADDSTEP, 2);
				gift7Item3.setPosition(231, 387);
				Group gift7Item4=getItem(Global.ITEM_HAND, 1);
				gift7Item4.setPosition(327, 387);
				showItem(0.5f,gift7Item1,gift7Item2,gift7Item3,gift7Item4);
				break;
			}
			// The closing task resumes exit, stamps the gift time and opens the XS gift panel; its
			// delay grows with the number of items so the item pop-ups play first.
			Timer.Task task=new Timer.Task() {
				public void run() {
					Util.resumeExit();
					Global.xsGiftTime=Global.getTime();
					Global.isXSGifts=true;
					MainUI.xsGroup.showXSGift(new Runnable() {
						public void run() {
							RankChoose.me.mainUI.initXSIcon();
						}
					});
				}
			};
			// Type 7 shows four items and waits 4 s, types 0 and 1 show one item and wait 2.5 s,
			// and the rest show two items and wait 3 s.
			if (index==7) {
				Timer.schedule(task, 4);
			}else if(index<2){
				Timer.schedule(task, 2.5f);
			}else {
				Timer.schedule(task, 3f);
			}
		}
		/**
		 * Builds a full-screen dimmed hint overlay on the top layer; it closes through the exit
		 * runnable it registers, which a touch anywhere on the overlay also runs.
		 */
		private void talk() {
			final Group rabbitTallk=new Group();
			rabbitTallk.setSize(640,1136);
			ShapeActor shapeActor=new ShapeActor();
			shapeActor.setSize(640, 1136);
			shapeActor.setColor(0, 0, 0, 0.6f);
			rabbitTallk.addActor(shapeActor);
			
			TextureActor tallkActor=new TextureActor(GAssetsManager.getTextureRegion("teach/38.png"));
			tallkActor.setPosition(450, 120);
			// Negative scale mirrors the image horizontally.
			tallkActor.setScaleX(-1);
			rabbitTallk.addActor(tallkActor);
			
			String s="大地图上可以再找\n到购买按钮哦，有倒计\n时的那个就是呢^_^";
			TextActor textActor=new TextActor(GAssetsManager.getBitmapFont("teach.fnt"), s, true);
			textActor.setColor(GTools.getColor(0x68011CFF));
			textActor.setPosition(160, 210);
			rabbitTallk.addActor(textActor);
			
			Util.addExit(new Runnable() {
				public void run() {
					rabbitTallk.remove();
					System.out.println("Receive.Gifts.talk().new Runnable() {...}.run()");
				}
			});
			rabbitTallk.addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					Util.getExit().run();
					System.out.println("Receive.Gifts.talk().new InputListener() {...}.touchDown()");
					return true;
				}
			});
			GStage.addToLayer(GLayer.top, rabbitTallk);
		}
		/**
		 * Credits num items of id before any animation, so the reward is granted even if the
		 * animation is cut short; time delays when the icon appears.
		 */
		private void flyItem(int id,int num,float time,float flyX){
			Global.getItem(id, num);
			Group g=getItem(id, num);
			g.setPosition(getX()-ox*scale/2-64,getY()-75);
			getParent().addActor(g);
			// The three PMove calls take x offsets flyX, 1.5*flyX and 1.75*flyX with values y, y/2
			// and y/4 over 0.8, 0.4 and 0.2 s, e.g. flyX 30 and y 100 give offsets 30, 45, 52.5
			// and values 100, 50, 25.
			int y=MathUtils.random(80,110);
			float x=g.getX();
			Action action1=CustomActions.PMove(x+flyX, y, 0.8f, new Interpolation() {
				public float apply(float a) {
					return a*a;
				}
			});
			Action action2=CustomActions.PMove(x+flyX*1.5f, y*0.5f, 0.4f,Interpolation.sine);
			Action action3=CustomActions.PMove(x+flyX*1.75f, y*0.25f, 0.2f,Interpolation.sine);
			g.addAction(Actions.sequence(
					Actions.delay(time,Actions.visible(true)),
					action1,
					action2,
					action3,
					Actions.removeActor()
				));
		}
		/**
		 * Builds a hidden item icon at scale 0.3 around its centre origin; callers make it visible
		 * through an action, so nothing shows before its delay.
		 */
		private Group getItem(int id,int num){
			Group g=new Group();
			g.setSize(128, 150);
			g.setOrigin(64,75);
			TextureRegion region=GAssetsManager.getAtlasRegion("ui.pack","dj"+id);
			TextureActor dojo=new TextureActor(region);
			g.addActor(dojo);
			if (num==2) {
				TextureRegion x2Region=GAssetsManager.getAtlasRegion("ui.pack","x2");
				TextureActor x2=new TextureActor(x2Region);
				x2.setPosition(75,92);
				g.addActor(x2);
			}
			g.setScale(0.3f);
			g.setVisible(false);
			return g;
		}
		/**
		 * Pops each item in turn 0.3 s apart and removes them all together: the removal delay
		 * group.length*1.7-i*0.3 cancels the stagger, e.g. two items with delay 0.5 both leave at
		 * 0.5+0.5+3.4 = 0.8+0.5+3.1 = 4.4 s.
		 */
		private void showItem(float delay,final Group... group){
			for (int i = 0; i < group.length; i++) {
				Action action=Actions.scaleTo(1, 1, 0.3f);
				Action action2=CustomActions.scaleTo(1.3f, 1.3f, 0.2f,CustomActions.damp1);
				group[i].addAction(Actions.sequence(
						Actions.delay(i*0.3f+delay,Actions.visible(true)),
						action,
						action2,
						Actions.delay(group.length*1.7f-i*0.3f, Actions.removeActor())
						));
				getParent().addActor(group[i]);
			}
			// A second, parallel action per item adds the sparkle and sound at delay*2.2+i*0.5,
			// e.g. 1.1 s and 1.6 s for two items with delay 0.5; the action returns true so it
			// runs once.
			for (int i = 0; i < group.length; i++) {
				final int itemIndex=i;
				Action action3=new Action(){
					public boolean act(float delta) {
						XparticleActor showActor=XparticleActor.getInstance("get", RankChoose.me.effectAtlas);
						showActor.setPosition(64, 75);
						group[itemIndex].addActor(showActor);
						GSound.playSound("threestars.ogg");
						return true;
					}
				};
				group[i].addAction(Actions.delay(delay*2.2f+i*0.5f, action3));
			}
		}
		/**
		 * Width and height already include the scale, so the plate is drawn at scale 1; the box is
		 * drawn at its own size, centred on x and lowered by 28*scale.
		 */
		public void drawContent(Batch batch, float parentAlpha) {
			float x=getX(),y=getY()+5,originX=getOriginX(),originY=getOriginY(),width=getWidth(),height=getHeight(),rotation=getRotation();
			if (foundationRegion!=null) {
				batch.draw(foundationRegion, x-ox*scale,y-oy*scale, originX,originY, width, height, 1, 1, rotation);
			}
			if (giftsRegion!=null) {
				float reW=giftsRegion.getRegionWidth(),reH=giftsRegion.getRegionHeight();
				batch.draw(giftsRegion, x-reW/2,y-reH/2-28*scale, reW/2,reH/2, reW, reH, 1, 1, getRotation());
			}
		}
	}
	
	/**
	 * Regions are loaded here and again by showReceive before each init.
	 */
	public Receive() {
		initRegion();
		calendar=Calendar.getInstance();
	}
	/**
	 * Rebuilds every child from scratch; clear drops the previous panel so repeated shows do not
	 * stack actors.
	 */
	private void init() {
		clear();
		refurbishTime();
		ShapeActor shapeActor=new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);
		// The registered exit runnable closes the panel, so hide is reached both through it and
		// from the close button.
		Util.addExit(new Runnable() {
			public void run() {
				hide();
			}
		});
		// The panel starts below the screen, moves to y 60 and then eases to 80.
		group=new Group();
		group.setSize(454, 757);
		group.setPosition(0, -560);
		Action action1=CustomActions.goTo(0, 60, 0.2f);
		Action action2=CustomActions.goTo(0, 80, 0.4f,CustomActions.damp2);
		group.addAction(Actions.sequence(action1,action2));
		
		TextureActor dibanDown=new TextureActor(dibanDownRegion);
		dibanDown.setPosition(320-dibanDown.getWidth()/2, -10);
		group.addActor(dibanDown);
		TextureActor dibanUp=new TextureActor(dibanUpRegion);
		dibanUp.setPosition(320-dibanDown.getWidth()/2+4, 775);
		group.addActor(dibanUp);
		commons.clear();
		for (int i = 0; i < DATA_TYPE.length; i++) {
			Common common=null;
			if (DATA_TYPE[i]==-1) {
				// Slots up to dayCount are built signed; init here picks regions without granting
				// gifts.
				common=new Common(i<=dayCount, i);
				common.setOriginXY(22, 22);
			}else {
				common=new Gifts(i<=dayCount, i);
				common.setOriginXY(54.5f,44);
			}
			common.init();
			// Six slots per row, 100 px apart, e.g. slot 13 lands in row 2 at y 378.
			common.setPosition(DATA_PXS[i]+0, i/6*100+178);
			commons.add(common);
			group.addActor(common);
		}
		addActor(group);
		icon=new Icon();
		icon.setOrigin(icon.getWidth()/2, icon.getHeight()/2);
		icon.setScale(.5f);
		// The icon sits 42.5 left of and 118 below its slot, the same offset signIn moves it to;
		// with no slot signed it waits at slot 0.
		icon.setPosition(commons.get(dayCount<0?0:dayCount).getX()-42.5f, commons.get(dayCount<0?0:dayCount).getY()-118);
		group.addActor(icon);
		// A new month since the last sign-in wipes the board: setSign(false) only swaps regions,
		// so no gift is granted, and dayCount returns to -1.
		if (isFirstDay()) {
			for (Common c:commons) {
				c.setSign(false);
			}
			dayCount=-1;
			icon.setPosition(DATA_PXS[0]-42.5f, 32);
		}
		clearNumSprite=new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		clearNumSprite.setPosition(-30,-15);
		group.addActor(clearNumSprite);
		
		nextNumSprite=new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		group.addActor(nextNumSprite);
		lastNumSprite=new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		group.addActor(lastNumSprite);
		jiangActor=new TextureActor(jiangRegions[nextGiftIndex()]);
		jiangActor.setPosition(120,810);
		group.addActor(jiangActor);
		
		qdButton=new Group();
		qdButton.setSize(169, 65);
		qdButton.setOrigin(84.5f, 32.5f);
		qdButton.setPosition(455,652);
		group.addActor(qdButton);
		
		bqButton=new Group();
		bqButton.setSize(169, 65);
		bqButton.setOrigin(84.5f, 32.5f);
		bqButton.setPosition(255,493);
		group.addActor(bqButton);
		
		TextureActor bqActor=new TextureActor(buqRegion);
		bqActor.setPosition(95,150);
		bqButton.addActor(bqActor);
		XparticleActor bqXparticleActor=XparticleActor.getInstance("qiaod02", RankChoose.me.effectAtlas);
		bqXparticleActor.setPosition(190,192);
		bqButton.addActor(bqXparticleActor);
		
		TextureActor qiandActor=new TextureActor(qiandRegion);
		qiandActor.setPosition(-100,-10);
		qdButton.addActor(qiandActor);
		XparticleActor qdXparticleActor=XparticleActor.getInstance("qiaod01", RankChoose.me.effectAtlas);
		qdXparticleActor.setPosition(-5,32);
		qdButton.addActor(qdXparticleActor);
		
		System.out.println("Receive.init()"+Global.isRegister+" :: "+monthDay);
		// On the 31st the day counts as registered, which hides the day's sign-in button and
		// leaves only make-up signing.
		if (monthDay==31) {
			Global.isRegister=true;
		}
		// Sign-in shows only while today is unsigned; make-up shows while fewer slots are signed
		// than signTime allows.
		qdButton.setVisible(!Global.isRegister&&monthDay<31);
		bqButton.setVisible(Global.isRegister&&dayCount<signTime());
		Gdx.app.debug("Receive.signTime", ""+maxDay);
		
		refurbishNumber();
		
		// Returning false from touchDown while Util.isExit() is true means scene2d never delivers
		// the matching touchUp, so no sign-in starts then.
		qdButton.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (Util.isExit()) {
					return false;
				}
				qdButton.setScale(0.9f);
				qdButton.getColor().a=0.9f;
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				qdButton.setScale(1);
				qdButton.getColor().a=1;
				// isRegister is set before signIn so signIn hides this button at once.
				Global.isRegister=true;
				signIn();
				Map<String, Object> m=new HashMap<String, Object>();
				m.put("explain", "完成签到");
			}
		});
		
		bqButton.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (Util.isExit()) {
					return false;
				}
				bqButton.setScale(1);
				bqButton.getColor().a=0.5f;
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				bqButton.setScale(1);
				bqButton.getColor().a=1;
				// Make-up signing costs 10 coins; when changeMoney refuses, the fee dialog opens
				// instead.
				if (Global.changeMoney(-10)) {
					GSound.playSound("button.mp3");
					signIn();
				}else {
					ConfigUI.fee15();
				}
			}
		});
		
		TextureButton closeButton=new TextureButton(closeRegion);
		closeButton.setPosition(540, 20);
		group.addActor(closeButton);
		closeButton.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				if (Util.isExit()) {
					return false;
				}
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				Util.getExit();
				GSound.playSound("button.mp3");
				hide();
				if(!Global.isRegister&&monthDay<31){
					Map<String, Object> m=new HashMap<String, Object>();
					m.put("explain", "没有签到");
				}
			}
		});
	}
	/**
	 * Refreshes the counters (days left in the month, slots to the next gift, slots to the last
	 * gift) and the next-gift preview; the first is right-aligned so its right edge stays at x
	 * 126.
	 */
	private void refurbishNumber() {
		clearNumSprite.setNum(clearTime());
		clearNumSprite.setPosition(108-clearNumSprite.getWidth()+18,658);
		
		nextNumSprite.setNum(nextTime());
		nextNumSprite.setPosition(219,924);
		
		lastNumSprite.setNum(lastTime());
		lastNumSprite.setPosition(473,924);
		
		jiangActor.setRegion(jiangRegions[nextGiftIndex()], 0, 0);
	}
	/**
	 * Slot distance from the last signed slot to the next gift slot, e.g. dayCount 3 finds slot 5
	 * and returns 2, dayCount -1 finds slot 2 and returns 3; 0 when no gift slot remains.
	 */
	private int nextTime(){
		for (int i = dayCount+1; i < DATA_TYPE.length; i++) {
			if (DATA_TYPE[i]!=-1) {
				return i - dayCount;
			}
		}
		return 0;
	}
	/**
	 * Gift type of the next gift slot, falling back to 7 past the last one so jiangRegions is
	 * indexed in range.
	 */
	private int nextGiftIndex(){
		for (int i = dayCount+1; i < DATA_TYPE.length; i++) {
			if (DATA_TYPE[i]!=-1) {
				return DATA_TYPE[i];
			}
		}
		return 7;
	}
	/**
	 * Days left in the month counting today, e.g. 3 on the 28th of a 30-day month.
	 */
	private int clearTime(){
		return maxDay-monthDay+1;
	}
	/**
	 * Slots left before slot 27, the last gift, e.g. 7 when dayCount is 20; never below 0.
	 */
	private int lastTime(){
		return Math.max(0, 27 - dayCount);
	}
	/**
	 * Bound compared against dayCount for offering make-up: in the install month it is the days
	 * since the install day, otherwise yesterday's day of month, capped at 29 on the 31st; e.g. on
	 * the 10th of a later month it is 9.
	 */
	private int signTime(){
		return Global.firstInstall[1]==month&&Global.firstInstall[0]==year?
				monthDay - Global.firstInstall[2]:
				monthDay>30?29:monthDay-1;
	}
	/**
	 * Advances dayCount before the animation so the buttons update at once; the icon then moves to
	 * the new slot over 1 s and only then signs it, with exit paused until that slot's setSign
	 * resumes it.
	 */
	private void signIn() {
		dayCount++;
		qdButton.setVisible(!Global.isRegister&&monthDay<31);
		bqButton.setVisible(Global.isRegister&&dayCount<signTime());
		Util.pauseExit();
		final Common cm=commons.get(dayCount);
		Action action1=Actions.moveTo(cm.getX()-42.5f, cm.getY()-118, 1, Interpolation.linear);
		Action action2=new Action() {
			public boolean act(float delta) {
				cm.setSign();
				refurbishNumber();
				return true;
			}
		};
		icon.addAction(Actions.sequence(action1,action2));
		// Stores the year and month of this sign-in, which isFirstDay compares to detect a new
		// month.
		Global.firstInstall[3]=year;
		Global.firstInstall[4]=month;
	}
	/**
	 * Slides the panel off screen in 0.3 s, then runs the caller's callback and Util's show
	 * runnable before detaching.
	 */
	private void hide() {
		Action action1=Actions.moveTo(group.getX(), -1200, 0.3f,Interpolation.pow2In);
		Action run=Actions.run(new Runnable() {
			public void run() {
				if (runnable!=null) {
					runnable.run();
				}
				Util.getShow().run();
				remove();
			}
		});
		group.addAction(Actions.sequence(action1,run));
		
		// For rank 0 the tutorial hand is shown again if hidden.
		if (Global.myRank==0&&!Tutorial.hand.isVisible()) {
			Tutorial.hand.setVisible(true);
		}
	}
	private Calendar calendar;
	public void refurbishTime(){
		// The shared panel may be reopened on a later day, so the date is read anew.
		calendar=Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		monthDay = calendar.get(Calendar.DAY_OF_MONTH);
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	/**
	 * True only when Global.isFirstTime is set, today is not yet registered and the month or year
	 * saved by signIn differs from today's.
	 */
	public boolean isFirstDay(){
		refurbishTime();
		System.out.println("Receive.isFirstDay()"+Global.isFirstTime+" : "+Global.isRegister+" : "+monthDay);
		return Global.isFirstTime&&!Global.isRegister&&(Global.firstInstall[4]!=month||Global.firstInstall[3]!=year);
	}
	/**
	 * Creates the shared panel once, hides the current view through Util, then reloads regions,
	 * stores the callback and rebuilds.
	 */
	public static Receive showReceive(Runnable runnable){
		if (receive==null) {
			receive=new Receive();
		}
		Util.getHide().run();
		receive.initRegion();
		receive.setRunnable(runnable);
		receive.init();
		return receive;
	}
	@Deprecated
	public static Receive showReceive(){
		return showReceive(null);
	}
	/**
	 * giftsRegions gets lihe1 to lihe12 and jiangRegions jiang1 to jiang8, one preview per gift
	 * type.
	 */
	private void initRegion(){
		commonOpenRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","hdd");
		commonCloseRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","hdd0");
		giftsOpenRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","lhdd");
		giftsCloseRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","ldd");
		dibanDownRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","diban00000");
		dibanUpRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","diban11111");
		buqRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","buq");
		qiandRegion=GAssetsManager.getAtlasRegion("marketRecive.pack","qiand");
		for (int i = 0; i < giftsRegions.length; i++) {
			giftsRegions[i]=GAssetsManager.getAtlasRegion("marketRecive.pack","lihe"+(i+1));
		}
		for (int i = 0; i < jiangRegions.length; i++) {
			jiangRegions[i]=GAssetsManager.getAtlasRegion("marketRecive.pack","jiang"+(i+1));
		}
		closeRegion=GAssetsManager.getAtlasRegion("ui.pack","29");
		timeNumRegion=GAssetsManager.getAtlasRegion("ui.pack", "shuzijfdjs");
	}
}
