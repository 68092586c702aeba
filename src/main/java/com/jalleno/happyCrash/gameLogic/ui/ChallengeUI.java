/*
 * Shows a modal challenge panel over a dimmed full-screen shape. The static show call reuses one
 * shared instance, slides its panel up from below, picks a random pair of dialogue lines and
 * stores the ranks to challenge. The red button tries to take 59 through Global.changeMoney and,
 * if that works, submits a score for each of three ranks before handing control to
 * MainUI.isFirstLottery; the blue button opens ChallengeStart with the same ranks. The close
 * button, the red and blue buttons and the exit handler all go through hide, which slides the
 * panel away, runs an optional callback and removes this UI from its parent, keeping the instance
 * for the next show.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class ChallengeUI extends  Group{
	/**
	 * Indexed as [set][variant][line]: getText picks variant 0 or 1 of a set, and each variant
	 * holds two lines, the first shown in textDown and the second in textUp.
	 */
	private static String[][][] says = {
		{{"嘻嘻！加油吧，胜利就在","眼前"},
			{"你太棒了，目标离我们又",
			"靠近了一步。"
			}
		},
		{{"朝着布丁前进，让我们一",
			"起去打败大黑猫~" },
			{
				"夺回布丁大作战！让那大",
				"黑猫瞧瞧我们的厉害。"
				}
		},
		{{"哇哦！你的勇气让萌萌的",
			"小兔也充满了斗志。"},
			{
				"小兔欢快的掌声会为你带",
				"来满满的信心，加油哦~"
			}
		},
		{{"我的歌声会带给你好运，",
			"向着目标进击。啦啦啦~"},
			{
				"我要高声歌唱，胜利是属",
				"于你的。"}
			},
	};

	/**
	 * Holds all panel contents and is the part that slides; the dimming shape stays outside it and
	 * does not move.
	 */
	private Group group = new Group();

	private TextureRegion bgRegion = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "44");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion roleBGRegion = GAssetsManager.getTextureRegion("beiguang.png");
	
	private TextureRegion buttonBGRegion_red = GAssetsManager.getAtlasRegion("ui.pack", "08");
	private TextureRegion buttonBGRegion_blue = GAssetsManager.getAtlasRegion("ui.pack", "09");
	
	private TextureRegion buttonRegion_help = GAssetsManager.getAtlasRegion("mainui.pack", "qiuzhubig");
	private TextureRegion buttonRegion_open = GAssetsManager.getAtlasRegion("mainui.pack", "anniuzi2");
	private TextureRegion buttonRegion_challenge = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");
	

	private TextureRegion dialogueBGRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");
	
	/**
	 * Created on the first show and reused, so init runs once and its actors and listeners stay in
	 * place across later shows.
	 */
	public static ChallengeUI ui;
	
	private Group help;
	private Group open;
	private Group blue;
	
	private GSimpleAnimation role;
	
	private String roleName;
	private TextureAtlas roleAtlas;
	
	private TextActor textDown;
	private TextActor textUp;
	
	public ShapeActor challengeShape;
	
	
	/**
	 * Replaced on every show and read by both buttons; the red button reads indices 0 to 2, so the
	 * array needs at least three entries.
	 */
	private int []challengeRank;
	
	
	public ChallengeUI()
	{
		// Picked only once here, so while the shared instance lives every later show plays the
		// same animal animation.
		roleName = RankChoose.animalAnimations[MathUtils.random(RankChoose.animalAnimations.length-1)];
		roleAtlas = GAssetsManager.getTextureAtlas("panda.pack");
		init();
	}
	
	void init()
	{
		
		setSize(640, 1136);
		
		challengeShape = new ShapeActor();
		challengeShape.setSize(640, 1136);
		challengeShape.setColor(0, 0, 0, 0.6f);
		addActor(challengeShape);
		
		addActor(group);
		
		Actor bg = new TextureActor(bgRegion);
		group.addActor(bg);
		
		Actor title = new TextureActor(titleRegion);
		title.setPosition(108,15);
		group.addActor(title);

		Actor close = new TextureButton(closeRegion);
		close.setPosition(520,22);
		group.addActor(close);
	
		// Acts on touch down instead of release, so the sound, the return to the main UI and hide
		// all start on the first contact.
		close.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) 
			{
				GSound.playSound("button.mp3");
				MainUI.showAction();
				Util.getExit();
				hide(null);
				return true;
			}
		});
		
		
		
		RoleBG roleBG = new RoleBG();
		roleBG.setPosition(240,308);
		
		TextureActor dialogueBG = new TextureActor(dialogueBGRegion);
		dialogueBG.setPosition(148,84);
		group.addActor(dialogueBG);
		
		
		BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
		TextActor.TextFont fontGroup = new TextActor.TextFont();
		fontGroup.clear();
		
		textDown = new TextActor(font, "哇哦！你的勇气让萌萌胆",false);
		textDown.setColor(0,0.0666667f,0.4117647f, 1f);
		textDown.setScale(1.4f);
		fontGroup.addActor(textDown);
		
		textUp = new TextActor(font, "小的小兔也充满了斗志。",false);
		textUp.setColor(0,0.0666667f,0.4117647f, 1f);
		textUp.setScale(1.4f);
		textUp.setY(55);
		fontGroup.addActor(textUp);
		
		
		// The texts are scaled 1.4 inside a group scaled 0.65, so they draw at about 0.91 of the
		// font size.
		fontGroup.setScale(0.65f);
		fontGroup.setPosition(164, 115);
		group.addActor(fontGroup);
	
		
		role = new GSimpleAnimation();
		role.setScale(0.8f);
		role.setPosition(276, 530);
		
		GClipGroup clipGroup = new GClipGroup();
		// Limits the role animation to a 640 by 540 area starting at the group's origin.
		clipGroup.setClipArea(0, 0, 640, 0+540);
		clipGroup.addActor(role);
		group.addActor(clipGroup);
		
		open = new Group();
		open.setBounds(88,540,380,68);
		// The origin is the pivot for the press scaling below; for the 310 by 68 blue group, (155,
		// 34) is its exact centre.
		open.setOrigin(155,34);
		
		TextureActor buttonBG = new TextureActor(buttonBGRegion_red);
		open.addActor(buttonBG);
		
		TextureActor char1  =new TextureActor(buttonRegion_open);
		char1.setPosition(53,7);
		
		// Built with the firstLottery value at construction time; show sets its visibility again
		// on each call.
		smallBox = MainUI.SmallBox(Global.firstLottery, 380, 35);
		
		open.addActor(char1);
		group.addActor(open);
		open.addActor(smallBox);

		
		blue = new Group();
		blue.setBounds(88, 640, 310, 68);
		blue.setOrigin(155,34);
		
		
		TextureActor buttonBG_blue = new TextureActor(buttonBGRegion_blue);
		blue.addActor(buttonBG_blue);
		
		TextureActor char2  =new TextureActor(buttonRegion_challenge);
		char2.setPosition(148,18);
		
		
		blue.addActor(char2);
		group.addActor(blue);
		
		open.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Shrinks to 0.9 while pressed and touchUp restores 1, giving press feedback
				// around the origin set above.
				open.addAction(Actions.scaleTo(0.9f,0.9f, 0.15f));
				GSound.playSound("button.mp3");
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				open.addAction(Actions.scaleTo(1f,1f, 0.15f));
				
				// Only a successful change continues into hide and the score submission; otherwise
				// ConfigUI.fee15 runs and the panel stays open.
				if(Global.changeMoney(-59)) {
					Util.getExit();
					hide(new Runnable() {
						@Override
						public void run() {
							Global.startTime = 1;
							// Groups of 16 fruit numbers starting at 36 map to one index, e.g.
							// curFruit 52 gives (52-36)/16 = 1.
							int index = (RankChoose.curFruit-36)/16;
							// Submits the third entry of each challenged rank's scores array, with
							// i as the slot 0 to 2.
							for(int i=0;i<3;i++)
							Global.submitScore(Data.getRankData(challengeRank[i]).scores[2],index,i);
							
							// This continuation runs when isFirstLottery calls it; it restores the
							// main UI, sets autoNext and calls yunLock.change.
							MainUI.isFirstLottery(new Runnable() {
								@Override
								public void run() {
									MainUI.showAction();
									RankChoose.autoNext = true;
									RankChoose.me.yunLock.change();
								}
							});
							
							
							
						}
					});
				}else ConfigUI.fee15();
				
		
			}
		});
		
		
		blue.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				blue.addAction(Actions.scaleTo(0.9f,0.9f, 0.15f));
				GSound.playSound("button.mp3");
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				blue.addAction(Actions.scaleTo(1f,1f, 0.15f));
				Util.getExit();
				// ChallengeStart is added to the ui layer only after the slide-out ends, just
				// before this UI removes itself.
				hide(new Runnable() {
					@Override
					public void run() {
						GStage.addToLayer(GLayer.ui, ChallengeStart.show(challengeRank));
					}
				});
			}
		});

	}
	Actor smallBox;
	
	/**
	 * Callers invoke Util.getExit before this, pairing with the exit handler registered in show.
	 */
	private void hide(final Runnable runnable)
	{
		// No touch reaches the panel while it slides out, so a second one starts no second hide.
		group.setTouchable(Touchable.disabled);
		// Moves down to y -950 in 0.3 seconds with pow2In, starting slow and speeding up as it
		// leaves.
		Action move = Actions.moveTo(group.getX(), -950,0.3f,Interpolation.pow2In);
		
		Action end = Actions.run(new Runnable()
		{
			@Override
			public void run() {
				if(runnable!=null)runnable.run();
				// Runs after the callback, so the callback still sees this UI attached to its
				// parent.
				remove();
			}
		});
		
		
		group.addAction(Actions.sequence(move,end));
	}
	
	
	/**
	 * Returns the shared instance; the caller adds it to a stage layer, and hide removes it again.
	 */
	public static ChallengeUI show(int []challengeRank)
	{
		if(ui == null) ui = new ChallengeUI();
		// Resets the state left by an earlier hide: the panel goes back below the screen and touch
		// is turned on again.
		ui.group.setPosition(28,-900);
		ui.group.setTouchable(Touchable.enabled);
		
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				ui.hide(null);
				MainUI.showAction();
			}
		});
		
		ui.smallBox.setVisible(!Global.firstLottery);
		
		// Rises to y 130 in 0.2 seconds, then the damp2 move settles it at y 150 over 0.4 seconds.
		Action move = CustomActions.goTo(28, 130, 0.2f);
		Action damp = CustomActions.goTo(28, 150, 0.4f,CustomActions.damp2);
		ui.group.addAction(Actions.sequence(move,damp));
		
		int rnum =MathUtils.random(RankChoose.animalAnimations.length-1);
		
		ui.roleAtlas = GAssetsManager.getTextureAtlas("panda.pack");
		ui.role.setAtlas(ui.roleAtlas);
		ui.role.changeAnimation(ui.roleName, "g_1");
		
		String lines[] = getText(rnum);
		ui.textDown.setText(lines[0]);
		ui.textUp.setText(lines[1]);
		
		ui.challengeRank = challengeRank;
		
		// The red button is hidden when Global.getCount returns 3 for the current fruit and these
		// ranks.
		ui.open.setVisible(Global.getCount(RankChoose.curFruit, challengeRank)!=3);
		
		
		return ui;
	}
	
	/**
	 * id selects the line set, so it must lie in 0 to 3; the variant within that set is chosen at
	 * random.
	 */
	public static String [] getText(int id)
	{
		int index = MathUtils.random(0, 1);
		return says[id][index];

	}
	
	/**
	 * Draws the glow region centred on its position under additive blending.
	 */
	class RoleBG extends Actor
	{
		public RoleBG()
		{

		}
		@Override
		public void draw(Batch batch, float parentAlpha) {		
			// additive blending for the glow, then back to normal alpha blending
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			batch.setColor(getColor());
			// Both offsets subtract half the region width, so the region is centred on the actor's
			// position only when it is square.
			batch.draw(roleBGRegion,getX()-roleBGRegion.getRegionWidth()/2, getY()-roleBGRegion.getRegionWidth()/2);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}	
	}
	

}
