/*
 * Adjusts the candy board for three specific ranks so that a given tile sits at a fixed cell.
 * initItem reads Global.myRank, scans the 9x9 grid through GameMap.getCandyTile, and
 * re-initializes or replaces matching tiles found elsewhere. It then places the required tile at
 * the target cell when none was already there. find supplies the replacement for a cleared cell by
 * picking a color that GameMap.me.checkLink reports as not linking.
 */
package com.jalleno.happyCrash.gameLogic;

import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.define.HitListeners;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;

public class ItemTeach {
	public static final String TASK_000 ="000";
	public static final String TASK_001 ="001";
	public static final String TASK_002 ="002";
	public static final String TASK_003 ="003";
	public static final String TASK_004 ="004";
	public static final String TASK_005 ="005";
	public static final String TASK_006 ="006";
	public static final String TASK_007 ="007";
	public static final String TASK_008 ="008";
	public static final String TASK_009 ="009";
	public static final String TASK_010 ="010";
	public static final String TASK_011 ="011";
	public static final String TASK_012 ="012";
	public static final String TASK_013 ="013";
	public static final String TASK_014 ="014";

	public static int initItem(){
		System.out.println("ItemTeach.initItem()::::::::"+Global.myRank);
		// Only ranks 8, 15 and 19 change the board; any other rank leaves the switch untouched,
		// and the method returns 0 in every case.
		switch(Global.myRank){
		case 8:
			CandyTile candyTile;
			boolean isHave = true;
			// The break below leaves only the inner loop, so the scan handles at most the first
			// matching tile in each of the 9 rows and then moves on to the next row.
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					candyTile = GameMap.getCandyTile(i, j);
					if (candyTile == null)
						continue;
					if (candyTile.type == 5) {
						System.out.println("ItemTeach.initItem() row" + candyTile.row + " : col" + candyTile.col);
						// A match already at (2,3) clears isHave so no bomb is made; a match
						// anywhere else is re-initialized from Data.tileDatas using linkType as a
						// 1-based index, so linkType 3 reads tileDatas[2].
						if (candyTile.row == 2 && candyTile.col == 3)
							isHave = false;
						else
							candyTile.init(Data.tileDatas[candyTile.linkType-1],GameMap.tiles[4], candyTile.row, candyTile.col);
						break;
					}
				}
			}

			// When no type-5 tile was found at (2,3), that cell is turned into a bomb through
			// HitListeners, provided it holds a tile.
			if (isHave) {
				candyTile = GameMap.getCandyTile(2, 3);
				if (candyTile != null) {
					HitListeners.toBomb(candyTile);
				}
			}
			break;
		case 15:
			CandyTile candyTile2;
			boolean isHave2 = true;
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					candyTile2 = GameMap.getCandyTile(i, j);
					if (candyTile2 == null)
						continue;
					if (candyTile2.id == 53) {
						System.out.println("ItemTeach.initItem() row" + candyTile2.row + " : col" + candyTile2.col);
						// This follows the rank 8 pattern with id 53 and target (4,4): a stray
						// id-53 tile is removed without notification, and find refills its cell
						// with a color that does not link.
						if (candyTile2.row == 4 && candyTile2.col == 4)
							isHave2 = false;
						else{
							candyTile2.removeGridWithoutNotify();
							find(i,j);
						}
						break;
					}
				}
			}

			candyTile2 = GameMap.getCandyTile(4, 4);
			// The target cell is cleared before createTile puts the id-53 tile there; an empty
			// cell at (4,4) is left alone.
			if (isHave2&&candyTile2 != null) {
				candyTile2.removeGridWithoutNotify();
				GameMap.createTile(53,4,4,4);
			}
			break;
		case 19:
			CandyTile candyTile3;
			boolean isHave3 = true;
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					candyTile3 = GameMap.getCandyTile(i, j);
					if (candyTile3 == null)
						continue;
					if (candyTile3.id == 54) {
						System.out.println("ItemTeach.initItem() row" + candyTile3.row + " : col" + candyTile3.col);
						if (candyTile3.row == 3 && candyTile3.col == 3)
							isHave3 = false;
						else{
							candyTile3.removeGridWithoutNotify();
							find(i,j);
						}
						break;
					}
				}
			}

			// Rank 19 repeats the rank 15 steps with id 54 and target (3,3).
			candyTile3 = GameMap.getCandyTile(3, 3);
			if (isHave3&&candyTile3 != null) {
				candyTile3.removeGridWithoutNotify();
				GameMap.createTile(54,4,3,3);
			}
			break;
		}
		return 0;
	}
	
	// Replaces the cell with the first color that does not form a link there.
	private static boolean find(int row,int col){
		// Colors are tried from 1 to rankData.colors and passed to addNewTile as 0-based. With 5
		// colors where colors 1 and 2 link, color 3 is chosen and addNewTile gets 2. If every
		// color links, the method returns false and the cell, already removed by the caller, stays
		// empty.
		for (int i = 1; i <=GameRank.rankData.colors; i++) {
			if(!GameMap.me.checkLink(row, col, i)){
				GameMap.addNewTile(i-1, 4,row,col);
				return true;
			}
		}
		return false;
	}
	
	public static void onTask(int index,boolean isBegin){
	}

}
