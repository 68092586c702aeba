/*
 * Runs the animated board effects of a 9x9 match game: special-candy explosions, row and column
 * sweeps, colour clears, upgrades and ladybug bonus rounds. Static factory methods take an event
 * from a libGDX Pools pool, fill its fields, often lock board cells or flag tiles, and return it.
 * update(delta) is meant to be called each frame until it returns true, and free() then hands the
 * instance back to its pool. Most events are small state machines that spawn scene2d actors whose
 * Runnables hit or upgrade tiles later, while update polls counters, isMoving or bombFlag to know
 * when to finish. The static helpers hit, bomb and hit33 damage one cell and report the score
 * through GameRank.countFixedScore.
 */
package com.jalleno.happyCrash.gameLogic.define;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.particle.XparticleGroup;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.tile.Tile;

/**
 * @描述:这里包含了各种道具的效果
 */
public class RemoveEvents {

	/**存放临时的tiles*/
	private static Array<Tile> tmpTiles = new Array<Tile>(0);
	/**
	 * Takes a recycled or new instance of the given subclass from the shared pool for that type,
	 * and stores the pool on the event so free() can return it. A reused instance keeps whatever
	 * reset() left behind, so every factory below sets the fields it relies on.
	 */
	private static <T extends RemoveEvent> T event (Class<T> type) {
		Pool<T> pool = Pools.get(type);
		T event = pool.obtain();
		event.setPool(pool);
		return event;
	}
	
	//★★★★★★★★★★★★★★★★★★★★★★ addEffect 特效 ★★★★★★★★★★★★★★★★★★★★★★★
	
	/**
	 * 添加一个粒子特效.
	 */
	public static XparticleActor addEffect(float x, float y, String particleName) {
		// x and y are stage coordinates. That is why callers add GameMap.me's position to cell
		// coordinates before calling.
		return Util.addParticle(particleName, GameRank.effectAtlas, GLayer.top, x, y);
	}
	
	/**
	 * Unlike the public overload, the particle goes into the given group, so x and y are relative
	 * to that group.
	 */
	private static XparticleActor addEffect(float x, float y, String particleName, Group group) {
		XparticleActor hitEffect = XparticleActor.getInstance(particleName, GameRank.effectAtlas);
		hitEffect.setPosition(x, y);
		group.addActor(hitEffect);
		return hitEffect;
	}
	
	//★★★★★★★★★★★★★★★★★★★★★★ 爆炸特效 ★★★★★★★★★★★★★★★★★★★★★★★
	
	public static class DefaultEvent extends RemoveEvent {
		
		/**
		 * Seconds accumulated since the first update. The event ends once this reaches timeMax.
		 */
		private float time = 0;
		private float timeMax = 0.5f;
		private Tile tile;
		
		/**
		 * 爆炸,需要爆炸的宝石调用
		 */
		@Override
		public boolean update(float time) {
			// began makes the explosion fire only on the first update. free() clears it, so a
			// pooled instance fires again when it is reused.
			if (!began) {
				began = true;
				// A CandyTile is scored through bomb(), which calls tile.bomb(). Any other tile
				// goes through hit(Tile), which calls tile.hit().
				if (tile instanceof CandyTile) {
					bomb((CandyTile) tile);
				} else {
					hit(tile);
				}
				
			}
			// After firing, the event only waits. Done once the deltas sum to 0.5 s, which is
			// about 30 frames at 60 fps.
			this.time += time;
			return this.time >= timeMax;
		}

		@Override
		public void reset() {
			// began is not touched here because free() clears it after the pool has called
			// reset().
			time = 0;
			tile = null;
		}
	}
	
	public static class ColorClearEvent extends RemoveEvent {
		/**
		 * row and col are the colour bomb's cell. color is the linkType whose candies were
		 * collected by the factory.
		 */
		int row, col, color;
		Tile tile;
		/**
		 * The second special tile when two specials were swapped. It is null for the single-colour
		 * overload, and case 1 then unlocks only the first cell.
		 */
		Tile colorTile;
		int colorTile_col;
		int colorTile_row;
		/**
		 * Candies collected by a factory. Each one was already marked isMoving, so other events
		 * skip it.
		 */
		private Array<Tile> tiles = new Array<Tile>(0);
		private float time = 0;
		private float timeMax = 1.2f;
		private int state;// 0 连线并延时消除 1 等待消除完成 2 结束计时
		private float lastX;
		private float lastY;
		/**
		 * Number of collected tiles whose delayed bomb has not run yet. Case 0 raises it once per
		 * tile, each Runnable lowers it, and case 1 waits for zero.
		 */
		int count;

		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				// Source point in map-local coordinates. The same 33 offset is added to every
				// target, so the lines join matching points of the two cells.
				lastX = GameMap.getCellX(col) + 33;
				lastY = GameMap.getCellY(row) + 33;
				for (Tile tile : tiles) {
					CandyTile candyTile = (CandyTile) tile;
					++count;
					float nextX = GameMap.getCellX(candyTile.col) + 33;
					float nextY = GameMap.getCellY(candyTile.row) + 33;
					// The dot particle goes on the top layer, so it needs stage coordinates: the
					// map's position plus the local point.
					float ex = GameMap.me.getX() + nextX;
					float ey = GameMap.me.getY() + nextY;
					addEffect(ex, ey, "dian");

					Actor line = XparticleGroup.getInstance("caihongxiao", GameRank.effectAtlas);
					// The angle from atan2, in degrees, turns the line to point
					// from the source tile to this tile. lastX/lastY are set once before the loop,
					// so every line starts at the source tile.
					float degrees = (float) Math.atan2(nextY - lastY, nextX - lastX) * MathUtils.radiansToDegrees;
					line.setRotation(degrees);
					// The target line length is the distance divided by 100. For example, a target
					// 300 px to the right gives scaleMax 3, so the line grows from x-scale 0.4 to
					// 3 over 0.2 s.
					float scaleMax = (float) Math.sqrt(((nextY - lastY) * (nextY - lastY) + (nextX - lastX) * (nextX - lastX))) / 100;
					line.setScale(0.4f, 1f);
					// Placed at the midpoint between source and target, in stage coordinates.
					line.setPosition(GameMap.me.getX() + (lastX + nextX) / 2, GameMap.me.getY() + (lastY + nextY) / 2);
					GStage.addToLayer(GLayer.effect, line);
					GSound.playSound("colourline.ogg");
					
					line.addAction(Actions.scaleTo(scaleMax, 1, 0.2f, Interpolation.linear));
					// One second after the line appears, the Runnable clears the tile's isMoving,
					// counts it off and bombs it. The action runs on the candy tile itself.
					Action delay0 = Actions.delay(1);
					Action end = Actions.run(new Runnable() {
						
						@Override
						public void run() {
							
							candyTile.isMoving = false;
							--count;
							bomb(candyTile);
						}
					});
					candyTile.addAction(Actions.sequence(delay0, end));
				}
				// With no collected tiles, count stays 0 and case 1 moves on at the next update.
				state = 1;
				break;
			case 1:
				if (count == 0) {
					state = 2;
					// Releases the cells that the factory locked with lockArea.
					GameMap.unlockArea(row, col);
					if (colorTile != null) {
						GameMap.unlockArea(colorTile_row, colorTile_col);
					}
				}
				break;
			case 2:
				// Final 1.2 s pause after every bomb has gone off.
				this.time += time;
				return this.time >= timeMax;
			}
			return false;
		}
		
		@Override
		public void reset() {
			// state is not reset here. Every factory sets it to 0 before returning the event.
			lastX = lastY = 0;
			tiles.clear();
			tile = colorTile = null;
			count = 0;
			time = 0;
		}

	}
	
	/**
	 * Launches one ladybug from the bomb cell, which flies off the bottom of the screen. After it
	 * leaves, more ladybugs fly in from the sides, one for each locked candy, and bomb their
	 * targets. There is no case 1, so update returns false until a Runnable moves state to 2.
	 */
	public static class BombEvent extends RemoveEvent {
		
		protected int row, col, lockNum;
		private int color;
		protected float time = 0;
		protected float timeMax = 0.3f;
		int state;
		protected String animationName;
		
		/**
		 * Horizontal start positions for the incoming ladybugs, one on each side of the board.
		 */
		float lx = -40, rx = 680;
		
		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				// Case 0 runs once. The first ladybug starts on the bomb's own cell and falls to y
				// = -100 over 1 s.
				final GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
				Action move = Actions.moveTo(GameMap.getScreenX(col), -100, 1,Interpolation.pow2In);
				Action remove = CustomActions.FreeActor();
				Action end = Actions.run(new Runnable() {

					@Override
					public void run() {
						
						// Tiles are chosen only when the first ladybug's sequence reaches this
						// Runnable. If none come back, the final wait starts at once.
						CandyTile[] tiles = HitListeners.lockCandyTiles(lockNum, false);
						if (tiles.length == 0)
							state = 2;
						else {
							for (final CandyTile tile : tiles) {
								final GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
								Action move = Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), 1,Interpolation.pow2Out);
								GSound.playSound("ladybugfly.ogg");
								Action delay = Actions.delay(0.2f);
								Action end = Actions.run(new Runnable() {
									
									@Override
									public void run() {
										// Each landing bombs its tile. The first one to land moves
										// state to 2, so the 0.3 s countdown starts from that
										// landing.
										bomb(tile);
										state = 2;
									}
								});
								Action remove = CustomActions.FreeActor();
								
								float x = lx;
								// MathUtils.random(0, 1) is inclusive, so each ladybug has an even
								// chance of starting on either side.
								if (MathUtils.random(0, 1) == 0) {
									x = rx;
								}
								// Random start height between 200 and 690.
								ladybug.setPosition(x, MathUtils.random(200, 690));
								ladybug.addAction(Actions.sequence(move,delay, end, remove));
								GStage.addToLayer(GLayer.effect, ladybug);
							}
						}
					}
				});
				ladybug.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				// Sequence: fall for 1 s, wait 1 s, spawn the incoming ladybugs, then release the
				// actor.
				ladybug.addAction(Actions.sequence(move, Actions.delay(1),end, remove));
				GStage.addToLayer(GLayer.effect, ladybug);
				
				state = 1;
				break;
			case 2:
				this.time += time;
				return this.time >= timeMax;
			}
			return false;
		}
		
		@Override
		public void reset() {
			// The other fields are rewritten by bombEvent before the event is reused.
			time = 0;
			state = 0;
		}
	}
	
	/**
	 * A bomb chain. The targets are locked at once and upgraded by incoming ladybugs with toSecond
	 * or toThird. Afterwards every tile with bombFlag set is hit one at a time, until none is left
	 * on the board.
	 */
	public static class BombEvent_UP extends BombEvent {
		/** 炸弹跳转后的类别,0-调用toSecond,其他-调用toThird */
		int hitType;
		/** 保存第一个释放爆炸的宝石 */
		private Tile srcTile;
		CandyTile[] tiles;

		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				// Targets are chosen immediately, not after the flight. isMoving keeps other
				// events away from them until their upgrade has run, and bombFlag marks them for
				// case 3.
				tiles = HitListeners.lockCandyTiles(lockNum, false);
				for (CandyTile tile : tiles) {
					tile.isMoving = true;
					tile.bombFlag = true;
				}
				
				 final GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
				Action move = Actions.moveTo(GameMap.getScreenX(col), -100, 1,Interpolation.pow2In);
				Action remove = CustomActions.FreeActor();
				Action end = Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// With no targets, state jumps straight to 3. This can happen while update
						// is still in case 1.
						if (tiles.length == 0)
							state = 3;
						else {
							for (final CandyTile tile : tiles) {
								final GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
								GSound.playSound("ladybugfly.ogg");
									// Each ladybug starts at y = -100 below its target's column
									// and rises onto the tile over 1 s.
									Action move = Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), 1,Interpolation.pow2Out);
									Action remove = CustomActions.FreeActor();
									Action end = Actions.run(new Runnable() {
										
										@Override
										public void run() {
											// hitType 0 upgrades through toSecond; any other value
											// upgrades through toThird.
											if (hitType == 0) {
												HitListeners.toSecond(tile);
											} else {
												HitListeners.toThird(tile);
											}
											// Clearing isMoving lets case 3 hit this tile.
											tile.isMoving = false;
										}
									});
									ladybug.setPosition(GameMap.getScreenX(tile.col), -100);
									ladybug.addAction(Actions.sequence(move,end, remove));
									GStage.addToLayer(GLayer.effect, ladybug);
							}
						}
					}
				});
				ladybug.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				ladybug.addAction(Actions.sequence(move, Actions.delay(1),end, remove));
				GStage.addToLayer(GLayer.effect, ladybug);
				
				
				state = 1;
				break;
			case 1:
				// 等待交换移动
				if (!GameMap.isMoving()) {
					state = 2;
				}
				break;
			case 2:
				// Fixed 1 s pause before the detonations start.
				this.time += time;
				if (this.time >= 1f) {
					this.time = 0;
					state = 3;
				}
				break;
			case 3:
				// Every 0.1 s the board is scanned row by row for the first tile with bombFlag
				// set. It is hit if it has stopped moving, and the method returns false either
				// way. The event finishes only when a full scan finds no flagged tile, so it
				// depends on flagged tiles losing the flag or leaving the board.
				this.time += time;
				if (this.time <= 0.1f) {
					break;
				}
				this.time = 0;
				
				for (int i = 0; i < 9; ++i) {
					for (int j = 0; j < 9; ++j) {
						CandyTile candyTile = GameMap.getCandyTile(i, j);
						if (candyTile != null && candyTile.bombFlag) {
							if (!candyTile.isMoving) {
								hit(candyTile);
							}
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}

		@Override
		public void reset() {
			// The chained assignment stores int 0 in state, then widens it to 0f for time.
			time = state = 0;
			tiles = null;
			srcTile = null;
		}
	}
	
	
	
	
	/* *****************特殊道具**************** */
	/** 奖励阶段:瓢虫飞向锁定的宝石并逐个击中 */
	public static class BonusBombEvent extends RemoveEvent {
		/**
		 * Target tiles in random order, filled by bonusBombTime.
		 */
		Array<Tile> tiles = new Array<Tile>(0);
		private float time = 0;
		private float timeMax = 1f;
		private int state;
		protected int colors;// 炸弹颜色总数
		/**
		 * Sprite number for each colour index, copied from the first colors entries of the table
		 * in bonusBombTime.
		 */
		protected int[] animationName;
		/**
		 * Running launch delay. After case 0 it holds the last ladybug's delay, which the sound
		 * timer reads.
		 */
		float delayTime = 0.2f;
		private float lx = -40, rx = 680;
		/**
		 * Ladybugs launched so far in case 0. Its parity picks the side each one starts from.
		 */
		private int size = 0;
		private int bomCount;
		
		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				// All targets are flagged first, before any ladybug exists, so no other event
				// picks them up.
				for (Tile tile : tiles) {
					tile.isMoving = true;
				}
				Gdx.app.debug("RemoveEvents.BonusBombEvent.update", "size :" + tiles.size);
				size = 0;
				delayTime = 0.2f;
				for (Tile tile : tiles) {
					final CandyTile candyTile = (CandyTile) tile;
					// Candy colours are 1-based. For example, colour 2 uses animationName[1],
					// which is "g_4" with the default table.
					int index = candyTile.data.color - 1;
					GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", "g_"+animationName[index], GameRank.animationAtlas);
					
					float x = lx;
					// Even launches start on the left, odd launches on the right.
					if (size % 2 == 1) {
						x = rx;
					}
					ladybug.setPosition(x, MathUtils.random(200, 690));
					size++;
					// Each launch adds a random 0 to 0.3 s. Starting from 0.2, three ladybugs
					// might leave at 0.35, 0.5 and 0.78 s.
					delayTime += MathUtils.random(0,0.3f);
					final Action delay0 = Actions.delay(delayTime);
					final Action stepReduce = Actions.run(new Runnable() {
						@Override
						public void run() {
							// One step is taken per ladybug as it sets off, never below zero.
							if (GameRank.stepCount > 0) {
								GameRank.stepCount--;
							}
						}
					});
					final Action move = Actions.moveTo(GameMap.getScreenX(candyTile.col) + 3, GameMap.getScreenY(candyTile.row) + 10, 0.8f, Interpolation.pow2Out);	
					final Action up = Actions.moveBy(0, 15, 0.1f);
					final Action down = Actions.moveBy(0, -15, 0.1f);
					// Five bobs of 0.2 s last 1 s. Run in parallel with the 0.8 s move, the
					// combined action ends after 1 s.
					final Action ud = Actions.repeat(5, Actions.sequence(up, down));
					
					Action moveUD = Actions.parallel(move, ud);
					
					final Action remove = CustomActions.FreeActor();
					final Action end = Actions.run(new Runnable() {

						public void run() {
							// The tile is hit directly and scores a fixed 3000 at its cell.
							candyTile.hit();
							GameRank.countFixedScore(3000,  GameMap.getCellX(candyTile.col), GameMap.getCellY(candyTile.row));
						}
					});
					GStage.addToLayer(GLayer.effect, ladybug);
					ladybug.addAction(Actions.sequence(delay0, stepReduce, moveUD, end, remove));
				}
				
				
				
				// An invisible actor on the bottom layer, used only as a sound timer while the
				// ladybugs fly. Its custom action returns true once its timer passes the last
				// launch delay plus 1 s, and the actor is then removed.
				final Actor actor = new Actor();
				actor.addAction(Actions.sequence(new Action() {
					private int sizeCount;
					private float timer;// 总共播放的时间
					private float bugTimeFly;
					private float bugTimeKill;
					
					@Override
					public boolean act(float delta) {
						bugTimeFly += delta;
						bugTimeKill += delta;
						timer += delta;
						// 飞行bug
						if (bugTimeFly > sizeCount * delta * MathUtils.random(3f, 4f)) {
							GSound.playSound("ladybugfly.ogg");
							System.err.println("RemoveEvents.BonusBombEvent.act()"+bugTimeKill +" : "+sizeCount);
							bugTimeFly = 0;
						}
						// 消灭bug
						if (bugTimeKill > sizeCount * delta * MathUtils.random(4f, 5f)) {
							GSound.playSound("ladybugkill.ogg");
							System.err.println("RemoveEvents.BonusBombEvent..act()"+ bugTimeKill +" : "+sizeCount * delta * 7.5);
							bugTimeKill = 0;
							++sizeCount;
						}
						// delayTime is the field value left after the launch loop, so the actor
						// outlives the last ladybug's start by 1 s, which matches that ladybug's
						// flight.
						if (timer > delayTime + 1) {
							GSound.playSound("ladybugkill.ogg");
							System.err.println("RemoveEvents.BonusBombEvent..act()"+ timer);
							return true;
						}
						return false;
					}
				}, Actions.removeActor()));
				GStage.addToLayer(GLayer.bottom, actor);
				state = 1;
				break;
			case 1:
				// 等待交换移动
				if (!GameMap.isMoving()) {
					state = 2;
				}
				break;
			case 2:
				this.time += time;
				// 0.5 s pause, after which state jumps straight to 4.
				if (this.time >= 0.5f) {
					this.time = 0;
					state = 4;
				}
				break;
			case 3:
				state = 4;
				break;
			case 4:
				this.time += time;
				// Final 1 s wait before the event reports that it is done.
				return this.time >= timeMax;
			}
			return false;
		}
		
		@Override
		public void reset() {
			state = 0;
			time = 0;
			tiles.clear();
		}
	}
	
	/** 奖励阶段:粒子飞向随机宝石并将其升级 */
	public static class BonusEvent extends RemoveEvent {
		/**
		 * Target candies chosen at random by bonusTime.
		 */
		Array<Tile> tiles = new Array<Tile>(0);
		private float time = 0;
		private float timeMax = 1f;
		private int state;
		
		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				// Every particle starts at the fixed stage point (95, 80) and flies to its tile.
				float x = 95, y = 80;
				float delayTime = 0.2f;
				for (Tile tile : tiles) {
					final CandyTile candyTile = (CandyTile) tile;
					candyTile.isMoving = true;
					XparticleActor actor = addEffect(x, y, "colors");
					// The particle stays hidden until 0.04 s into its move, so it does not flash
					// at the start point.
					actor.setVisible(false);
					// The increment comes before use, so the delays are 0.4, 0.6, 0.8 s and so on,
					// one particle every 0.2 s.
					delayTime += 0.2f;
					final Action delay0 = Actions.delay(delayTime);
					final Action stepReduce = Actions.run(new Runnable() {
						@Override
						public void run() {
							if (GameRank.stepCount > 0) {
								GameRank.stepCount--;
							}
						}
					});
					final Action  move = Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), 0.8f);
					final Action delay = Actions.delay(0.5f);
					final Action end = Actions.run(new Runnable() {
						@Override
						public void run() {
							// The particle is freed before the upgrade. The tile then becomes a
							// second-level special through toSecondBonus, scores 3000 and is
							// released for other events.
							actor.free();
							HitListeners.toSecondBonus(candyTile);
							GameRank.countFixedScore(3000, GameMap.getCellX(candyTile.col), GameMap.getCellY(candyTile.row));
							candyTile.isMoving = false;
						}
					});
					final Action dmAction = Actions.parallel(move, Actions.sequence(Actions.delay(0.04f), Actions.visible(true)));
					actor.addAction(Actions.sequence(delay0, stepReduce, dmAction, end));
				}
				state = 1;
				break;
			case 1:
				// 等待交换移动
				if (!GameMap.isMoving()) {
					state = 2;
				}
				break;
			case 2:
				this.time += time;
				if (this.time >= 0.5f) {
					this.time = 0;
					state = 3;
				}
				break;
			case 3:
				state = 4;
				break;
			case 4:
				this.time += time;
				return this.time >= timeMax;
			}
			return false;
		}
		
		@Override
		public void reset() {
			state = 0;
			time = 0;
			tiles.clear();
		}
	}
	
	/** 奖励阶段:按时间间隔逐个放出瓢虫击中随机宝石 */
	public static class BonusEvent1 extends RemoveEvent {
		/**
		 * Ladybugs launched whose hit has not run yet. Case 1 finishes when it falls back to 0.
		 */
		int count;
		/**
		 * Launch interval shared by all instances.
		 */
		private static float timeMax = 0.1f;
		private float time;
		/** 炸弹颜色总数 */
		protected int colors;
		protected int[] animationName;
		private float lx = -40;
		private float rx = 680;
		/**
		 * Number of ladybugs to launch, set by bonusTime1 to step * 3.
		 */
		private int size;
		private int state = 0;// 0 逐个放出 1 等待全部击中
		private int index = 0;
		
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				// At most one ladybug per update. Subtracting timeMax keeps the remainder: for
				// example, time 0.13 launches one and carries 0.03 over.
				time += delta;
				if (time <timeMax) {
					break;
				}
				time -= timeMax;
				// MathUtils.random(int) is inclusive, so this picks any colour index from 0 to
				// colors - 1.
				final int rIndex = MathUtils.random(GameRank.rankData.colors - 1);
				GSimpleAnimation ladybug = GSimpleAnimation.getInstance("i006", "g_"+animationName[rIndex], GameRank.animationAtlas);
				float x = lx;
				if (index % 2 == 1) {
					x = rx;
				}
				
				ladybug.setPosition(x, MathUtils.random(200, 690));
				
				final Action stepReduce = Actions.run(new Runnable() {
					@Override
					public void run() {
						if (GameRank.stepCount > 0) {
							GameRank.stepCount--;
						}
					}
				});
				//随机获得一个
				final Tile tile = HitListeners.lockCandyTiles(1, true)[0];
				// Only the cell is kept. The end Runnable looks up whichever candy sits there at
				// landing time, because the board may have changed during the 1 s flight.
				final int col = tile.col;
				final int row = tile.row;
				
				final Action move = Actions.moveTo(GameMap.getScreenX(col) + 3, GameMap.getScreenY(row) + 10, 0.8f, Interpolation.pow2Out);
				final Action up = Actions.moveBy(0, 15, 0.1f);
				final Action down = Actions.moveBy(0, -15, 0.1f);
				final Action ud = Actions.repeat(5, Actions.sequence(up, down));
				Action moveUD = Actions.parallel(move, ud);
				
				final Action remove = CustomActions.FreeActor();
				final Action end = Actions.run(new Runnable() {

					public void run() {
						CandyTile candy = GameMap.getCandyTile(row, col);
						if (candy != null) {
							GameMap.getCandyTile(row, col).hit();
						} else {
							System.err.println("tile is null");
						}
						// The kill sound plays on roughly one landing in three.
						if (MathUtils.random(0, 2) == 0) {
							GSound.playSound("ladybugkill.ogg");
						}
						// Each landing scores a fixed 1020 at the target cell, even if the cell
						// was empty.
						GameRank.countFixedScore(1020,  GameMap.getCellX(col), GameMap.getCellY(row));
						--count;
					}
				});
				GStage.addToLayer(GLayer.effect, ladybug);
				// Only every third launch (index 0, 3, 6, ...) takes a step, and half of those
				// play the fly sound. With size 6, two steps are taken.
				if (index % 3 == 0) {
					if (MathUtils.random(0, 1) == 0) {
						GSound.playSound("ladybugfly.ogg");
					}
					ladybug.addAction(Actions.sequence(stepReduce ,moveUD, end, remove));
				} else {
					ladybug.addAction(Actions.sequence(moveUD, end, remove));
				}
				
				++count;
				// index is checked after the launch, so even size 0 launches one ladybug before
				// case 1 starts.
				if (++index >= size) {
					state = 1;
				}
				break;
			case 1:
				return count == 0;
			}
			return false;
		}
		
		@Override
		public void reset() {
			index = 0;
			count = 0;
			state = 0;
		}
	}
	/** 3x3 爆炸特效 */
	public static class TLEvent extends RemoveEvent {
		int row, col, color;
		/**
		 * When true, the centre candy is replaced by a new tile from HitListeners.getSon(color)
		 * after the blast.
		 */
		boolean derive;
		private float time = 0;
		private float timeMax = 0.6f;
		
		@Override
		public boolean update(float time) {
			boolean finished = true;
			if (!began) {
				began = true;
				// Visits the eight neighbours of the centre cell. Because the offsets only grow,
				// going past row or column 8 can break out of the loop instead of skipping a cell.
				for (int i = -1; i <= 1; i++) {
					if (row + i < 0)
						continue;
					if (row + i >= 9
							)
						break;
					for (int j = -1; j <= 1; j++) {
						if (i == 0 && j == 0)
							continue;
						if (col + j < 0)
							continue;
						if (col + j >= 9)
							break;
						// hit33 returns the score for each neighbour, and that score is shown at
						// the neighbour's cell.
						GameRank.countFixedScore(hit33(row + i, col + j), GameMap.getCellX(col + j), GameMap.getCellY(row + i));
					}
				}

				float ex = GameMap.me.getX() + GameMap.getCellX(col) + 33;
				float ey = GameMap.me.getY() + GameMap.getCellY(row) + 33;
				addEffect(ex, ey, "tl");
				GSound.playSound("33bombdie.ogg");
				if (derive) {
					// Replaces the centre candy on layer 4 with the derived tile. isHit is set and
					// linkType is cleared to 0 on the new tile.
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					CandyTile tile = (CandyTile) GameMap.addNewTile(HitListeners.getSon(color), 4, row, col);
					GSound.playSound("33bomb.ogg");
					tile.isHit = true;
					tile.linkType = 0;
				}
				// The centre cell always adds a flat 540.
				GameRank.countFixedScore(540, GameMap.getCellX(col), GameMap.getCellY(row));
			}
			this.time += time;
			// finished is always true, so the event ends 0.6 s after it fires.
			return this.time >= timeMax ? finished : false;
		}
		
		@Override
		public void reset() {
			time = 0;
		}
	}
	
	/** 5x5 爆炸特效 */
	public static class TLTLEvent extends RemoveEvent {
		int row, col;
		private float time = 0;
		private float timeMax = 0.5f;
		
		@Override
		public boolean update(float time) {
			boolean finished = true;
			if (!began) {
				began = true;
				// Visits the 5x5 square minus its centre, clipped to the board. At corner (0, 0)
				// only the 3x3 block of rows 0 to 2 and columns 0 to 2 remains, which is 8 cells.
				for (int i = -2; i <= 2; i++) {
					if (row + i < 0)
						continue;
					if (row + i >= 9)
						break;
					for (int j = -2; j <= 2; j++) {
						if (i == 0 && j == 0)
							continue;
						if (col + j < 0)
							continue;
						if (col + j >= 9)
							break;
					 RemoveEvents.hit(row + i, col + j);
					}
				}

				float ex = GameMap.me.getX() + GameMap.getCellX(col) + 33;
				float ey = GameMap.me.getY() + GameMap.getCellY(row) + 33;
				// The large particle is scaled by 1.5 and placed at the centre cell in stage
				// coordinates.
				Actor actor = XparticleGroup.getInstance("wuwuxiaochu1", GameRank.effectAtlas);
				actor.setPosition(ex, ey);
				actor.setScale(1.5f);
				GStage.addToLayer(GLayer.effect, actor);
				GSound.playSound("33bombdie.ogg");
			}
			this.time += time;
			return this.time >= timeMax ? finished : false;
		}

		@Override
		public void reset() {
			time = 0;
		}
	}
	
	
	/**
	 * A row sweep. hEvent starts it in state 2, which plays the effect; state 3 then hits one more
	 * cell on each side every 0.04 s. Each side stops for good once hit returns 1.
	 */
	public static class HEvent extends RemoveEvent {
		
		protected int col;
		protected int row;
		int state;
		/**
		 * Set to 1 when hit reports a stopping tile on that side. The side's later cells are then
		 * skipped.
		 */
		int leftStop;
		int rightStop;
		protected int color;
		protected float time = 0;
		protected int index = 1;// 爆了几次，也作为位移格子
		
		@Override
		public boolean update(float time) {
			boolean finished = true;
			switch (state) {
			case 2:
				// The effect is chosen by colour: colour 1 uses "heng0".
				addEffect(GameMap.getScreenX(col), GameMap.me.getY() + GameMap.getCellY(row) + 33, "heng" + (color - 1));
				GSound.playSound("row.ogg");
				
				state = 3;
				break;
			case 3:
				this.time += time;
				// Every 0.04 s the wave moves one cell further from the centre, on both sides.
				if (this.time >= 0.04f) {
					this.time = 0;
					if (leftStop != 1) {
						leftStop = hit(row, col - index);// 爆炸函数,返回1时该方向停止
						// Each swept cell is unlocked as soon as the wave passes it.
						GameMap.unlockArea(row, col - index);
						
					}
					
					if (rightStop != 1) {
						rightStop = hit(row, col + index);
						GameMap.unlockArea(row, col + index);
						
					}
					index++;
				}
				// Ends when index reaches the distance to the far edge plus one. For col 2 that is
				// max(3, 7) = 7, so index runs 1 to 6 and reaches column 8. Left cells below 0 are
				// ignored by hit. The whole row, locked by hEvent, is then unlocked.
				if (index == Math.max(col + 1, 9 - col)
				) {
						// reset
						this.time = 0;
						state = 4;
						for (int i = 0; i < 9; i++) {
							GameMap.unlockArea(row, i);
						}
					}
				break;
			case 4:
				return finished;
			}
			return false;
		}
		
		@Override
		public void reset() {
			time = 0;
			index = 1;
			state = 0;
			leftStop = rightStop = 0;
		}
	}
	
	/**
	 * Sweeps three rows outward from the centre column, then three columns outward from the centre
	 * row. Each of the six sweep lines has its own stop flag, and the 3x3 block locked by hvEvent
	 * is unlocked at the end.
	 */
	public static class HVEvent extends RemoveEvent {
		protected int row, col, color;
		protected int leftStop;
		protected int leftStop1;
		protected int leftStop2;
		protected int rightStop;
		protected int rightStop1;
		protected int rightStop2;
		protected float time = 0;
		protected float timeMax = 0.04f;
		protected int index = 0;
		protected int state = 0;
		/** 当前爆炸的三行(或三列)的边界 */
		private int min = 0, max = 0;
		@Override
		public boolean update(float time) {
			boolean finished = true;
			switch (state) {
			case 0:
				// max is exclusive. Row 0 gives the band 0 to 1 and row 8 gives 7 to 8, so max - 1
				// is always the last row of the band.
				min = Math.max(0, row - 1);
				max = Math.min(9, row + 2);
				state = 1;
				break;
			case 1:
				addEffect(GameMap.getScreenX(col), GameMap.me.getY() + GameMap.getCellY(row) + 33, "hengbig" + (color - 1));
				GSound.playSound("row.ogg");
				
				state = 2;
				break;
			case 2:
				this.time += time;
				// 0.4 s pause after the effect starts, before any hit.
				if (this.time > 0.4) {
					state = 3;
					this.time = 0;
				}
				break;
			case 3:
				this.time += time;
				if (this.time >= timeMax) {
					this.time = 0;
					// The first step hits the centre column of each band row. The row > 0 guard
					// avoids hitting the centre row twice when min equals row, as at row 0; row <
					// 8 does the same at the bottom edge.
					if (index == 0) {
						if (row > 0) {
							RemoveEvents.hit(min, col);
						}
						RemoveEvents.hit(row, col);
						if (row < 9 - 1) {
							RemoveEvents.hit(max - 1, col);
						}
					} else {
						// The min row uses leftStop and rightStop, the centre row uses leftStop1
						// and rightStop1, and the max - 1 row uses leftStop2 and rightStop2.
						if (row > 0) {
							if (leftStop != 1) {
								leftStop = RemoveEvents.hit(min, col - index); // 爆炸函数
							}
							if (rightStop != 1) {
								rightStop = RemoveEvents.hit(min, col + index);
							}
						}
						if (leftStop1 != 1) {
							leftStop1 = RemoveEvents.hit(row, col - index);
						}
						if (rightStop1 != 1) {
							rightStop1 = RemoveEvents.hit(row, col + index);
						}
						
						if (row < 9 - 1) {
							if (leftStop2 != 1) {
								leftStop2 = RemoveEvents.hit(max - 1, col - index);
							}
							if (rightStop2 != 1) {
								rightStop2 = RemoveEvents.hit(max - 1, col + index);
							}
						}
						
					}
					
					index++;
				}
				// Same end condition as HEvent: the farthest column from col has been reached.
				if (index == Math.max(col + 1, 9 - col)) {
					state = 4;
				}
				break;
			case 4:
				// Resets the stop flags and the index, then computes the three-column band around
				// col for the vertical pass.
				leftStop2 = leftStop1 = leftStop = 0;
				rightStop2 = rightStop1 = rightStop = 0;
				min = Math.max(0, col - 1);
				max = Math.min(9, col + 2);
				this.time = 0;
				index = 0;
				state = 5;
				break;
			case 5:
				addEffect(GameMap.me.getX() + GameMap.getCellX(col) + 33, GameMap.getScreenY(row), "shubig" + (color - 1));
				GSound.playSound("row.ogg");
				
				System.err.println("RemoveEvents.HVEvent.update():::::::::::::::bigShu" + color);
				state = 6;
				break;
			case 6:
				this.time += time;
				if (this.time > 0.4) {
					state = 7;
					this.time = 0;
				}
				break;
			case 7:
				// Mirror of case 3 on columns. Here leftStop flags track the upward direction (row
				// - index) and rightStop flags the downward one.
				this.time += time;
				if (this.time >= timeMax) {
					this.time = 0;
					if (index == 0) {
						if (col > 0) {
							RemoveEvents.hit(row, min);
						}
						RemoveEvents.hit(row, col);
						if (col < 9 - 1) {
							RemoveEvents.hit(row, max - 1);
						}
					} else {
						
						if (col > 0) {
							if (leftStop != 1) {
								leftStop = RemoveEvents.hit(row - index, min); // 爆炸函数
							}
							if (rightStop != 1) {
								rightStop = RemoveEvents.hit(row + index, min);
							}
						}
						if (leftStop1 != 1) {
							leftStop1 = RemoveEvents.hit(row - index, col);
						}
						if (rightStop1 != 1) {
							rightStop1 = RemoveEvents.hit(row + index, col);
						}
						
						if (col < 9 - 1) {
							if (leftStop2 != 1) {
								leftStop2 = RemoveEvents.hit(row - index, max - 1);
							}
							if (rightStop2 != 1) {
								rightStop2 = RemoveEvents.hit(row + index, max - 1);
							}
							
						}
					}
					index++;
				}
				// Done when the farthest row is reached. Only the 3x3 block around the centre is
				// unlocked, matching what hvEvent locked.
				if (index == Math.max(row + 1, 9 - row)) {
					for (int i = -1; i <= 1; i++) {
						if (row + i < 0)
							continue;
						if (row + i >= 9)
							break;
						for (int j = -1; j <= 1; j++) {
							if (col + j < 0)
								continue;
							if (col + j >= 9)
								break;
							GameMap.unlockArea(row + i, col + j);
						}
					}
					return finished;
				}
				
				break;
			}
			return false;
		}
		
		@Override
		public void reset() {
			time = 0;
			index = 0;
			state = 0;
			leftStop = leftStop1 = leftStop2 = 0;
			rightStop = rightStop1 = rightStop2 = 0;
		}
	}
	
	/**
	 * Column version of HEvent. It reuses the parent's fields, with leftStop for the upward side
	 * and rightStop for the downward side.
	 */
	public static class VEvent extends HEvent {
		@Override
		public boolean update(float time) {
			boolean finished = true;
			switch (state) {
			case 2:
				addEffect(GameMap.me.getX() + GameMap.getCellX(col) + 33, GameMap.getScreenY(row), "shu" + (color - 1));
				GSound.playSound("row.ogg");
				
				state = 3;
				break;
			case 3:
				this.time += time;
				if (this.time >= 0.04f) {
					this.time = 0;
					if (leftStop != 1) {
						leftStop = RemoveEvents.hit(row - index, col); // 爆炸函数
						GameMap.unlockArea(row - index, col);
					}
					if (rightStop != 1) {
						rightStop = RemoveEvents.hit(row + index, col);
						GameMap.unlockArea(row + index, col);
					}
					index++;
				}
				// For row 0, max(1, 9) = 9, so index runs to 8 and reaches row 8. The whole
				// column, locked by vEvent, is then unlocked.
				if (index == Math.max(row + 1, 9 - row)) {
					// reset
					this.time = 0;
					state = 4;
					for (int i = 0; i < 9; i++) {
						GameMap.unlockArea(i, col);
					}
				}
				break;
			case 4:
				return finished;
			}
			return false;
		}
	}
	
	public static class RollEvent extends RemoveEvent {
		GSimpleAnimation animation;
		int row;
		int col;
		Array<Tile> tilesArray = new Array<Tile>(0);
		/** 0 创建动画 9 等待动画结束 1 开始滚动 2 滚动中 3 结束 */
		int state;
		int rollDir;// 滚动方向,左 右 上 下 0 1 2 3
		
		@Override
		public boolean update(float time) {
			boolean finished = true;
			switch (state) {
			case 0:
				// The windmill animation appears on the start cell. State 9 waits for its first
				// clip to finish before the roll begins.
				animation = GSimpleAnimation.getInstance("i008", "g_0", GameRank.animationAtlas);
				animation.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				GStage.addToLayer(GLayer.effect, animation);
				
				state = 9;
				break;
			case 1:
				if (!GameMap.isMoving()) {//不运动才加
					int offx = 0;
					int offy = 0;
					// Direction 0 steps left, 1 right, 2 to the row above (offy -1) and 3 to the
					// row below.
					if (rollDir < 2) {
						if (rollDir == 0) {
							offx = -1;
						} else {
							offx = 1;
						}
					} else {
						if (rollDir == 2) {
							offy = -1;
						} else {
							offy = 1;
						}
					}
					
					SequenceAction sequence = Actions.sequence();
					// Three steps including the start cell. For example, (4, 4) rolling right
					// visits (4, 4), (4, 5) and (4, 6), each step taking 0.5 s.
					for (int i = 0; i <= 2; i++) {
						final int tmpRow = row + offy * i;
						final int tmpCol = col + offx * i;
						CustomActions.GoToAction action = CustomActions.goTo(GameMap.getScreenX(tmpCol), GameMap.getScreenY(tmpRow), 0.5f);
						action.setCompletionListener(new Runnable() {

							@Override
							public void run() {
								
								// Steps off the board do nothing, but the animation still moves
								// there.
								if (tmpRow < 0 || tmpRow >= 9 || tmpCol < 0 || tmpCol >= 9) {
									return;
								}
								CandyTile candyTile = GameMap.getCandyTile(tmpRow, tmpCol);
								// Candies with an id below 6 are converted on arrival: a
								// horizontal roll makes them vertical specials through toSecondV,
								// a vertical roll makes them horizontal through toSecondH. They
								// are hit later, in state 3.
								if (candyTile != null && candyTile.id < 6) {
									if (rollDir < 2) {
										HitListeners.toSecondV(candyTile);
									} else {
										HitListeners.toSecondH(candyTile);
									}
									tilesArray.add(candyTile);
								}
							}
						});
						sequence.addAction(action);
					}
					// After the last step, state moves to 3 and the animation actor is released.
					// State 2 has no case, so update just returns false while the roll runs.
					sequence.addAction(Actions.run(new Runnable() {
						
						@Override
						public void run() {
							state = 3;
						}
					}));
					sequence.addAction(CustomActions.FreeActor());
					animation.addAction(sequence);
					state = 2;
					}
				break;
			case 3:
				// Every converted tile is hit in one frame, and then the event ends.
				for (Tile tile : tilesArray) {
					tile.hit();
				}
				return finished;
			case 9:
				if (animation.isFinished()) {
					animation.changeAnimation("g_1");
					GSound.playSound("windmill.ogg");
					state = 1;
				}
				break;
			}
			return false;
		}
		
		@Override
		public void reset() {
			state = 0;
			animation = null;
			tilesArray.clear();
		}
	}
	
	public static DefaultEvent defaultEvent(Tile tile) {
		DefaultEvent event = event(DefaultEvent.class);
		event.tile = tile;
		return event;
	}
	
	/**
	 * num is the base score that LinkEvent multiplies by the combo count.
	 */
	public static LinkEvent linkEvent(Array<CandyTile> tiles, CandyTile tile, int num) {
		LinkEvent event = event(LinkEvent.class);
		event.tiles.addAll(tiles);
		event.tile = tile;
		event.number = num;
		return event;
	}
	
	public static RollEvent rollEvent(int row, int col, int rollDir) {
		RollEvent event = event(RollEvent.class);
		event.row = row;
		event.col = col;
		event.rollDir = rollDir;
		// state is set here because RollEvent.update relies on starting from 0.
		event.state = 0;
		return event;
	}
	
	/**
	 * 添加1个水平炸弹1个垂直炸弹
	 */
	public static HVEvent hvEvent(int row, int col, int color) {
		// Locks the 3x3 block at once and immediately hits every layer-4 tile in it that is not
		// moving, before the sweeps start.
		for (int i = -1; i <= 1; i++) {
			if (row + i < 0)
				continue;
			if (row + i >= 9)
				break;
			for (int j = -1; j <= 1; j++) {
				if (col + j < 0)
					continue;
				if (col + j >= 9)
					break;
				GameMap.lockArea(row + i, col + j);// 锁定可用的
				Tile tile = GameMap.getTile(4, row + i, col + j);
				if (tile != null && !tile.isMoving) {
					tile.hit();
				}
			}
		}
		HVEvent event = event(HVEvent.class);
		event.row = row;
		event.col = col;
		event.color = color;
		return event;
	}
	
	public static TLEvent TLEvent(int row, int col, int color, boolean derive) {
		TLEvent event = event(TLEvent.class);
		event.row = row;
		event.col = col;
		event.color = color;
		event.derive = derive;
		return event;
	}
	
	public static TLTLEvent TLTLEvent(int row, int col) {
		TLTLEvent event = event(TLTLEvent.class);
		event.row = row;
		event.col = col;
		return event;
	}
	
	public static HEvent hEvent(int row, int col, int color) {
		// The whole row is locked up front. HEvent unlocks cells as the wave passes, then unlocks
		// the whole row at the end.
		for (int i = 0; i < 9; i++) {
			GameMap.lockArea(row, i);// 锁定可用的
		}
		HEvent event = event(HEvent.class);
		event.row = row;
		event.col = col;
		event.color = color;
		// HEvent.update has no cases 0 or 1, so the event must start in state 2.
		event.state = 2;
		return event;
	}
	
	public static VEvent vEvent(int row, int col, int color) {
		for (int i = 0; i < 9; i++) {
			GameMap.lockArea(i, col); // 锁定可用的
		}
		VEvent event = event(VEvent.class);
		event.row = row;
		event.col = col;
		event.color = color;
		event.state = 2;
		return event;
	}
	
	/**
	 * 颜色炸弹和任意普通颜色互换
	 */
	public static ColorClearEvent colorClearEvent(Tile tile, int color) {
		// The colour bomb's cell stays locked until case 1 of ColorClearEvent unlocks it.
		tile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);// 别忘了解锁啊
		ColorClearEvent event = event(ColorClearEvent.class);
		event.tile = tile;
		event.row = tile.row;
		event.col = tile.col;
		event.color = color;
		event.state = 0;
		// Scans the whole board for candies of the given linkType that are neither moving nor
		// locked. Marking them isMoving keeps other events from claiming them before their bombs
		// go off.
		for(int i = 0, len = 9; i < len; ++i) {
			for(int j = 0, len2 = 9; j < len2; ++j) {
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if (candyTile != null) {
					if (candyTile.linkType == color && !candyTile.isMoving && !candyTile.isLocked) {
						event.tiles.add(candyTile);
						candyTile.isMoving = true;
					}
				}
			}
		}
		return event;
	}
	
	/**
	 * Unlike the overloads, the first tile is only marked isHit. The colour comes from
	 * colorTile.linkType, and locked candies are not filtered out here.
	 */
	public static ColorClearEvent color34Event(Tile tile, CandyTile colorTile) {
		tile.isHit = true;
		colorTile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(colorTile.row, colorTile.col);
		ColorClearEvent event = event(ColorClearEvent.class);
		event.tile = tile;
		event.colorTile = colorTile;
		event.row = tile.row;
		event.col = tile.col;
		event.colorTile_row = colorTile.row;
		event.colorTile_col = colorTile.col;
		event.color = colorTile.linkType;
		event.state = 0;
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 9; ++j) {
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if (candyTile != null && candyTile.linkType == colorTile.linkType && !candyTile.isMoving) {
					candyTile.isMoving = true;
					event.tiles.add(candyTile);
				}
			}
		}
		return event;
	}
	
	/**
	 * Two-tile overload: both tiles are scheduled for removal, both cells are locked, and
	 * colorTile's linkType picks the candies.
	 */
	public static ColorClearEvent colorClearEvent(Tile tile, CandyTile colorTile) {
		tile.delayRemoveGrid();
		colorTile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(colorTile.row, colorTile.col);
		ColorClearEvent event = event(ColorClearEvent.class);
		event.tile = tile;
		event.colorTile = colorTile;
		event.row = tile.row;
		event.col = tile.col;
		event.colorTile_row = colorTile.row;
		event.colorTile_col = colorTile.col;
		event.color = colorTile.linkType;
		event.state = 0;
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 9; ++j) {
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if (candyTile != null && candyTile.linkType == colorTile.linkType && !candyTile.isMoving) {
					candyTile.isMoving = true;
					event.tiles.add(candyTile);
				}
			}
		}
		return event;
	}
	
	public static BombEvent bombEvent(int row, int col, int color, int num) {
		BombEvent event = event(BombEvent.class);
		event.row = row;
		event.col = col;
		event.color = color;
		event.lockNum = num;
		// Colour 1 to 6 picks the ladybug clip: colour 3 gives "g_7". Any other colour throws
		// ArrayIndexOutOfBoundsException.
		final String[] nameStrings = { "g_1", "g_4", "g_7", "g_10", "g_13", "g_16" };
		event.animationName = nameStrings[color - 1];
		return event;
	}
	
	/**
	 * 添加1个普通炸弹炸牌,锁定一定个数 普通宝石
	 * @param num
	 *      跳转炸弹的数目
	 * @param srcTile
	 *      由哪个宝石点爆炸
	 * @param hitType
	 *      用于炸弹级联时，跳转的炸弹类别,0-调用toSecond,其他-调用toThird
	 * 
	 */
	public static BombEvent_UP bombEvent_up(CandyTile bomb, int num, CandyTile srcTile, int hitType) {
		bomb.delayRemoveGrid();
		srcTile.delayRemoveGrid();
		BombEvent_UP event = event(BombEvent_UP.class);
		event.row = bomb.row;
		event.col = bomb.col;
		event.srcTile = srcTile;
		event.lockNum = num;
		event.hitType = hitType;
		final String[] nameStrings = { "g_1", "g_4", "g_7", "g_10", "g_13", "g_16" };
		// The clip is picked from the bomb's linkType, which must be 1 to 6.
		event.animationName = nameStrings[bomb.linkType - 1];
		return event;
	}
	
	/** 
	 * 锁定 step*3 个宝石，随机排序后交给奖励炸弹事件
	*/
	public static BonusBombEvent bonusBombTime(int step) {
		BonusBombEvent event = event(BonusBombEvent.class);
		tmpTiles.clear();event.tiles.clear();
		// step * 3 candies are locked, then moved into event.tiles in random order. With [A, B,
		// C], a random index is picked, moved and removed, and this repeats until tmpTiles is
		// empty.
		CandyTile[] tiles = HitListeners.lockCandyTiles(step * 3, true);
		for (int i = 0; i < tiles.length; ++i) {
			tmpTiles.add(tiles[i]);
		}
		Gdx.app.debug("RemoveEvents.bonusBombTime", "leng:" + tiles.length);
		for (int i = 0; i < tiles.length && tmpTiles.size != 0; ++i) {
			int random = MathUtils.random(0, tmpTiles.size - 1);
			event.tiles.add(tmpTiles.get(random));
			tmpTiles.removeIndex(random);
		}
		// Only the first colors entries are copied. For 4 colours the table becomes {1, 4, 7, 10};
		// more than 6 colours would throw.
		int[] spriteNumbers = { 1, 4, 7, 10, 13, 16 };
		event.colors = GameRank.rankData.colors;
		event.animationName = new int[event.colors];
		System.arraycopy(spriteNumbers, 0, event.animationName, 0, event.colors);
		return event;
	}
	
	/**
	 * 从普通宝石中随机取 step 个交给奖励事件
	*/
	public static BonusEvent bonusTime(int step) {
		BonusEvent event = event(BonusEvent.class);
		tmpTiles.clear();event.tiles.clear();
		//找出属于普通的
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 9; ++j) {
				CandyTile tile = GameMap.getCandyTile(i, j);
				if (tile != null) {
					// Only candies with id 0 to 5 are candidates.
					if (tile.id >= 0 && tile.id<= 5) {
						tmpTiles.add(tile);
					}
				}
			}
		}
		//随机取step个
		for (int i = 0; i < step && tmpTiles.size != 0; ++i) {
			int random = MathUtils.random(0, tmpTiles.size - 1);
			event.tiles.add(tmpTiles.get(random));
			tmpTiles.removeIndex(random);
		}
		return event;
	}
	
	public static BonusEvent1 bonusTime1(int step) {
		BonusEvent1 event = event(BonusEvent1.class);
		// Each step is worth three ladybugs. BonusEvent1 launches them one at a time.
		event.size = step * 3;
		int[] spriteNumbers = { 1, 4, 7, 10, 13, 16 };
		event.colors = GameRank.rankData.colors;
		event.animationName = new int[event.colors];
		System.arraycopy(spriteNumbers, 0, event.animationName, 0, event.colors);
		return event;
	}
	
	public static ClearEvent clearEvent(int row, int col) {
		ClearEvent event = event(ClearEvent.class);
		event.row = row;
		event.col = col;
		
		// Collects every layer-4 candy and every layer-3 tile on the board.
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 9; ++j) {
				Tile tile = GameMap.getCandyTile(i, j);
				if (tile != null)
					event.tiles.add(tile);
				tile = GameMap.getTile(3, i, j);
				if (tile != null)
					event.tiles.add(tile);
			}
		}
		// Stays true until ClearEvent's 3.5 s timer runs out.
		GameMap.checkPaused = true;
		return event;
	}
	
	public static LevelUpEvent levelUpEvent(CandyTile tile, CandyTile target) {
		tile.delayRemoveGrid();
		target.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(target.row, target.col);
		LevelUpEvent event = event(LevelUpEvent.class);
		event.row = tile.row;
		event.col = tile.col;
		event.tile = tile;
		event.targetTile = target;
		event.target_row = target.row;
		event.target_col = target.col;
		int color = target.linkType;
		event.tiles.clear();
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < 9; ++j) {
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				// Collects base candies of the target's colour. bombFlag marks them for detonation
				// in LevelUpEvent's state 3.
				if (candyTile != null && candyTile.linkType == color && GameMap.isBaseCandy(candyTile)) {
					event.tiles.add(candyTile);
					candyTile.bombFlag = true;
				}
			}
		}
		return event;
	}
	
	public static class ClearEvent extends RemoveEvent {
		int row, col;
		Array<Tile> tiles = new Array<Tile>(0);
		private float time = 0;
		private float timeMax = 3.5f;
		
		@Override
		public boolean update(float time) {
			if (!began) {
				began = true;
				float x = GameMap.getCellX(col);
				float y = GameMap.getCellY(row);
				
				GSound.playSound("colourcolour.ogg");
				for (Tile tile : tiles) {
					// Candies with a colour and no layer-5 tile on their cell wobble, wait up to
					// 0.5 s, then spin into the centre before being hit. Everything else only
					// wobbles and is hit.
					if (tile instanceof CandyTile && ((CandyTile) tile).linkType > 0 && GameMap.getTile(5, tile.row, tile.col) == null) {
						tile.setZIndex(100);
						Action rotate = CustomActions.rotateTo(10, 0.8f, CustomActions.damp4);
						Action delay = Actions.delay(MathUtils.random(0.5f));
						Action spin = CustomActions.speedSpin(x, y, 540, 200, Interpolation.pow2In);
						Action end = Actions.run(new Runnable() {
							
							@Override
							public void run() {
								RemoveEvents.hit(tile);
								
							}
						});
						tile.addAction(Actions.sequence(rotate, delay, spin, end));
					} else {
						Action rotate = CustomActions.rotateTo(10, 0.8f, CustomActions.damp4);
						Action end = Actions.run(new Runnable() {
							
							@Override
							public void run() {
								RemoveEvents.hit(tile);
								
							}
						});
						tile.addAction(Actions.sequence(rotate, end));
					}
				}
				float ex = GameMap.me.getX() + x + 33;
				float ey = GameMap.me.getY() + y + 33;
				addEffect(ex, ey, "clear");
			}
			this.time += time;
			boolean finished;
			// checkPaused is cleared only when the event finishes, 3.5 s after it started.
			if (this.time >= timeMax) {
				GameMap.checkPaused = false;
				finished = true;
			}
			else {
				finished = false;
			}
			return finished;
		}
		
		@Override
		public void reset() {
			time = 0;
			tiles.clear();
		}
	}
	
	// =========================升级特效=====================================
	public static class LevelUpEvent extends RemoveEvent {
		int row, col;
		Array<Tile> tiles = new Array<Tile>(0);
		private float time = 0;
		private float timeMax = 1;
		private int state;// 0 连线 1 等待升级 2 延时 3 逐个引爆 4 结束计时
		/**
		 * Source point in map-local coordinates. Every link line starts here.
		 */
		private float lastX, lastY;
		Tile tile, targetTile;
		int target_col, target_row;
		
		@Override
		public boolean update(float time) {
			switch (state) {
			case 0:
				lastX = GameMap.getCellX(col) + 33;
				lastY = GameMap.getCellY(row) + 33;
				for (Tile tile : tiles) {
					final CandyTile candyTile = (CandyTile) tile;
					candyTile.isMoving = true;
					
					float nextX = GameMap.getCellX(candyTile.col) + 33;
					float nextY = GameMap.getCellY(candyTile.row) + 33;
					float ex = GameMap.me.getX() + nextX;
					float ey = GameMap.me.getY() + nextY;
					
					Actor line = XparticleGroup.getInstance("caihongxiao", GameRank.effectAtlas);
					float degrees = (float) Math.atan2(nextY - lastY, nextX - lastX) * MathUtils.radiansToDegrees;
					line.setRotation(degrees);
					float scaleMax = (float) Math.sqrt(((nextY - lastY) * (nextY - lastY) + (nextX - lastX) * (nextX - lastX))) / 100;
					line.setScale(0.4f, 1f);
					line.setPosition(GameMap.me.getX() + (lastX + nextX) / 2, GameMap.me.getY() + (lastY + nextY) / 2);
					GStage.addToLayer(GLayer.effect, line);
					GSound.playSound("colourline.ogg");
					
					line.addAction(Actions.scaleTo(scaleMax, 1, 0.2f, Interpolation.linear));
					Action delay = Actions.delay(0.5f);
					Action upgrade = Actions.run(new Runnable() {
						
						@Override
						public void run() {
							// The upgrade follows the target special's type: 1 or 2 gives
							// toSecond, 3 gives toThird, 5 gives toBomb. Other types leave the
							// candy unchanged, but still release it.
							switch (targetTile.type) {
							case 1:
							case 2:
								HitListeners.toSecond(candyTile);
								break;
							case 3:
								HitListeners.toThird(candyTile);
								break;
							case 5:
								HitListeners.toBomb(candyTile);
								break;
							}
							candyTile.isMoving = false;
						}
					});
					candyTile.addAction(Actions.sequence(delay, upgrade));
				}
				state = 1;
				break;
			case 1:
				// Waits until every collected candy has run its upgrade, which is about 0.5 s
				// after the lines appear.
				for (Tile tile : tiles) {
					if (((CandyTile) tile).isMoving)
						return false;
				}
				state = 2;
				break;
			case 2:
				this.time += time;
				if (this.time >= 0.5f) {
					this.time = 0;
					state = 3;
				}
				break;
			case 3:
				this.time += time;
				if (this.time <= 0.1f) {
					break;
				}
				this.time = 0;
				// Same one-by-one detonation as BombEvent_UP: every 0.1 s the first flagged tile
				// is hit, and the event moves on only when a full scan finds none.
				for (int i = 0; i < 9; ++i) {
					for (int j = 0; j < 9; ++j) {
						CandyTile candyTile = GameMap.getCandyTile(i, j);
						if (candyTile != null && candyTile.bombFlag) {
							if (!candyTile.isMoving) {
								hit(candyTile);
							}
							return false;
						}
					}
				}
				state = 4;
				// Releases both cells locked by levelUpEvent before the final 1 s wait.
				GameMap.unlockArea(row, col);
				GameMap.unlockArea(target_row, target_col);
				break;
			case 4:
				this.time += time;
				return this.time >= timeMax;
			}
			return false;
		}
		
		@Override
		public void reset() {
			state = 0;
			time = 0;
			tiles.clear();
			tile = targetTile = null;
		}
	}
	
	public static class LinkEvent extends RemoveEvent {
		private CandyTile tile;
		private Array<CandyTile> tiles = new Array<CandyTile>(0);
		private int number;
		private float time = 0;
		private float timeMax = 0.27f;
		
		@Override
		public boolean update(float time) {
			if (!began) {
				began = true;
				// The new special normally appears on this tile's cell. x and y keep this cell for
				// the score popup even if the special is moved below.
				int row = tile.row;
				int col = tile.col;
				int x = GameMap.getCellX(col);
				int y = GameMap.getCellY(row);
				int hLink = tile.hLink;
				int vLink = tile.vLink;
				int linkType = tile.linkType;
				
				// 不是普通宝石时，随机换到一个普通宝石的位置生成新炸弹
				if (tile.type != 0) {
					Array<CandyTile> temp = new Array<CandyTile>(0);
					// Copies every linked tile except the first, then draws at random until a
					// plain candy (type 0) is found. If none is found, the special stays on the
					// original cell.
					temp.addAll(tiles, 1, tiles.size - 1);
					while (temp.size > 0) {
						int next = MathUtils.random(0, temp.size - 1);
						if (temp.get(next).type == 0) {
							row = temp.get(next).row;
							col = temp.get(next).col;
							break;
						}
						temp.removeIndex(next);
					}
					
				}
				
				// The base number is multiplied by the combo, and then each tile's link value is
				// added. For example, base 10 with combo 2 and three tiles worth 30 each gives 20
				// + 90 = 110.
				number *= GameRank.comboNum;
				for (CandyTile tile : tiles) {
					number += tile.link(GameRank.comboNum);
				}
				boolean isAdd = true;
				// A run of 5 or more in either direction makes tile 54. Runs of at least 3 both
				// ways make a third-level tile. A horizontal run of 4 makes getSecondTileV and a
				// vertical run of 4 makes getSecondTileH. Otherwise nothing is added.
				if (hLink < 5 && vLink < 5) {
					if (hLink >= 3 && vLink >= 3) {
						GameMap.getCandyTile(row, col).removeGridWithoutNotify();
						GameMap.addNewTile(HitListeners.getThirdTile(linkType), 4, row, col);
						GSound.playSound("33bomb.ogg");
					} else if (hLink >= 4) {
						GameMap.getCandyTile(row, col).removeGridWithoutNotify();
						GameMap.addNewTile(HitListeners.getSecondTileV(linkType), 4, row, col);
						GSound.playSound("hengshubomb.ogg");
					} else if (vLink >= 4) {
						GameMap.getCandyTile(row, col).removeGridWithoutNotify();
						GameMap.addNewTile(HitListeners.getSecondTileH(linkType), 4, row, col);
						GSound.playSound("hengshubomb.ogg");
					} else {
						isAdd = false;
					}
				} else {
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					GameMap.addNewTile(54, 4, row, col);
					GSound.playSound("colourbomb.ogg");
				}
				if (!isAdd) {
					// A plain match plays the combo sound, capped at 6: combo 8 plays "6.ogg".
					GSound.playSound(Math.min(6, GameRank.comboNum) + ".ogg");
				}
				GameRank.countScore(number, x, y);
			}
			this.time += time;
			return this.time >= timeMax;
		}
		
		@Override
		public void reset() {
			time = 0;
			tiles.clear();
		}
	}
	
	public abstract static class RemoveEvent implements Pool.Poolable {
		
		/**
		 * The pool this instance came from. It is set by event() and cleared by free().
		 */
		private Pool pool;
		/**
		 * Set by single-shot events on their first update, so the one-off work runs once per use.
		 */
		protected boolean began;
		
		/**
		 * 更新事件
		 * 
		 * @param time
		 * @return 是否结束
		 */
		public abstract boolean update(float time);
		
		/**
		 * Pool.free calls reset() on a Poolable. Nulling the pool afterwards makes a second free()
		 * do nothing to the pool.
		 */
		public void free() {
			if (pool != null) {
				pool.free(this);
				pool = null;
			}
			began = false;
		}
		
		public Pool getPool() {
			return pool;
		}
		
		public void setPool(Pool pool) {
			this.pool = pool;
		}
		
	}
	
	/**
	 * Hits the layer-4 tile at a cell, or the layer-3 tile when layer 4 is empty. Returns 1 only
	 * for a tile of type 14, which the sweeps treat as a stop. Off-board cells and moving layer-4
	 * tiles are left alone and return 0.
	 */
	private static int hit(int row, int col) {
		
		if (row < 0 || row >= 9 || col < 0 || col >= 9) {
			
			return 0;
		}
		Tile candyTile = GameMap.getTile(4, row, col);
		Tile tile;
		if (candyTile == null) {
			tile = GameMap.getTile(3, row, col);
		} else {
			if (candyTile.isMoving) {
				return 0;
			}
			System.out.println(candyTile);
			tile = candyTile;
		}
		
		if (tile != null) {
			// The score is whatever tile.hit() returns, shown at the cell.
			GameRank.countFixedScore(tile.hit(), GameMap.getCellX(col), GameMap.getCellY(row));
			if (tile.type == 14)
				return 1;
		}
		return 0;
		
	}
	
	public static void hit(Tile tile) {
		
		if (tile != null) {
			// The position is read before hit(), so the score popup uses the cell the tile had
			// when it was hit.
			int col = tile.col, row = tile.row;
			GameRank.countFixedScore(tile.hit(), GameMap.getCellX(col), GameMap.getCellY(row));
			
		}
	}
	
	/**
	 * Like hit(Tile), but scores with the tile's bomb() instead of hit().
	 */
	static void bomb(CandyTile tile) {
		if (tile != null) {
			int col = tile.col, row = tile.row;
			GameRank.countFixedScore(tile.bomb(), GameMap.getCellX(col), GameMap.getCellY(row));
		}
	}
	
	/**
	 * Same layer lookup as hit(int, int), but moving tiles are not skipped. Returns the tile's
	 * hit33() value, which TLEvent uses as that cell's score.
	 */
	private static int hit33(int row, int col) {
		if (row < 0 || row >= 9 || col < 0 || col >= 9)
			return 0;
		Tile tile = GameMap.getTile(4, row, col);
		
		if (tile == null) {
			tile = GameMap.getTile(3, row, col);
		} else {
			System.out.println("RemoveEvents.hit33()" + tile);
		}
		
		if (tile != null) {
			return tile.hit33();
		}
		return 0;
	}
	
}
