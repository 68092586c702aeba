/*
 * Draws a pooled board tile: when its data type is 10 it draws a base region plus shadow pieces on
 * each side and corner with no neighbouring tile, otherwise only region 9. setTexture must run
 * before any draw because every instance reads the one shared regions array. Shadow flags are
 * worked out on the first draw and kept until reset, so later neighbour changes are not picked up.
 */
package com.jalleno.happyCrash.gameLogic.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TmxTile;

public class AutoTile extends Tile {

	private static final int PAD_LEFT = 0;
	private static final int PAD_TOP = 1;
	private static final int PAD_RIGHT = 2;
	private static final int PAD_BOTTOM = 3;
	private static final int PAD_LEFT_TOP = 4;
	private static final int PAD_RIGHT_TOP = 5;
	private static final int PAD_RIGHT_BOTTOM = 6;
	private static final int PAD_LEFT_BOTTOM = 7;
	private static Array<TextureAtlas.AtlasRegion> regions;

	private static Pool<AutoTile> pool = Pools.get(AutoTile.class);

	private boolean show;
	/**
	 * One flag per side or corner, indexed by the PAD_ constants; true means that shadow piece is
	 * drawn.
	 */
	private boolean[] shadow = new boolean[8];
	private boolean isUpdate = false;
	
	public static Tile getInstance(TmxTile tile, Tile[][] tiles, int row, int col){
		return obtain(tile, tiles, row, col);
	}
	
	public static AutoTile obtain(TmxTile tile, Tile[][] array, int row, int col){
		AutoTile actor = pool.obtain();
		actor.init(tile, array, row, col);
		return actor;
	}
	
	public static void setTexture(TextureAtlas atlas) {
		regions = atlas.getRegions();
	}
	@Override
	public void init(Data.TileData data, Tile[][] array, int row, int col) {
		super.init(data, array, row, col);
		show = data.type == 10;
	}
	
	private void upDate(){
		if (isUpdate) {
			return;
		}
		// Set before the show check, so hidden tiles also skip this on later draws.
		isUpdate = true;
		if (!show){
			return;
		}
		shadow[PAD_LEFT] = !tileIsExist(row, col - 1);
		shadow[PAD_RIGHT] = !tileIsExist(row, col + 1);
		shadow[PAD_TOP] = !tileIsExist(row - 1, col);
		shadow[PAD_BOTTOM] = !tileIsExist(row + 1, col);
		// A corner needs its diagonal cell empty and both sides next to it shadowed; at row 0, col
		// 0 the left, top and diagonal cells are off the board, so all three flags are true.
		shadow[PAD_LEFT_TOP] = !tileIsExist(row - 1, col - 1) && shadow[PAD_LEFT] && shadow[PAD_TOP];
		shadow[PAD_LEFT_BOTTOM] = !tileIsExist(row + 1, col - 1) && shadow[PAD_LEFT] && shadow[PAD_BOTTOM];
		shadow[PAD_RIGHT_TOP] = !tileIsExist(row - 1, col + 1) && shadow[PAD_TOP] && shadow[PAD_RIGHT];
		// Same rule as the other corners, written as a conditional: any neighbour present gives
		// false.
		shadow[PAD_RIGHT_BOTTOM] = tileIsExist(row + 1, col + 1) || !shadow[PAD_BOTTOM] || !shadow[PAD_RIGHT] ? false : true;
	}
	
	@Override
	public void draw(Batch batch,float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g,
				color.b, color.a * parentAlpha);
		if (!show) {
			batch.draw(regions.get(9), getX(), getY());
		}else{
		drawAutoTile(batch,parentAlpha);
		}
	}
	
	private void drawAutoTile(Batch batch, float parentAlpha){
		upDate();
		
		// The base goes first so shadows draw over it, each placed 66 units off the tile's
		// position.
		batch.draw(regions.get(0), getX(), getY());
		
		if(shadow[PAD_LEFT]){
			batch.draw(regions.get(4), getX() - 66, getY());
		}
		if(shadow[PAD_RIGHT]){
			batch.draw(regions.get(3), getX() + 66, getY());
		}
		if(shadow[PAD_TOP]){
			batch.draw(regions.get(1), getX() ,  getY() - 66);
		}
		if(shadow[PAD_BOTTOM]){
			batch.draw(regions.get(2), getX() , getY() + 66);
		}
		if(shadow[PAD_LEFT_TOP]){
			batch.draw(regions.get(5), getX() - 66 , getY() - 66);
		}if(shadow[PAD_LEFT_BOTTOM]){
			batch.draw(regions.get(6), getX() - 66, getY() + 66);
		}if(shadow[PAD_RIGHT_TOP]){
			batch.draw(regions.get(7),  getX() + 66, getY() - 66);
		}if(shadow[PAD_RIGHT_BOTTOM]){
			batch.draw(regions.get(8), getX() + 66, getY() + 66);
		}
	}
	
	public boolean tileIsExist(int row, int col){
		// Cells outside the 9 by 9 range count as empty, so edge tiles get shadows on that side.
		if (row >= 0 && row < 9 && col >= 0 && col < 9) {
			return GameMap.tileIsExist(row, col);
		}
		return false;
	}
	
	@Override
	public void reset() {
		super.reset();
		// Lets the first draw after reuse recompute shadows for the new position.
		isUpdate = false;
	}
}
