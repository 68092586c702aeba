/*
 * Shows a full-screen modal notice panel whose pages slide sideways inside a clipped window.
 * showBulletin reuses one static instance: it hides other UI through Util, loads texture regions,
 * rebuilds every actor in init, then the panel drops in from below. A single index field is shared
 * by the arrow buttons, the swipe listener, the "know" button and the arrows' per-frame visibility
 * checks. The listeners array runs parallel to contents, and whether the current page's listener
 * is an InputListener decides which bottom buttons show. hide slides the panel out, runs
 * Util.getShow, detaches the panel and calls the stored callback once.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

import java.util.HashMap;

public class Bulletin extends Group
{
	private Group groupContent;
	private int index;
	
	/**
	 * contents and listeners stay parallel: addContent appends to both, so page i's listener is
	 * listeners.get(i).
	 */
	private Array<Actor> contents = new Array<Actor>(3);//存放内容
	
	private Array<EventListener> listeners = new Array<EventListener>(3);//对应3个页面的事件监听器
	
	/**
	 * Recomputed by setHaveListen whenever index changes, and read every frame by the act
	 * overrides of the two bottom buttons.
	 */
	private boolean isHaveListen;//当前已安装的内容是否有对应的事件监听器
	
	/**
	 * Instances come only from showBulletin; the size matches the full-screen backdrop added in
	 * init.
	 */
	private Bulletin() 
	{
		setSize(640, 1136);
	}
	
	/**
	 * Called once after hide finishes, then cleared.
	 */
	private Runnable runnable;
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	//初始化底板
	private void init()
	{
		// 清空页面，清空所有事件
		clear();
		// init runs again on the reused instance each time showBulletin is called, so pages and
		// listeners are reset here; otherwise pages would pile up across openings.
		contents.clear();
		listeners.clear();
		index = 0;
		
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);
		// Registers hide as the exit action; the close button reaches hide through Util.getExit()
		// rather than calling it directly.
		Util.addExit(new Runnable()
		{
			
			@Override
			public void run() {
				hide();
			}
		});
		
		// 添加边框
		group = new Group();
		group.setSize(346, 480);
		addActor(group);
		// Starts below the screen; the move and damp actions further down bring it to y 160 and
		// then settle it at y 180.
		group.setPosition(58, - 320);
		
		groupContent = new Group();
		float width = 289;
		float height = 392;
		scrollPane = new GClipGroup();
		scrollPane.setSize(width, height);
		// The clip area equals one page (289 x 392, the same as WIDTH), so only the page at
		// groupContent's current offset is visible.
		scrollPane.setClipArea(0,0 , width, height);
		scrollPane.setPosition(28.5f, 44.5f);
		scrollPane.addActor(groupContent);
		// Attached to the clip group, so drags over the page area swipe between pages.
		scrollPane.addListener(slipInputListener);
		
		// 贴图
		TextureActor beforeActor = new TextureActor(beforeRegion);
		// The frame image is drawn above the scroll pane and ignores touches, so they reach the
		// pages beneath it.
		beforeActor.setTouchable(Touchable.disabled);
		
		group.addActor(scrollPane);
		group.addActor(beforeActor);
		
		Group closeGroup = new Group();
		closeGroup.sizeBy(60, 60);
		closeGroup.setPosition(440 , 0);
		// 关闭按钮
		Image close = new Image(closeRegion);
		close.setPosition(20, 20);
		closeGroup.addActor(close);
		group.addActor(closeGroup);
		closeGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit().run();
				return true;
			}
		});
		Action move = CustomActions.goTo(58, 160, 0.3f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(58, 180, 0.3f, CustomActions.damp2);
		group.addAction(Actions.sequence(move,damp));
		
		// 左右按钮
		TextureActor leftActor = new TextureActor(rlButtonRegion)
		{
			@Override
			public void act(float delta) {
				super.act(delta);
				// Checked every frame from index, so the left arrow hides on the first page and
				// the right arrow hides on the last page (index 2 with three pages).
				setVisible(Bulletin.this.index != 0);
			}
		};
		// A negative x scale mirrors the same arrow region to point left.
		leftActor.setScaleX(-1);
		leftActor.setPosition(13, 320);
		leftActor.addListener(getLRListener(true));
		group.addActor(leftActor);
		
		TextureActor rightActor = new TextureActor(rlButtonRegion)
		{
			@Override
			public void act(float delta) {
				super.act(delta);
				setVisible(Bulletin.this.index != contents.size - 1);
			}
		};
		rightActor.setPosition(515, 320);
		rightActor.addListener(getLRListener(false));
		group.addActor(rightActor);
		
		// 知道了
		TextureButton knowActor = new TextureButton(knowRegion)
		{
			@Override
			public void act(float delta) {
				super.act(delta);
				// Sits alone at x 260 and moves to x 10 when the claim button at 260 is visible.
				setX(isHaveListen ? 10 : 260);
			}
		};
		knowActor.setPosition(10, 720);
		knowActor.setOrigin(73.5f, 29);
		knowActor.setVisible(true);
		
		// 立即领取
		TextureButton noProblemActor = new TextureButton(noProblem)
		{
			@Override
			public void act(float delta) {
				super.act(delta);
				setVisible(Bulletin.this.isHaveListen);
			}
		};
		noProblemActor.setPosition(260, 720);
		noProblemActor.setOrigin(73.5f, 29);
		noProblemActor.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				// InputListener.handle dispatches by event type, here touch-up, so the page
				// listener's touchUp runs its Runnable when its isPan flag is false.
				if (isHaveListen)
				{
					// 已经安装事件，触发事件
					getListener(index).handle(event);
					
					new HashMap<String, String>().put("explain", "点击立即领取");
				}
			};
		});
		group.addActor(noProblemActor);
		
		knowActor.addListener(new InputListener()
		{
			private Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Kept between touchDown and touchUp so the pressed look (alpha 0.8, scale 0.9)
				// can be undone.
				actor = event.getListenerActor();
				actor.getColor().a = 0.8f;
				actor.setScale(0.9f);
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				actor.getColor().a = 1;
				actor.setScale(1);
				GSound.playSound("button.mp3");
				// Advances and wraps around: with three pages, index 2 goes to 0. The content then
				// slides to x = -index * WIDTH, for example -289 for index 1.
				Bulletin.this.index = Bulletin.this.index >= contents.size - 1 ? 0 : ++Bulletin.this.index;
				setHaveListen(index);
				groupContent.addAction(Actions.moveTo(-Bulletin.this.index * WIDTH, 0, 0.1f,
						Interpolation.linear));
			}
		});
		group.addActor(knowActor);
		
		// 页面
		Group bullGroup1 = new Group();
		bullGroup1.setSize(289, 392);
		
		// This group becomes page 0, and the two plain images become pages 1 and 2, in the order
		// of the addContent calls.
		TextureActor bulletImg = new TextureActor(bulletinRegion1);
		bulletImg.setPosition(0, 0);
		bullGroup1.addActor(bulletImg);
		
		final TextureActor reply = new TextureActor(replyRegion);
		reply.setPosition(225, 185);
		reply.setOrigin(60 / 2, 64 / 2);
		reply.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.3f),Actions.scaleTo(1f, 1f,0.3f))));
		bullGroup1.addActor(reply);
		
		addContent(bullGroup1);
		addContent(new TextureActor(bulletinRegion2));
		addContent(new TextureActor(bulletinRegion3));
		// Page 0 gets an InputListener with an empty Runnable, so the claim button shows there.
		// Page 1 keeps the placeholder from addContent, so only the know button shows. Page 2
		// opens the discount gift.
		setContentListener(0, getInputListener(new Runnable() {
			@Override
			public void run() {
				
			}
		}));
		setContentListener(2, getInputListener(new Runnable() {
			@Override
			public void run() {
				DiscountGift.show().showCZGift(false, null);
			}
		}));
		reply.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y) {
				// Stops the click from bubbling up to ancestor listeners such as the swipe
				// listener on the clip group.
				event.setBubbles(false);
				Util.addShowAndHide(new Runnable()
				{
					@Override
					public void run() {
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
				
			};
		});
		
		// Runs after all pages and listeners exist, so index 0 has an entry to test.
		setHaveListen(index);
	}
	
	private void setHaveListen(int index)
	{
		// Only an InputListener counts; the plain EventListener placeholder added by addContent
		// does not.
		isHaveListen = (listeners.get(index)) instanceof InputListener;
	}
	
	/**
	 * 获得页面的事件
	 */
	private EventListener getListener(int index)
	{
		return listeners.get(index);
	}
	
	private InputListener getLRListener(final boolean isLeft)
	{
		return new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (isLeft) {
					// Clamped rather than wrapped: left at page 0 stays 0, right at the last page
					// stays there. The sound and the slide still run when clamped.
					index = index <= 0 ? 0 : --index;
				} else {
					index = index >= contents.size - 1 ? contents.size - 1 : ++index;
				}
				setHaveListen(index);
				GSound.playSound("menuout.ogg");
				groupContent.addAction(Actions.moveTo(-index * WIDTH, 0, 0.1f,
						Interpolation.linear));
				return true;
			}
		};
	}
	
	private InputListener getInputListener(final Runnable onTap)
	{
		return new InputListener() {
			// Reset on each touchDown and set by any drag, so a swipe that ends on the page does
			// not count as a tap.
			private boolean isPan;// 是否是拖拽

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				isPan = false;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// 如果不是拖拽，触发onTap事件
				if (!isPan && onTap != null) {
					onTap.run();
				}
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				isPan = true;
			}

		};
	}
	
	/**
	 * 添加内容
	 */
	public void addContent(Actor actor)
	{
		// Pages sit side by side: the third page lands at x 578, and the group width grows to 867
		// for three pages.
		actor.setPosition(contents.size * WIDTH, 0);
		groupContent.addActor(actor);
		contents.add(actor);
		listeners.add(new EventListener(){

			@Override
			public boolean handle(Event event) {
				return false;
			}
			
		});
		groupContent.setSize(contents.size * WIDTH,  392);
	}
	
	/**
	 * 获得内容对象
	 */
	public Actor getContentActor(int index)
	{
		return contents.get(index);
	}
	
	/**
	 * 为对应的页面设置事件
	 */
	public boolean setContentListener(int index,EventListener listener)
	{
		// An index at or beyond the page count is rejected with false, so listeners can only be
		// set for pages already added.
		if (index >= listeners.size)
		{
			// 范围过大
			return false;
		}
		
		listeners.set(index, listener);
		return true;
	}
	
	private void hide()
	{
		// Slides the panel off below the screen; the end action runs once the slide completes.
		Action move = Actions.moveTo(58, -620, 0.15f,Interpolation.linear);
		Action end = new Action() {
			@Override
			public boolean act(float delta) {
				// Restores the other UI, detaches the panel, runs the callback and clears it, so a
				// later hide does not run it again.
				Util.getShow().run();
				remove();
				if (runnable != null) {
					runnable.run();
				}
				runnable = null;
				return true;
			}
		};
		group.addAction(Actions.sequence(move,end));
	}
	
	public static Bulletin showBulletin(Runnable runnable)
	{
		// One static instance is reused, and each call rebuilds its contents.
		if (bulletin == null)
		{
			bulletin = new Bulletin();
		}
		Util.getHide().run();
		// Regions must load before init, because init builds its actors from them; the callback is
		// set after init.
		bulletin.initRegion();
		bulletin.init();
		bulletin.setRunnable(runnable);
		
		new HashMap<String, String>().put("explain", "查看公告");
		return bulletin;
	}
	
	private static Bulletin bulletin;
	
	/**
	 * Page width, used for both the clip area and the page offsets.
	 */
	private final int WIDTH = 289;
	private TextureRegion rlButtonRegion;
	private TextureRegion beforeRegion;
	private TextureRegion bulletinRegion1;
	private TextureRegion bulletinRegion2;
	private TextureRegion bulletinRegion3;
	private TextureRegion closeRegion;
	private TextureRegion knowRegion;
	private TextureRegion noProblem;
	private TextureRegion replyRegion;
	private GClipGroup scrollPane;
	private Group group;
	private TextureAtlas rabbitAtlas;
	private GSimpleAnimation rabbitAnimation;
	
	private void initRegion()
	{
		rlButtonRegion = GAssetsManager.getTextureRegion("loading/ggjt.png");
		beforeRegion = GAssetsManager.getTextureRegion("loading/ggl.png");
		bulletinRegion1 = GAssetsManager.getTextureRegion("loading/gonggaoneirong1.png");
		bulletinRegion2 = GAssetsManager.getTextureRegion("loading/gonggaoneirong2.png");
		bulletinRegion3 = GAssetsManager.getTextureRegion("loading/gonggaoneirong3.png");
		knowRegion = GAssetsManager.getTextureRegion("loading/zdl.png");
		noProblem = GAssetsManager.getAtlasRegion("ui.pack", "lijigm");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxx");
		replyRegion = GAssetsManager.getAtlasRegion("mainui.pack",
				"mainbtn020");
		
	}
	
	private InputListener slipInputListener = new InputListener() {
		private float allX = 0,deltaX = 0;
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Touches outside the page width are refused with false, so no drag or up events
			// follow for them.
			if (x < 0||x > WIDTH)
			{
				return false;
			}
			allX = x;
			deltaX = x;
			return true;
		}
		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			// deltaX holds the last x, so this turns it into movement since the previous drag. The
			// position is then clamped to [-(n-1)*WIDTH, 0], which is [-578, 0] for three pages.
			deltaX = x - deltaX;
			groupContent.moveBy(deltaX, 0);
			if (groupContent.getX() < -(contents.size - 1) * WIDTH) 
			{
				groupContent.setX(-(contents.size - 1) * WIDTH);
			}
			else if (groupContent.getX() > 0)
			{
				groupContent.setX(0);
			}
			deltaX = x;
		}
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// allX becomes the total horizontal travel. For example, a touch that goes down at 200
			// and up at 100 gives -100, past -72, so the next page is shown; travel of under 72
			// either way snaps back to the current page.
			allX = x - allX;
			if (allX < -72)
			{
				index = index >= contents.size - 1 ? contents.size - 1 : ++index;
			}
			else
			{
				if (allX > 72)
				{
					index = index <= 0 ? 0 : --index;
				}
			}
			setHaveListen(index);
			
			groupContent.addAction(Actions.moveTo(-index * WIDTH, 0, 0.1f,
					Interpolation.linear));
		}
	};
}
