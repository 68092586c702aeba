/*
 * Marks special cells from a map tile's properties as start, end or fruit end points, with pooled
 * reuse.
 */
package com.jalleno.happyCrash.gameLogic.tile;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalleno.happyCrash.gameLogic.base.TmxTile;

public class FlagTile extends Tile {

	public boolean isStartPoint;
	public boolean isEndPoint;
	public boolean isFruitEndPoint;
	
	private static Pool<FlagTile> pool = Pools.get(FlagTile.class);
	
	public static Tile getInstance(TmxTile tile,Tile[][] tiles, int row, int col){
		return obtain(tile, tiles, row, col);
	}
	
	public static FlagTile obtain(TmxTile tile, Tile[][] array, int row, int col){
		FlagTile actor = pool.obtain();
		actor.init(tile, array, row, col);
		return actor;
	}
	
	@Override
	public void init(TmxTile tile, Tile[][] array, int row, int col) {
		super.init(tile, array, row, col);
		// Only whether each property is present counts; start and end tiles are hidden, while a
		// fruitEnd tile stays visible and also counts as an end point.
		Object obj = tile.getProperties().get("start");
		if (obj != null) {
			isStartPoint = true;
			setVisible(false);
		}
		obj = tile.getProperties().get("end");
		if (obj != null) {
			isEndPoint= true;
			setVisible(false);
		}
		obj = tile.getProperties().get("fruitEnd");
		if (obj != null) {
			isEndPoint= true;
			isFruitEndPoint = true;
		}
	}
	@Override
	public void reset() {
		super.reset();
		// init only ever sets these to true, so they are cleared here or a reused instance would
		// keep old flags.
		isStartPoint = false;
		isEndPoint = false;
		isFruitEndPoint = false;
	}
}
