/*
 * A modal panel drawn over the game: a 60% black backdrop plus a sliding group that shows a reason
 * image, the score against the first score target, task items with tick or cross marks, and a
 * continue button. The constructor loads regions and builds every actor; show() slides the group
 * in, and hide() slides it out, runs a callback and removes the whole panel. The continue button
 * spends an owned tool, opens ConfigUI for tools 15 and 16, or sends a GMessage request and polls
 * its result each frame. Results go to the supplied NoticeInterface, and success sets GameMap to
 * stop.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class AddStepUI extends Group {

	private GNumSprite scoreNum;
	private Group group;
	private boolean isDiscount;
	private boolean isSteps;
	private TextureRegion bgRegion;
	private TextureRegion frameRegion;// 任务框
	private TextureRegion scoreNumRegion;
	private TextureRegion taskNumRegion;
	private TextureRegion starRegion;
	private TextureRegion chaRegion;
	private TextureRegion gouRegion;
	private TextureRegion titleRegion;
	private TextureRegion closeRegion;
	private TextureRegion continueRegion;
	private TextureRegion reasonWordRegion;
	/**
	 * Row into Global.tools and Data.itemDatas; init sets it to 9, or to index + 11 when index >
	 * 1.
	 */
	private int toolsId = 9;
	private int index = 1;

	/**
	 * Field initializers run before this body, so the assignments here are not overwritten; they
	 * must precede initRegion because init reads index and isBombo.
	 */
	public AddStepUI(int index, boolean isbombo, GMessage.NoticeInterface noticeInterface) {
		super();
		this.index = index;
		isBombo = isbombo;
		this.noticeInterface = noticeInterface;
		initRegion();
	}

	/**
	 * Payment result slot: -1 means no result yet, 0 success, 1 fail, 2 cancel; the polling Action
	 * reads it each frame.
	 */
	private int callBack = -1;
	/**
	 * Indexed by toolsId - 9: index 1 gives tool 9 and entry 0 (7); index 2 gives tool 13 and
	 * entry 4 (8); index 3 gives tool 14 and entry 5 (9).
	 */
	private int[] sendIds = {
	7, -1, -1, -1, 8, 9, 7, -1 };
	private boolean isBombo;
	private GMessage.NoticeInterface noticeInterface;

	private void initRegion() {
		// The reason image defaults to the first region; a bomb ending takes priority, otherwise
		// having no steps left picks the second.
		isSteps = GameRank.rankData.steps > 0;
		bgRegion = GAssetsManager.getTextureRegion("tishiban.png");
		titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "67");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		reasonWordRegion = GAssetsManager.getAtlasRegion("ui.pack",
				"shibaitishi1");
		if (isBombo) {
			reasonWordRegion = GAssetsManager
					.getAtlasRegion("ui.pack", "baozha");
		} else if (!isSteps) {
			reasonWordRegion = GAssetsManager.getAtlasRegion("ui.pack",
					"shibaitishi2");
		}

		frameRegion = GAssetsManager.getAtlasRegion("ui.pack", "12");

		scoreNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi9");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi11");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "cha");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");

		init();
	}

	void init() {

		// clear() drops any earlier children, so calling init again rebuilds the panel instead of
		// stacking copies.
		clear();

		setSize(640, 1136);

		ShapeActor shape = new ShapeActor();
		shape.setSize(640, 1136);
		shape.setColor(0f, 0f, 0f, .6f);
		addActor(shape);

		group = new Group();
		// All content sits in this group so show and hide move only the group while the backdrop
		// stays put.
		group.setPosition(0.0f, 100);
		addActor(group);

		TextureActor bgActor = new TextureActor(bgRegion);
		bgActor.setPosition(320f - bgActor.getWidth() / 2, 50f);
		group.addActor(bgActor);

		TextureActor title = new TextureActor(titleRegion);
		title.setPosition(178, 40);
		group.addActor(title);

		final Actor closeActor = new TextureButton(closeRegion);
		closeActor.setPosition(530, 42);
		group.addActor(closeActor);
		// Uses touchDown, so the panel closes on press rather than release; it hides first and
		// reports cancel only once the slide-out ends.
		closeActor.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				AddStepUI.this.hide(new Runnable() {

					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
				return true;
			}
		});
		// Registers the same hide-then-cancel behaviour as the close button for the exit path.
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				AddStepUI.this.hide(new Runnable() {

					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
			}
		});

		TextureActor reason = new TextureActor(reasonWordRegion);
		reason.setPosition(320f - reason.getWidth() / 2, 180);
		group.addActor(reason);

		// The text is score, "/", first target, for example "1200/3000".
		scoreNum = new GNumSprite(scoreNumRegion, GameRank.score + "/"
				+ GameRank.rankData.scores[0], "/", -5, 4);
		scoreNum.setPosition(315, 270);
		group.addActor(scoreNum);

		String temp = GameRank.task.toString();
		// The task string is read as comma-separated "name:amount" entries; no task row is built
		// when it is empty or holds "star:".
		if (temp.length() > 0 && !temp.contains("star:")) {
			final GNumSprite numSprite = new GNumSprite(taskNumRegion, 0, "/",
					-4, 3);
			final String[] tasks = temp.split(",");
			System.out.println("-----------------------   " + tasks.length);
			Actor actor = new Actor() {
				TextureRegion[] item = new TextureRegion[tasks.length];
				String[] itemDis = new String[tasks.length];
				int offsetX = 67;
				// Centres the row: with 3 tasks, startX = 67*2/2 = 67, so icons fall at x-67, x
				// and x+67 around the frame's anchor.
				int startX = (offsetX * (tasks.length - 1)) / 2;
				// the completion marks are added to the group only once
				boolean marksAdded = false;
				{
					for (int j = 0; j < tasks.length; j++) {
						// Every entry must contain ':' or reading task[1] fails.
						String[] task = tasks[j].split(":");
						// Icon name is the task name plus "a".
						item[j] = GAssetsManager.getAtlasRegion("ui.pack", task[0]
								+ "a");
						itemDis[j] = task[1];
					}
				}

				@Override
				public void draw(Batch batch, float parentAlpha) {
					batch.draw(frameRegion, getX() - 10, getY());
					float x = getX() + 119;
					float y = getY() + 12;
					for (int j = 0; j < tasks.length; j++) {

						batch.draw(item[j], x - 30 - startX, y);
						// One numSprite is reused, so its number and position are set before each
						// draw.
						numSprite.setNum(itemDis[j]);
						numSprite.setPosition(x - startX, 52 + y);
						// Task type 7 shows icons without counts.
						if (GameRank.rankData.taskType != 7) {

							numSprite.draw(batch, parentAlpha);
						}
						// Marks are separate group children created on the first draw only, so
						// completion state is captured once and later draws do not add duplicates.
						if (!marksAdded) {
							if (GameRank.task.isCompleted(j)) {
								TextureActor gou = new TextureActor(gouRegion);
								gou.setPosition(x - startX + 5, y + 30);
								group.addActor(gou);
							} else {
								TextureActor cha = new TextureActor(chaRegion);
								cha.setPosition(x - startX + 25, 15 + y);
								group.addActor(cha);
							}
						}

						x += offsetX;
					}
					marksAdded = true;

				}
			};
			actor.setPosition(182, 450);
			group.addActor(actor);

		}

		// The tick or cross sits just right of the score text, which is centred on x = 320.
		if (GameRank.score >= GameRank.rankData.scores[0]) {// 满足分数
			TextureActor gou = new TextureActor(gouRegion);
			gou.setPosition(320f + scoreNum.getWidth() / 2 + 15, 250);
			group.addActor(gou);
		} else {
			TextureActor cha = new TextureActor(chaRegion);
			cha.setPosition(320f + scoreNum.getWidth() / 2 + 15,
					250);
			group.addActor(cha);
		}
		toolsId = 9;

		// Index 1 or lower keeps tool 9; for example index 4 gives tool 15.
		if (index > 1) {
			toolsId = index + 11;
		}
		continueRegion = GAssetsManager.getAtlasRegion("ui.pack", "jixu" + index);
		isDiscount = false;
		ScaleButton button = new ScaleButton();
		TextureActor continueActor = new TextureActor(continueRegion);
		button.addActor(continueActor, 0, 35);
		button.setSize(continueActor.getWidth(), continueActor.getHeight());
		button.setPosition(320f - continueActor.getWidth() / 2, 322);
		group.addActor(button);

		// The small box appears only when no first lottery is pending and the player holds none of
		// this tool.
		if (!Global.firstLottery && Global.tools[toolsId][0] <= 0
				&& !isDiscount) {
			Actor actor = MainUI.SmallBox(Global.firstLottery, 326, 370);
			group.addActor(actor);
		}

		// Captured now, so toolsId - 9 must be in 0..7, meaning index must be at most 5.
		final int discount = sendIds[toolsId - 9];
		System.out.println("AddStepUI.init()" + toolsId + " : " + discount);
		button.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				GSound.playSound("button.mp3");
				Util.getExit();
				// No tool held leads to a purchase path; otherwise the held tool is spent
				// directly.
				if (Global.tools[toolsId][0] <= 0) {
					switch (toolsId) {
					// Tools 15 and 16 open ConfigUI after the panel has slid away.
					case 15:
					case 16:

						AddStepUI.this.hide(new Runnable() {

							@Override
							public void run() {

								ConfigUI configUI = ConfigUI.show(toolsId,
										new GMessage.NoticeInterface() {

											@Override
											public void sendSuccess() {

												// Success grants the item's configured count, then
												// immediately uses one.
												int cost = Data.itemDatas[toolsId].num;
												Global.getItem(toolsId, cost);
												Global.useItem(toolsId);
												if (noticeInterface != null) {
													noticeInterface
															.sendSuccess();
												}
												GameMap.me.setState(GameMap.State.stop);
											}

											@Override
											public void sendFail() {

											}

											@Override
											public void sendCancel() {
												if (noticeInterface != null) {
													noticeInterface.sendCancel();
												}
											}
										});
								GStage.addToLayer(GLayer.top, configUI);
							}
						});
						break;

					default:

						AddStepUI.this.hide(new Runnable() {

							@Override
							public void run() {

								// Reset before sending so the poll waits for this request's own
								// result, not a stale one.
								callBack = -1;
								GMessage.send(discount, new GMessage.NoticeInterface() {

									@Override
									public void sendSuccess() {
										callBack = 0;
										Global.tools[toolsId][2] = 1;
									}

									@Override
									public void sendFail() {
										callBack = 1;
									}

									@Override
									public void sendCancel() {
										callBack = 2;
									}
								});
								// waits until the payment result has arrived
								Action run = new Action() {

									@Override
									public boolean act(float delta) {
										// Returning false keeps this action running every frame;
										// once callBack is set it returns true and the sequence
										// removes the carrier actor.
										boolean ret = true;

										if (callBack < 0) {
											ret = false;
										} else {

											switch (callBack) {
											case 0:

												int cost = Data.itemDatas[toolsId].num;
												Global.getItem(toolsId, cost);
												Global.useItem(toolsId);
												if (noticeInterface != null) {
													noticeInterface
															.sendSuccess();
												}

												final Runnable stopRunnable = new Runnable() {

													@Override
													public void run() {
														GameMap.me
																.setState(GameMap.State.stop);
													}
												};

												// Both branches show the big item effect and end by
												// stopping the map; the non-discount branch also
												// runs the first-lottery check before stopping.
												if (isDiscount) {
													GameUI.addBigDojo(toolsId,
															stopRunnable);
												} else {
													GameUI.addBigDojo(toolsId,
															new Runnable() {

																@Override
																public void run() {
																	MainUI.isFirstLottery(
																			Global.firstLottery,
																			stopRunnable);
																}
															});
												}
												break;

											// Fail and cancel are both reported as cancel.
											default:
												if (noticeInterface != null) {
													noticeInterface
															.sendCancel();
												}
												break;
											}
										}

										return ret;
									}
								};
								// A separate stage actor carries the poll because this panel has
								// already been removed by hide, so its own actions no longer run.
								Actor actor = new Actor();
								actor.addAction(Actions.sequence(run, Actions.removeActor()));
								GStage.addToLayer(GLayer.bottom, actor);
							}
						});

						break;
					}
				} else {

					// A held tool is consumed with no purchase, then success is reported and the
					// map stops.
					AddStepUI.this.hide(new Runnable() {

						@Override
						public void run() {

							Global.useItem(toolsId);
							if (noticeInterface != null) {
								noticeInterface.sendSuccess();
							}
							GameMap.me.setState(GameMap.State.stop);
						}
					});
				}
			}
		});
	}

	/**
	 * Slides the group to y = -450 over 0.3 s, then runs the callback before removing the panel
	 * from its parent.
	 */
	public void hide(final Runnable runnable) {
		Action move = Actions.moveTo(this.group.getX(), -450, 0.3f,
				Interpolation.pow2In);
		Action end = new Action() {

			@Override
			public boolean act(float delta) {

				if (runnable != null) {

					runnable.run();
				}
				AddStepUI.this.remove();
				return true;
			}
		};

		group.addAction(Actions.sequence(move, end));
	}

	/**
	 * Not called by the constructor; the caller adds the panel and then calls this. It starts at y
	 * = -600, reaches 180 in 0.2 s, then settles at 200 with a damped 0.4 s move.
	 */
	public void show() {

		group.setPosition(0, -600);
		Action move = CustomActions.goTo(0, 180, .2f);
		Action damp = CustomActions.goTo(0, 200, .4f, CustomActions.damp2);

		group.addAction(Actions.sequence(move, damp));
	}

}
