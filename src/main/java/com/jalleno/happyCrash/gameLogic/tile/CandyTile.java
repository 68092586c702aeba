/*
 * Models a movable, pooled candy on the board: it is set up from map or level data, takes hits
 * through link, bomb, hit and hit33, and moves between cells with timed actions. Each hit path
 * first looks for a layer-5 tile at the same cell; if one is there only it is hit, otherwise the
 * layer-1 tile and this candy are hit. The movement methods set isMoving and their actions clear
 * it on completion, and while it is true the hit methods pass over this candy. lastRow and lastCol
 * keep the cell before a move so beResume can send the candy back.
 */
package com.jalleno.happyCrash.gameLogic.tile;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalleno.happyCrash.core.particle.XParticle;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TmxTile;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.HitListeners;

public class CandyTile extends Tile {

	/**
	 * Countdown for type 4 candies, taken from GameMap.dl[2] in init and drawn while zero or more.
	 */
	public int time;
	public boolean hasTime;
	public boolean isFalling;// 是否在下落
	public boolean checked;// 是否查询过
	public int swap;
	public int hLink;
	public int vLink;
	public int linkType = 0;
	public int lastRow;
	public int lastCol;
	public boolean isFruit;
	private ParticleEffectPool.PooledEffect dlParticle;
	private boolean isSelected;
	/**
	 * One effect shared by all instances, drawn under whichever candy is selected.
	 */
	public static ParticleEffectPool.PooledEffect select;
	private TextureRegion timeRegion;

	private static Pool<CandyTile> pool = Pools.get(CandyTile.class);
	
	public static Tile getInstance(Data.TileData data, Tile[][] tiles, int row, int col){
		return obtain(data, tiles, row, col);
	}
	
	public static Tile getInstance(TmxTile tile,Tile[][] tiles, int row, int col){
		return obtain(tile, tiles, row, col);
	}
	
	public static CandyTile obtain(TmxTile tile,Tile[][] array, int row, int col){
		CandyTile actor = pool.obtain();
		actor.init(tile, array, row, col);
		return actor;
	}
	
	public static CandyTile obtain(Data.TileData data, Tile[][] array, int row, int col){
		CandyTile actor = pool.obtain();
		actor.init(data, array, row, col);
		return actor;
	}
	
	@Override
	public void init(TmxTile tile, Tile[][] array, int row, int col) {
		super.init(tile, array, row, col);
		lastRow = row;
		lastCol = col;
	}
	@Override
	public void init(Data.TileData data, Tile[][] array, int row, int col) {
		super.init(data, array, row, col);
		// A reused instance may still hold an effect from its last use, so it is freed before the
		// type is read.
		if (dlParticle  != null) {
			dlParticle .free();
		}
		dlParticle  = null;
		switch (data.type) {
		case 4:
			if (GameMap.dl != null) {
				time = GameMap.dl[2];
				dlParticle  = XParticle.getInstance("zddjs", GameRank.effectAtlas).getEffect();
				System.out.println("time  " + time);
			}
			
			break;
		case 8:
			isFruit = true;
			break;
		default:
			break;
		}
		linkType = data.color;
		swap = data.swap;
		checked = false;
		isSelected = false;
	}
	public void setTime(){
		hasTime = true;
		timeRegion = GameRank.tileAtlas.findRegion("time");
	}
	/**
	 * Returns this candy's score when it is type 4 plus the layer-1 tile's hit result times
	 * comboNum, e.g. a layer-1 result of 20 with comboNum 3 adds 60; the result of super.hit is
	 * not added.
	 */
	public int link(int comboNum) {
		int number = 0;
		isLocked = false;
		if (!isMoving) {
			Tile tile = GameMap.getTile(5, row, col);
			if (tile != null) {
				tile.hit();
				checked= false;
			}else{
				if (type == 4) {
					number += score;
				}
				
				if (id == 52) {
					//草层
				}else{
					tile = GameMap.getTile(1, row, col);
					if (tile != null) {
						number += tile.hit() * comboNum;
					}
					// Each of the four orthogonal neighbours is also passed to HitListeners.
					HitListeners.hitBlock(row - 1, col);
					HitListeners.hitBlock(row + 1, col);
					HitListeners.hitBlock(row, col - 1);
					HitListeners.hitBlock(row, col + 1);
				}
				super.hit();
			}
		}
		return number;
	}
	/**
	 * 集体炸弹之一块方块，
	 * 会影响到方块的冰和草，相邻的方块，活动方块炸后不记分
	 */
	public int bomb(){
		// Unlike link, this sums the covering tile's hit result, the layer-1 tile's score and
		// super.hit's result, with no combo multiplier.
		int number = 0;
		isLocked = false;
		if (!isMoving) {
			Tile tile = GameMap.getTile(5, row, col);
			if (tile != null) {
				number += tile.hit();
				checked= false;
			}else{
				if (id != 52) {
					tile = GameMap.getTile(1, row, col);
					if (tile != null) {
						tile.hit();
						number += tile.score;
					}
					HitListeners.hitBlock(row - 1, col);
					HitListeners.hitBlock(row + 1, col);
					HitListeners.hitBlock(row, col - 1);
					HitListeners.hitBlock(row, col + 1);
				}
				number += super.hit();
			}

		}
		return number;
	}
	
	@Override
	public int hit(){
		// Returns 0 once already hit or while moving, so overlapping effects do not score the
		// candy twice.
		if (isHit) {
			return 0;
		}else{
			isLocked = false;
			if (isMoving) {
				return 0;
			}else{
				Tile tile = GameMap.getTile(5, row, col);
				if (tile != null) {
					int num = tile.hit();
					checked= false;
					return num;
				}else{
					int num = 0;
					tile = GameMap.getTile(1, row, col);
					// The layer-1 tile is hit here only when iceHit is 1, and its score, not its
					// hit result, is added.
					if (iceHit == 1 && tile != null) {
						tile.hit();
						num += tile.score;
					}
					num += super.hit();
					return num;
				}
			}
		}
	}
	
	/**
	 * Sends the layer-1 hit's score straight to GameRank at this cell's screen position instead of
	 * returning it.
	 */
	public void hitIce() {
		Tile tile = GameMap.getTile(1, row, col);
		if (iceHit == 1 && tile != null) {
			int num = tile.hit();
			GameRank.countFixedScore(num, GameMap.getCellX(col), GameMap.getCellY(row) );
		}
	}
	
	@Override
	public int hit33() {
		int num = 0;
		if (isHit) {
			return 0;
		} else {
			isLocked = false;
			if (isMoving) {
				return 0;
			} else {
				Tile tile = GameMap.getTile(5, row, col);
				if (tile != null) {
					tile.hit();
					checked= false;
				}else{

					if (type == 4 || type == 14) {
						num += score;
					}
					tile = GameMap.getTile(1, row, col);
					if (iceHit == 1 && tile != null) {
						tile.hit();
						num += tile.score;
					}
					super.hit33();
				}
			}
		}
		return num;
	}
	
	public void select(boolean select){
		// select(true) sets the flag and select(false) always clears it.
		if (!isSelected || !select) {
			this.isSelected = select;
		}
	}

	@Override
	public void draw(Batch batch,float parentAlpha) {
		if (isSelected) {
			select.setPosition(getX() + 33, getY() + 33);
			// delta is zeroed after each effect draw so one frame's time is applied once.
			select.draw(batch, delta);
			delta = 0;
		}
		
		super.draw(batch, parentAlpha);
		if (type == 4 && time >= 0) {
			// One-digit counts sit 5 units further right: time 12 draws at x+15, time 5 at x+20.
			int offset = time > 9 ? 15 : 20;
			GameRank.timeNum.setPosition(getX() + offset, getY() + 26);
			GameRank.timeNum.setNum(time);
			GameRank.timeNum.draw(batch, parentAlpha);
			// The countdown effect shows only once time drops below 4.
			if (time < 4 && dlParticle != null) {
				dlParticle.setPosition(getX() + 33, getY() + 33);
				dlParticle.draw(batch, delta);
				delta = 0;
			}
			
		}
		if (hasTime) {
			batch.draw(timeRegion, getX(), getY());
		}
	}

	public void fallOut() {
		// The isMoving guard keeps a second call from starting another drop.
		if (!isMoving) {
			isMoving = true;
			// Slides one row down over 0.08 seconds, then awards a fixed 10000 and removes the
			// candy from the grid.
			Action move = Actions.moveTo(GameMap.getCellX(col), GameMap.getCellY(row + 1), 0.08f);
			Action end = Actions.run(new Runnable() {
				@Override
				public void run() {
					GameRank.countFixedScore( 10000, CandyTile.this.getX(), CandyTile.this.getY());
					removeGrid();
				}
			});
			addAction(Actions.sequence(move, end));
			GSound.playSound("fruit.ogg");
		}
	}

	public void moveTo(int row, int col) {
		moveTo(row, col, 0.08f);
	}
	public void moveTo(int row, int col, float time) {
		isMoving = true;
		checked= false;
		lastRow = this.row;
		lastCol = this.col;
		// The old cell is cleared before setGrid takes the new one.
		array[lastRow][lastCol] = null;
		setGrid(row, col);
		CustomActions.GoToAction move = CustomActions.goTo(GameMap.getCellX(col), GameMap.getCellY(row), time);
		// Completion clears isMoving, which lets the hit methods act on this candy again.
		move.setCompletionListener(new Runnable() {
            @Override
            public void run() {
            	isMoving = false;
            }
        });
        addAction(move);
	}
	
	public void beSwaped(int row, int col) {
		stop();
		isMoving = true;
		checked= false;
		lastRow = this.row;
		lastCol = this.col;
		// With GameMap.isMove set the swap runs four times as long, 0.32 seconds, after a 0.3
		// second delay.
		float time = 0.08f;
		if (GameMap.isMove) {
			time *= 4;
		}
		CustomActions.GoToAction move = CustomActions.goTo(GameMap.getCellX(col), GameMap.getCellY(row), time);
		move.setCompletionListener(new Runnable() {
            @Override
            public void run() {
            	isMoving = false;
            }
        });
        XparticleActor xa = XparticleActor.getInstance("jiaohuanclone",GameRank.effectAtlas);
        xa.setPosition(GameMap.getCellX(col) +25,GameMap.getCellY(row) + 25);
        GameMap.bgEffect.addActor(xa);
        if (GameMap.isMove) {
        	addAction(Actions.sequence(Actions.delay(0.3f), move));
		}else{
			addAction(move);
		}
		setGrid(row, col);
	}
	public void beResume() {
		isMoving = true;
		setGrid(lastRow, lastCol);
		CustomActions.GoToAction move = CustomActions.goTo(GameMap.getCellX(col), GameMap.getCellY(row), 0.08f);
		move.setCompletionListener(new Runnable() {
            @Override
            public void run() {
            	isMoving = false;
            }
        });
        addAction(move);
	}

	@Override
	public void reset() {
		super.reset();
		swap = 0;
		if (dlParticle  != null) {
			dlParticle .free();
		}
		dlParticle  = null;
		isFalling = false;
		hLink = 0;
		vLink = 0;
		linkType = 0;
		time = 0;
		isFruit = false;
		hasTime = false;
		// Scale is restored so a reused candy starts at full size.
		setScale(1f);
	}
	@Override
	public void free() {
		pool.free(this);
	}
	@Override
	public String toString() {
		return "[row :"+ row + ", col: " + col +"]";
	}
	
}
