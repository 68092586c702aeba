/*
 * Builds and runs a modal purchase dialog for one item, or for a pair of items when the item ID is
 * 15 or above. The static show method reuses one shared instance: it stores the item ID, price
 * multiplier and notice callback, and resets the extra runnable. It then calls init, which
 * rebuilds every actor, and slides the panel in. Buying deducts the scaled price, plays a reward
 * sequence and then hides the dialog. Closing, or the exit hook, hides it and reports cancel to
 * the notice callback. hide always runs Util.getShow(), which pairs with the Util.getHide() call
 * made in show.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class ConfigUI extends Group {
	/**
	 * Regions and the font are loaded once in the constructor and reused by every init of the
	 * shared instance.
	 */
	private TextureRegion bgRegion, closeRegion, buyRegion, chaRegion, iconBgRegion, numberRegion, buyCharRegion;
	private Group group;
	/**
	 * Reassigned by every itemGroup call, so after a two-item init they refer to the last group
	 * built (item 14).
	 */
	private TextureActor name, iconActor;
	public Actor shape;
	/**
	 * Optional extra action run only when a purchase fails; show resets it to null, so setRunnable
	 * must be called after show.
	 */
	private Runnable runnable;
	private int itemID;
	private GMessage.NoticeInterface noticeInterface;
	private BitmapFont font;
	private TextActor textActor;
	/**
	 * Price multiplier applied at purchase time; 1 means full price.
	 */
	private float agio = 1;

	public ConfigUI() {
		bgRegion = GAssetsManager.getTextureRegion("tishiban.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		buyRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");
		buyCharRegion = GAssetsManager.getAtlasRegion("ui.pack", "lijigoumai");
		font = GAssetsManager.getBitmapFont("teach.fnt");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxxx");
		numberRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		iconBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
	}

	/**
	 * Reads itemID, agio and noticeInterface, so show sets those fields before calling this.
	 */
	void init() {
		// Removing all children first lets the shared instance be rebuilt for a new item without
		// keeping actors from the previous showing.
		clear();

		this.setSize(640, 1136);
		// Registers an exit hook that behaves like the close button: hide, then send cancel if a
		// notice callback exists.
		Util.addExit(new Runnable() {
			public void run() {
				hide(new Runnable() {
					public void run() {
						if (noticeInterface != null)
							noticeInterface.sendCancel();
					}
				});
			}
		});
		shape = new ShapeActor();
		shape.sizeBy(640, 1136);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);

		group = new Group();
		group.setPosition(20, 100);
		addActor(group);

		Actor bg = new TextureActor(bgRegion);
		group.addActor(bg);

		Actor close = new TextureButton(closeRegion);
		close.setPosition(515, 20);
		group.addActor(close);
		close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {
					public void run() {
						if (noticeInterface != null)
							noticeInterface.sendCancel();
					}
				});
			}
		});
		System.out.println("ConfigUI.init()" + itemID);

		// IDs below 15 show their own item centred. Any higher ID shows two items: item 14 on the
		// left, and on the right item 13 when the ID is 15 or item 9 otherwise.
		if (itemID < 15) {
			Group item = itemGroup(itemID);
			item.setPosition(150, 65);
			group.addActor(item);
		} else {
			Group temItem = itemGroup(itemID == 15 ? 13 : 9);
			temItem.setPosition(280, 65);
			group.addActor(temItem);

			temItem = itemGroup(14);
			temItem.setPosition(25, 65);
			group.addActor(temItem);

		}
		GParticleSystem daiji = new GParticleSystem("sanxing/02daiji.p", 1, 3);
		daiji.create(group, 240, 150);

		// The text always comes from itemDatas[itemID], even when the icons shown are items 13, 9
		// and 14.
		String info = Data.itemDatas[itemID].info;
		textActor = new TextActor(font, "是否购买？", true, Align.center);
		textActor.setText(info);
		textActor.setColor(0f, 0.003921569f, 0.40392157f, 1);
		textActor.setPosition(302, 354);
		textActor.setScale(0.9f);
		group.addActor(textActor);

		final ScaleButton buyButton = new ScaleButton();
		buyButton.setSize(185, 65);
		buyButton.setPosition(176, 410);
		buyButton.addActor(new TextureActor(buyRegion), 0, 15);
		buyButton.addActor(new TextureActor(buyCharRegion), 42, 28);
		group.addActor(buyButton);
		MarketUI.showButton(buyButton);
		buyButton.addListener(new ClickListener() {
			// Returning true claims the touch so that touchUp below is delivered; the purchase
			// runs on release rather than on click.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MainUI.downActions(buyButton);
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				int price = Data.itemDatas[itemID].price;
				// The deduction is truncated after scaling, e.g. price 100 with agio 0.75 charges
				// 75, and price 99 with agio 0.5 charges 49.
				if (Global.changeMoney(-(int) (price * agio))) {
					GSound.playSound("buy.ogg");
					// An alpha-0 full-screen rectangle laid over the dialog content for the rest
					// of the reward sequence.
					GShapeSprite dangBan = new GShapeSprite();
					dangBan.createRectangle(true, 0f, 0f, 640, 1136);
					dangBan.setColor(0f, 0f, 0f, 0);
					group.addActor(dangBan);
					GParticleSystem dojoGParticleSystem = new GParticleSystem("daojujiesuo/get.p", 1, 3);
					dojoGParticleSystem.create(configUI, 310, 390);
					// The timeline runs on the icon actor: the item sound plays after 0.5s, then
					// 1.8s later the dialog hides and the success notice is sent through
					// MainUI.isFirstLottery. Each inline act returns true so it runs exactly once.
					iconActor.addAction(Actions.sequence(Actions.delay(0.5f), new Action() {

						@Override
						public boolean act(float delta) {
							GSound.playSound("itemget.ogg");
							return true;
						}
					}, Actions.delay(1.8f), new Action() {

						@Override
						public boolean act(float delta) {
							Util.getExit();
							hide(new Runnable() {
								public void run() {
									MainUI.isFirstLottery(new Runnable() {
										public void run() {
											if (noticeInterface != null)
												noticeInterface.sendSuccess();
										}
									});
								}
							});
							return true;
						}
					}));

				} else {
					if (runnable != null)
						runnable.run();
					GSound.playSound("button.mp3");
					ConfigUI.fee15();
				}

				MainUI.upActions(buyButton);
			}

		});

	}

	/**
	 * Builds one 181x185 item tile from itemDatas[index]: the icon atlas name is the data's icon
	 * plus "a", and the name label is the icon plus "c".
	 */
	private Group itemGroup(int index) {
		Group group = new Group();

		group.setSize(181, 185);

		Actor iconBG = new TextureActor(iconBgRegion);
		iconBG.setPosition(10, 20);
		group.addActor(iconBG);

		String icon = Data.itemDatas[index].icon + "a";
		String itemname = Data.itemDatas[index].icon + "c";
		int num = Data.itemDatas[index].num;

		TextureRegion nameRegion = GAssetsManager.getAtlasRegion("ui.pack", itemname);
		TextureRegion iconRegion = GAssetsManager.getAtlasRegion("ui.pack", icon);

		iconActor = new TextureActor(iconRegion);
		// Centres the icon on its background, e.g. a 150-wide background at x 10 and a 100-wide
		// icon gives 10 + 75 − 50 = 35.
		iconActor.setPosition((iconBG.getX() + iconBG.getWidth() / 2) - iconActor.getWidth() / 2,
				(iconBG.getY() + iconBG.getHeight() / 2) - iconActor.getHeight() / 2);
		group.addActor(iconActor);

		name = new TextureActor(nameRegion);
		// Centres the name label horizontally on x 140.
		name.setPosition(-name.getWidth() / 2 + 140, 210);
		group.addActor(name);

		TextureActor chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(254, 225);
		group.addActor(chaActor);
		// The quantity marker and the number are shown only when the item comes in more than one
		// unit.
		chaActor.setVisible(num > 1);

		GNumSprite numSprite = new GNumSprite(numberRegion, num, "", 0, 0);
		numSprite.setPosition(279, 220);
		group.addActor(numSprite);
		numSprite.setVisible(num > 1);
		return group;
	}

	private void addRunnable() {
		Util.addShowAndHide(new Runnable() {
			public void run() {
				shape.setVisible(true);
			}
		}, new Runnable() {
			public void run() {
				shape.setVisible(false);
			}
		});
	}

	/**
	 * Slides the panel down to y −450 in 0.3s, then restores what Util.getHide() hid, runs the
	 * callback and detaches the dialog, in that order.
	 */
	private void hide(final Runnable runnable) {
		group.addAction(Actions.sequence(//
				Actions.moveTo(group.getX(), -450, 0.3f, Interpolation.pow2In),//
				Actions.run(new Runnable() {
					public void run() {
						Util.getShow().run();
						if (runnable != null)
							runnable.run();
						remove();
					}
				})));
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public static ConfigUI configUI;

	public static ConfigUI show(int itemID, GMessage.NoticeInterface noticeInterface) {
		return show(itemID, 1, noticeInterface);
	}

	/**
	 * Lazily creates the single shared dialog; each call overwrites the previous item, multiplier
	 * and callback.
	 */
	public static ConfigUI show(int itemID, float agio, GMessage.NoticeInterface noticeInterface) {
		if (configUI == null)
			configUI = new ConfigUI();
		Util.getHide().run();

		configUI.agio = agio;

		configUI.itemID = itemID;
		configUI.noticeInterface = noticeInterface;
		configUI.runnable = null;
		configUI.init();

		// Starts the panel off-screen below, overriding the position set in init, then moves it to
		// y 200 and settles it at y 220 with a damped ease.
		configUI.group.setPosition(0, -600);
		Action move = CustomActions.goTo(20, 200, 0.2f);
		Action damp = CustomActions.goTo(20, 220, 0.4f, (CustomActions.damp2));
		configUI.group.addAction(Actions.sequence(move, damp));

		return configUI;
	}

	public static void gifts29() {
		DiscountGift.gifts29(false, true, null, null);
	}

	public static void fee15() {
		// Shown whenever a purchase cannot be paid for, both here and in FailUI.
		GMessage.toast("金币不足", 1);
	}

}
