/*
 * Builds the main-menu overlay: life and money counters, a shop button, and icon buttons that each
 * sit with a caption image in their own Group and open a popup on the top layer when touched. The
 * icon groups are static, so the static methods showScale, recoverScale and showAction can shrink,
 * restore or pop in the whole set from anywhere. Those methods dereference the statics, so a
 * MainUI must be constructed first, and each new MainUI replaces them. initIcon attaches the gift,
 * first-gift and star widgets according to Global.myRank, then updateSite rearranges them. Time
 * formatting, first-lottery gating and a timed-out dialog are also provided.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.ActiveGiftsData;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Receive;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;

/**
 * Also a Group, so every widget built in init is drawn and hit-tested as one of its children.
 */
public class MainUI extends Group {
	
	/**
	 * Sound file played on every button touch in this class.
	 */
	private String buttonSound = "button.mp3";
	/**
	 * Font shared by the remindPoint badge numbers and the taskTalk dialog text.
	 */
	private BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");
	private TextureRegion shopIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn012");
	private TextureRegion shopRegion=GAssetsManager.getAtlasRegion("mainui.pack", "49");
	private TextureRegion messageRegion=GAssetsManager.getAtlasRegion("mainui.pack", "ems");
	private TextureRegion redPointRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn017");
	private TextureRegion receiveRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainqiandao");
	private TextureRegion receiveIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn021");
	private TextureRegion bullIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn022");
	private TextureRegion bullRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn023");
	private TextureRegion replyIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn020");
	private TextureRegion moreIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "more1");
	private TextureRegion cgIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "cg2");
	private TextureRegion replyRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainkefu");
	private TextureRegion moreRegion=GAssetsManager.getAtlasRegion("mainui.pack", "more2");
	private TextureRegion cgRegion=GAssetsManager.getAtlasRegion("mainui.pack", "cg1");
	private TextureRegion rxRegion=GAssetsManager.getAtlasRegion("mainui.pack", "rx1");
	private TextureRegion rxIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "rx");
	private TextureRegion messageIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn013");
	/**
	 * Static so the static animation methods can scale it; it is created at the very end of init.
	 */
	private static SetupUI setupUI;
	private TextureRegion paiHangRegion=GAssetsManager.getAtlasRegion("mainui.pack", "shaokao");
	private TextureRegion paiHangIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn016");
	private TextureRegion rookieIconRegion=GAssetsManager.getAtlasRegion("mainui.pack", "xinshoutubiao");
	private TextureRegion rookieRegion=GAssetsManager.getAtlasRegion("mainui.pack", "xinshou");
	private TextureRegion jihuomaRegion=GAssetsManager.getAtlasRegion("mainui.pack", "diban520");
	public  MarketUI marketUI;
	/**
	 * The life and money counters are static so the animation methods reach them; both are created
	 * in init.
	 */
	public static MoneyPop moneyGroup;
	public static LifePop lifeGroup;
	
	/**
	 * These three gift widgets are built in init but attached to this group only later, by
	 * initIcon and initXSIcon.
	 */
	public static GiftUI giftGroup;
	public static GiftUI xsGroup;
	public static GiftUI yfGroup;
	
	/**
	 * Attached by initIcon only once Global.myRank exceeds 9.
	 */
	private static StarCollection starGroup;
	public static TextureActor activationCode;
	
	/**
	 * Each of these groups holds one ScaleButton plus its caption image; the origin set in the
	 * constructor is the pivot for the scaleTo actions below.
	 */
	public static Group sginGroup;
	public static Group bullGroup;
	public static Group replyGroup;
	public static Group messageGroup;
	public static Group shopGroup;
	public static Group paiHangGroup;
	public static Group rookieGroup;
	public static Group moreGroup;
	public static Group chuangguanGroup;
	public static Group rexgroup;
	/**
	 * The containers are created before init because init adds each button and caption into them.
	 */
	public MainUI() {
		shopGroup=new Group();
		sginGroup=new Group();
		bullGroup=new Group();
		replyGroup=new Group();
		moreGroup=new Group();
		chuangguanGroup=new Group();
		rexgroup=new Group();
		messageGroup=new Group();
		paiHangGroup=new Group();
		rookieGroup=new Group();
		shopGroup.setSize(65, 55);
		// Scale pivots at (25,25), not the exact centre of the 65x55 box, so shrinking drifts
		// slightly toward the upper right.
		shopGroup.setOrigin(25,25);
		shopGroup.setPosition(140,1010);
		
     	sginGroup.setSize(64, 53);
		sginGroup.setOrigin(32, 26);
		sginGroup.setPosition(15,155);
		
		paiHangGroup.setSize(64, 80);
		paiHangGroup.setOrigin(32, 40);
		paiHangGroup.setPosition(515,1010);
		
		rookieGroup.setSize(64, 80);
		rookieGroup.setOrigin(32, 40);
		rookieGroup.setPosition(400,1010);
		
		bullGroup.setSize(64, 60);
		bullGroup.setOrigin(32, 30);
		bullGroup.setPosition(15,305);
		
		messageGroup.setSize(64, 78);
		messageGroup.setOrigin(32, 30);
		messageGroup.setPosition(25,325);
	
		replyGroup.setSize(64, 60);
		replyGroup.setOrigin(32, 30);
		replyGroup.setPosition(15,455);
		
		moreGroup.setSize(64, 60);
		moreGroup.setOrigin(32, 30);
		moreGroup.setPosition(15,600);
		
		chuangguanGroup.setSize(64, 60);
		chuangguanGroup.setOrigin(32, 30);
		chuangguanGroup.setPosition(15,750);
		
		rexgroup.setSize(64, 60);
		rexgroup.setOrigin(32, 30);
		rexgroup.setPosition(15,880);
		// Must run after every container above exists, since init fills them and adds them to this
		// group.
		init();
	}
	
	private void init() {
		// Static so other code can reach it; it is only an image here and has no listener.
		activationCode=new TextureActor(jihuomaRegion);
		activationCode.setPosition(0, 888);
		this.addActor(activationCode);
		lifeGroup=new LifePop(true);
		// Before opening the life shop, addRunable registers this HUD's recoverScale/showScale
		// pair with Util.
		lifeGroup.setListener(new Runnable() {
			
			@Override
			public void run() {
				MainUI.addRunable();
				GSound.playSound(buttonSound);
				showLifeShop();
			}
		});
		lifeGroup.setPosition(15, 6);
		this.addActor(lifeGroup);
		/*** 金钱显示*/
		moneyGroup=new MoneyPop(true);
		moneyGroup.setPosition(516, 6);
		moneyGroup.setListener(new Runnable() {
			
			@Override
			public void run() {
				MainUI.addRunable();
				GSound.playSound(buttonSound);
				showMoneyShop();
			}
		});
		this.addActor(moneyGroup);
		ScaleButton shopButton=new ScaleButton(); //商城开关
		shopButton.setSize(170, 54);
		// The ScaleButton is given an explicit 170x54 size, presumably to fix the area that
		// receives touches.
		shopButton.addActor(new TextureActor(shopIconRegion),0,0);
		TextureActor shop=new TextureActor(shopRegion);
		// Returning true claims the touch, so the shop opens on press rather than on release.
		shopButton.addListener(new InputListener() {
		
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addRunable();
				GSound.playSound(buttonSound);
				showItemShop();

				return true;
			}

			
		});
		shopButton.setPosition(2, 0);
		shopGroup.addActor(shopButton);
		shop.setPosition(0, 85);
		shopGroup.addActor(shop);
		this.addActor(shopGroup);
		giftGroup=new GiftUI();
		// Unlike the other two, this GiftUI gets the string "xs4Time"; it is later shown with
		// showXSCount.
		xsGroup=new GiftUI("xs4Time");
		yfGroup=new GiftUI();
		// initIcon sets the same position again before attaching this group.
		yfGroup.setPosition(520, 150);
		starGroup=new StarCollection();
		starGroup.setPosition(280,1010);
		/***sginGroup 签到窗口*/
		luckButton=new ScaleButton(); 
		luckButton.setSize(50,60);
		luckButton.addActor(new TextureActor(receiveIconRegion),0,0);
		TextureActor luckActor = new TextureActor(receiveRegion);
		// Badge reading "1". Its action returns false, so it never finishes and runs every frame,
		// keeping the badge visible exactly while Global.isRegister is false.
		final Group dotRed=remindPoint(!Global.isRegister,1);
		dotRed.addAction(new Action(){
			public boolean act(float delta) {
				dotRed.setVisible(!Global.isRegister);
				return false;
			}
		});
		luckButton.addActor(dotRed,70,0);
		luckButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						MainUI.addRunable();
						// Receive.showReceive is passed null, and the result is pushed to the top
						// layer.
						GStage.addToLayer(GLayer.top, Receive.showReceive(null));
						return true;
					}

				});
		luckButton.setPosition(0, 0);
		sginGroup.addActor(luckButton);
		luckActor.setPosition(-2, 85);
		sginGroup.addActor(luckActor);
		addActor(sginGroup);
		/***bullGroup 公告窗口*/
		 ScaleButton bullButton=new ScaleButton(); 
		 bullButton.setSize(50,60);
		 bullButton.addActor(new TextureActor(bullIconRegion),0,0);
		// Badge reading "3", hidden until initIcon shows it when Global.myRank is above 3.
		bullThree=remindPoint(true,3);
		 bullThree.setVisible(false);
		 bullButton.addActor(bullThree,70,0);
		 TextureActor bullActor=new TextureActor(bullRegion);
		 bullButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						MainUI.addRunable();
						Bulletin bulletin=Bulletin.showBulletin(null);
						GStage.addToLayer(GLayer.top, bulletin);
						return true;
					}

				});
		 bullButton.setPosition(0, 0);
		 bullGroup.addActor(bullButton);
		 bullActor.setPosition(0, 85);
		 bullGroup.addActor(bullActor);
			this.addActor(bullGroup);
		/***replyGroup 回复消息窗口*/
		ScaleButton replyButton=new ScaleButton(); 
		replyButton.setSize(50,60);
		replyButton.addActor(new TextureActor(replyIconRegion),0,0);
		TextureActor replyActor=new TextureActor(replyRegion);
		// Same pattern as the shop: addRunable is registered before About.show opens its view.
		replyButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						MainUI.addRunable();
						About.show();
						return true;
					}

				});
		replyButton.setPosition(0, 0);
		replyGroup.addActor(replyButton);
		replyActor.setPosition(-2, 90);
		replyGroup.addActor(replyActor);
		this.addActor(replyGroup);
		/***moreGroup 更多游戏
		 * **/
		ScaleButton moreButton=new ScaleButton();
		moreButton.setSize(50,60);
		moreButton.addActor(new TextureActor(moreIconRegion),0,0);
		TextureActor moreActor=new TextureActor(moreRegion);
		// This listener skips addRunable, so no restore pair is registered for the external
		// more-games call.
		moreButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						GMessage.moreGame();
						return true;
					}
				});
		moreGroup.addActor(moreButton);
		moreActor.setPosition(-2, 90);
		moreGroup.addActor(moreActor);
		this.addActor(moreGroup);
		/***chuangguanGroup 七日窗口*/
		ScaleButton cgButton=new ScaleButton(); 
		cgButton.setSize(50,60);
		cgButton.addActor(new TextureActor(cgIconRegion),0,0);
		TextureActor cgActor = new TextureActor(cgRegion);
		cgButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 GSound.playSound(buttonSound);
					// Instead of addRunable, the HUD is shrunk immediately and showAction is
					// handed to the seven-day gift view as its callback, so the icons pop back in
					// when that view calls it.
					showScale();
					DiscountGift.show().sevenGift(new Runnable() {
						@Override
						public void run() {
							showAction();
						}
					});

						return true;
					}
				});
		chuangguanGroup.addActor(cgButton);
		cgActor.setPosition(-2, 90);
		chuangguanGroup.addActor(cgActor);
	  this.addActor(chuangguanGroup);
	  /***rexgroup 热销排行*/
	    ScaleButton rxButton=new ScaleButton(); 
		rxButton.setSize(50,60);
		rxButton.addActor(new TextureActor(rxIconRegion),0,0);
		TextureActor rxActor = new TextureActor(rxRegion);
		rxButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				 GSound.playSound(buttonSound);
					showScale();
					// Same shrink-then-callback pattern as the seven-day button, via showRXGift.
					DiscountGift.show().showRXGift(new Runnable() {
						@Override
						public void run() {
							showAction();
						}
					});
						return true;
					}
				});
		rexgroup.addActor(rxButton);
		rxActor.setPosition(-2, 90);
		rexgroup.addActor(rxActor);
	  this.addActor(rexgroup);
		/***messageGroup 消息窗口（未加入舞台）*/
		ScaleButton messageButton=new ScaleButton();
		messageButton.setSize(50,58);
		messageButton.addActor(new TextureActor(messageIconRegion),0,0);
		TextureActor messageActor=new TextureActor(messageRegion);
		// Only plays the sound; touching it opens nothing.
		messageButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						return true;
					}

				});
		messageButton.setPosition(0, -45);
		messageGroup.addActor(messageButton);
		messageActor.setPosition(-5, 10);
		messageGroup.addActor(messageActor);
		/***paiHangGroup 排行榜窗口*/
		ScaleButton paiHangButton=new ScaleButton(); 
		paiHangButton.setSize(50,60);
		paiHangButton.addActor(new TextureActor(paiHangIconRegion),0,0);
		TextureActor paiHangActor=new TextureActor(paiHangRegion);
		paiHangButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						MainUI.addRunable();
						GStage.addToLayer(GLayer.top, Ranking.show());
						return true;
					}

				});
		paiHangButton.setPosition(2, 0);
		paiHangGroup.addActor(paiHangButton);
		paiHangActor.setPosition(0, 84);
		paiHangGroup.addActor(paiHangActor);
		this.addActor(paiHangGroup);
		/***rookieGroup 新手任务窗口*/
		ScaleButton rookieButton=new ScaleButton(); 
		rookieButton.setSize(50,60);
		rookieButton.addActor(new TextureActor(rookieIconRegion),0,0);
		TextureActor rookieActor=new TextureActor(rookieRegion);
		rookieButton.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
						GSound.playSound(buttonSound);
						MainUI.addRunable();
						GStage.addToLayer(GLayer.top, TaskUI.show());
						return true;
					}

				});
		rookieButton.setPosition(0, 0);
		rookieGroup.addActor(rookieButton);
		rookieActor.setPosition(-2, 85);
		rookieGroup.addActor(rookieActor);
		// Shown only while TaskUI still has unfinished tasks; updateSite removes the group
		// entirely once all are done.
		rookieGroup.setVisible(!TaskUI.isCompleteAllTask());
		this.addActor(rookieGroup);
		// Added last, so it draws above the other children and receives touches first where they
		// overlap.
		setupUI=new SetupUI();
		addActor(setupUI);
	}
	
	/**
	 * Thresholds: above 0 (and not isYiFen) adds yfGroup, above 1 adds giftGroup, above 9 adds
	 * starGroup. Example: myRank 5 with isYiFen false attaches yfGroup and giftGroup, skips
	 * starGroup and shows bullThree because 5 > 3. The isAscendantOf guards let this be called
	 * repeatedly without re-adding widgets or restarting their counters.
	 */
	public void initIcon(){
		if(Global.myRank>0&&!Global.isYiFen){
			if(!isAscendantOf(yfGroup)){
				// Drops any scale or visibility actions queued by showScale/showAction while the
				// group was detached, so they do not start playing the moment it is attached.
				yfGroup.clearActions();
				yfGroup.showYFCount();
				yfGroup.setPosition(520, 150);
				addActor(yfGroup);
			}
		}
		if(Global.myRank>1){
			if(!isAscendantOf(giftGroup)){
				giftGroup.clearActions();
				giftGroup.showCountDown();
				// This value never survives: updateSite, called at the end of initIcon, always
				// moves giftGroup to y 300 or 150.
				giftGroup.setPosition(520, 255);
				addActor(giftGroup);
			}	
		}
		if(Global.myRank>9){
			if(!isAscendantOf(starGroup)){
				starGroup.clearActions();
				addActor(starGroup);
			}
		}
		// Same as visible only when myRank > 3.
		bullThree.setVisible(Global.myRank<=3?false:true);
		initXSIcon();
		updateSite();
	}
	public void initXSIcon(){
		// Like initIcon, this attaches at most once, guarded by isAscendantOf.
		if(Global.isXSGifts){
			if(!isAscendantOf(xsGroup)){
				xsGroup.clearActions();
				xsGroup.showXSCount();
				xsGroup.setPosition(520, 450);
				addActor(xsGroup);
			}
		}
	}
	/**
	 * With isYiFen false, giftGroup sits at y 300 above yfGroup at 150; once isYiFen is true,
	 * giftGroup takes the 150 slot. xsGroup stays at 450 either way.
	 */
	public void updateSite(){
		System.err.println("MainUI.updateSite().Global.isYf===="+Global.isYiFen);
		if(!Global.isYiFen){
			giftGroup.setPosition(520, 300);
			xsGroup.setPosition(520, 450);
		}else{
			giftGroup.setPosition(520, 150);
			xsGroup.setPosition(520, 450);
		}
		// Once every task is done, the rookie icon is detached, and starGroup is reset to its
		// initial spot beside where that icon stood.
		if(TaskUI.isCompleteAllTask()){
			rookieGroup.remove();
			starGroup.setPosition(280, 1010);
		}
	}
	public float getStarY(){
		// Reads the star widget's current y and logs it before returning it.
		float y=starGroup.getY();;
		System.out.println("MainUI.getStarY()"+y);
		return y;
	}
	private Group  bullThree;
	private ScaleButton luckButton;
	/**
	 * Builds a 30x30 red badge: the dot image plus a centred white number, where index is the
	 * printed digit and isVisi is the starting visibility.
	 */
	public Group remindPoint(boolean isVisi,int index){
		Group remindGroup=new Group();
		remindGroup.setSize(30, 30);
		remindGroup.setVisible(isVisi);
		TextureActor redPoint=new TextureActor(redPointRegion);
		redPoint.setPosition(0, 0);
		remindGroup.addActor(redPoint);
		TextActor remindNum=new TextActor(font, index+"", false, Align.center);
		remindNum.setSize(25,26);
		remindNum.setOriginX(12);
		remindNum.setColor(1, 1, 1, 1);
		remindNum.setPosition(4.5f, 0);
		remindGroup.addActor(remindNum);
		return remindGroup;
	}
	/**
	 * Takes milliseconds and gives mm:ss; minutes are not capped at 59. Examples: 125500 gives 125
	 * s, which formats as "02:05"; 3720000 gives "62:00".
	 */
	public static String formatTime(float time){
		String zero0,zero1;
		int temp=(int)(time/1000);
		int min=temp/60;
		int sec=temp%60;
		zero0=min<10?"0":"";
		zero1=sec<10?"0":"";
		return zero0+min+":"+zero1+sec;
	}
	/**
	 * Takes milliseconds and gives hh:mm:ss. Example: 3725000 gives 3725 s, so hour 1, remainder
	 * 125, min 2, sec 5, which formats as "01:02:05". An int argument selects this long overload
	 * over the float one, because long is the more specific widening.
	 */
	public static String formatTime(long time){
		String zero0,zero1,zero2;
		int temp=(int)(time/1000);
		int hour=temp/3600;
		temp=temp%3600;
		int min=temp/60;
		int sec=temp%60;
		zero0=hour<10?"0":"";
		zero1=min<10?"0":"";
		zero2=sec<10?"0":"";
		return zero0+hour+":"+zero1+min+":"+zero2+sec;
	}
	private void showLifeShop(){
		// LessLife is a shared instance; show(true) prepares it before it is pushed onto the top
		// layer.
		LessLife shop=LessLife.getInstance();
		shop.show(true);
		GStage.addToLayer(GLayer.top, shop);
	}
	private void showMoneyShop(){
		
		// The money counter opens the market with argument 2, the shop button with 0.
		GStage.addToLayer(GLayer.top,MarketUI.show(2));
	}
	private void showItemShop(){
		
		GStage.addToLayer(GLayer.top, MarketUI.show(0));
	}
	
	private void showInputActive(){
		// Opens the platform text-input dialog. Entered text is passed straight to
		// ActiveGiftsData.getActiveGifts, and cancelling does nothing.
		Gdx.input.getTextInput(new Input.TextInputListener() {
			
			@Override
			public void input(String text) {
				ActiveGiftsData.getActiveGifts(text);
			}
			
			@Override
			public void canceled() {
				
			}
		}, "请输入激活码", "", "");
	}
	/**
	 * Returns the "xxzi" particle effect from effect.pack, placed at x,y.
	 */
	public static Actor SmallBox(boolean isFirstLottery,int x,int y) {
		XparticleActor actor = XparticleActor.getInstance("xxzi", GAssetsManager
				.getTextureAtlas("effect.pack"));
		actor.setPosition(x, y);
		return actor;
	}
	/**
	 * If isTrue is set, the callback runs at once and the method returns true. Otherwise the
	 * FirstLottery popup is shown with the callback handed to it, and the method returns false.
	 */
	public static boolean isFirstLottery(boolean isTrue,Runnable runnable){
		if(isTrue){
			if(runnable!=null){
				runnable.run();
			}
			return true;
		}else{
			GStage.addToLayer(GLayer.top, FirstLottery.show(runnable));
			return false;
		}
	}
	/**
	 * Same as the overload above, but the gate is Global.firstLottery.
	 */
	public static boolean isFirstLottery(Runnable runnable){
		if(Global.firstLottery){
			if(runnable!=null){
				runnable.run();
			}
			return true;
		}else{
			GStage.addToLayer(GLayer.top, FirstLottery.show(runnable));
			return false;
		}
	}


	public static void addRunable() {
		// Clears Util's previous pair first, so only the latest registration is kept; recoverScale
		// is passed as the first runnable and showScale as the second.
		Util.clearShowAndHide();
		Util.addShowAndHide(new Runnable() {
			
			@Override
			public void run() {
				recoverScale();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				showScale();
			}
		});
	}
	
	//==============================show action==========================

	public static void showScale(){
		// Shrinks each HUD group to half scale over 0.1 s, then hides it. The life and money
		// counters are cleared first because recoverScale and showAction leave a Util.autoScale
		// action on them. chuangguanGroup and rexgroup are not in this list.
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		setupUI.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		shopGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		lifeGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		moneyGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		giftGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		xsGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		yfGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		starGroup.addAction(sequence(scaleTo(0.5f,0.5f,0.1f),visible(false)));
		sginGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		bullGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		replyGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		moreGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		messageGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		paiHangGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
		rookieGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.1f),visible(false)));
	}
	public static void recoverScale(){
		// Shows each group again and grows it back to full size over 0.2 s. The life and money
		// counters then resume Util.autoScale. yfGroup stays hidden once Global.isYiFen is true.
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		setupUI.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		shopGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		lifeGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f),Util.autoScale()));
		moneyGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f),Util.autoScale()));
		giftGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		xsGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		yfGroup.addAction(sequence(visible(!Global.isYiFen),scaleTo(1, 1, 0.2f)));
		starGroup.addAction(sequence(visible(true),scaleTo(1,1,0.2f)));
		sginGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		bullGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		replyGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		moreGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		messageGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		paiHangGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
		rookieGroup.addAction(sequence(visible(true),scaleTo(1, 1, 0.2f)));
	}
	
	public static void showAction(){
		// Pop-in effect: hide, snap to 0.1 scale in 0.01 s, show, then grow to full size over 0.2
		// s. setupUI and shopGroup keep any earlier actions; only the life and money counters are
		// cleared first.
		setupUI.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		shopGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		
		lifeGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f),Util.autoScale()));
		moneyGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f),Util.autoScale()));
		
		giftGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		xsGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		yfGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(!Global.isYiFen),scaleTo(1, 1, 0.2f)));
		starGroup.addAction(sequence(visible(false),scaleTo(0.1f,0.1f,0.01f),visible(true),scaleTo(1,1,0.2f)));
		sginGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		bullGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		replyGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		moreGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		messageGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		paiHangGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
		rookieGroup.addAction(sequence(visible(false),scaleTo(0.1f, 0.1f,0.01f),visible(true),scaleTo(1, 1, 0.2f)));
	}
	public static void downActions(Actor actor){
		// Squashes toward 1.06 x 0.83 over 0.8 s with damp4, then repeats a linear scaleTo
		// forever, since repeat(-1) is libGDX's forever count, so the sequence never completes.
		actor.addAction(sequence(CustomActions.scaleTo(1.06f, 0.83f,0.8f,CustomActions.damp4),
				repeat(-1, CustomActions.scaleTo(0.927f, 0.873f,1,CustomActions.linear))));
	}
	public static void upActions(Actor actor){
		// Same shape as downActions, with a wider, less flattened target.
		actor.addAction(sequence(CustomActions.scaleTo(1.08f, 0.92f,1,CustomActions.damp4),
				repeat(-1, CustomActions.scaleTo(1.06f, 0.94f,1,CustomActions.linear))));
	}
	//=================================================================================
	
	public void taskTalk(){
		// Shows a full-screen 640x1136 overlay: a black layer at 0.6 alpha, a speech bubble, its
		// text and a character image.
		final Group monkeyGroup = new Group();
		monkeyGroup.setSize(640, 1136);
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0.0f, 0.0f, 0.0f, 0.6f);
		monkeyGroup.addActor(shapeActor);
		
		TextureActor talkActor = new TextureActor(GAssetsManager.getTextureRegion("teach/38.png"));
		talkActor.setPosition(40, 250);
		monkeyGroup.addActor(talkActor);
		
		TextActor textActor = new TextActor(font, "时间已经到啦，试练\n结束！宝贝我就拿走咯~", true);
		textActor.setColor(Color.BLACK);
		textActor.setScale(0.8f);
		textActor.setPosition(100, 335);
		monkeyGroup.addActor(textActor);
		

		TextureActor monkeyActor = new TextureActor(GAssetsManager.getTextureRegion("teach/37.png"));
		monkeyActor.setPosition(340, 300);
		monkeyGroup.addActor(monkeyActor);
		
		// Registers the overlay's removal as Util's exit runnable, so any code that runs that exit
		// also closes the dialog.
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				monkeyGroup.remove();
			}
		});

		// A touch anywhere on the overlay runs the currently registered exit, which is the removal
		// above unless something replaced it since.
		monkeyGroup.addListener(new InputListener(){
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit().run();
				return true;
			}
		});
		GStage.addToLayer(GLayer.top, monkeyGroup);
	}
	/**
	 * Only delegates to Group.remove and returns its result.
	 */
	public boolean remove() {
		return super.remove();
	}
	
}
