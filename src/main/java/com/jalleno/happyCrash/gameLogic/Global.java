/*
 * Keeps the player's saved progress and rules as static state: level and challenge scores, item
 * counts with unlock flags and daily free-use dates, lives and their timers, money and sound
 * settings. init allocates the arrays and then fills them from record 0 through saveRead.
 * saveWrite writes the same fields back in exactly the same order. Lives refill in time(), counted
 * from timeStart, and spending lives stops while a free window counted from lifeTime and freeLife
 * is open. Items are granted by getItem, spent through itemSelect and useItem, and unlocked by
 * unlockItem as levels are reached.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.math.MathUtils;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRecord;
import com.jalleno.happyCrash.core.util.GSecretUtil;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.define.HitListeners;
import com.jalleno.happyCrash.gameLogic.define.RemoveEvents;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.tile.Tile;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeStart;
import com.jalleno.happyCrash.gameLogic.ui.LessLife;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Only static members are used; the class holds the game's shared state and is never instantiated
 * in the shown code.
 */
public final class Global {
	/** 排行榜 */
	public static final int RANK = 200;
	/** ITEM */
	public static final int ITEM_DEBUG = 1;
	/**
	 * Item ids index the rows of tools and freeTools, which have 17 rows for ids 0 to 16; ids up
	 * to ITEM_LUCKY (0 to 6) can get one free use per day in itemIsFree.
	 */
	public static final int ITEM_MAGIC = 8;
	public static final int ITEM_HAMMER = 7;
	public static final int ITEM_ROLL = 3;
	public static final int ITEM_GIFT = 0;
	public static final int ITEM_ADVANCE = 5;
	public static final int ITEM_RAINROW = 2;//彩虹条
	public static final int ITEM_LUCKY = 6;//护佑
	public static final int ITEM_TIME = 4;//时间
	public static final int ITEM_ADDSTEP = 9;
	public static final int ITEM_ADDLIFE = 10;
	public static final int ITEM_EXTRALIFE = 11;
	public static final int ITEM_HAND = 12;
	public static final int ITEM_ADDTIME = 13;
	public static final int ITEM_DELAY = 14;
	public static final int ITEM_TIMEBOMB = 15;
	public static final int ITEM_STEPBOMB = 16;
	
	/** 本地化记录 */
	public static int[] scores;
	/**
	 * One row per challenge group, where group = (fruitId-36)/16, holding the best score of each
	 * of the three stages.
	 */
	public static int[][] challengeScores;
	/**
	 * Columns: 0 is the owned count, 1 is the unlock flag (nonzero means unlocked), 2 is cleared
	 * by initVariable on the first launch of each day.
	 */
	public static int[][] tools;
	/**
	 * Columns hold year, Calendar month (0-based) and day of the last free use; a row equal to
	 * today means the free use is spent.
	 */
	public static int[][] freeTools;
	public static int[] firstInstall;
	/**
	 * Upper bound for myRank; activeNext stops incrementing once myRank reaches it.
	 */
	public static int rankNum = RANK + 11;//最大排名（受挑战影响）
	public static int myRank = 0;//当前排名
	public static long startTime = 141810536260L;
	public static long lifeTime = 362600L;
	public static int life = 20;
	public static int life_max = 20;
	/** system */
	public static boolean isSoundOpen = true;
	public static boolean isMusicOpen = true;
	public static boolean isFreehour = false;
	public static boolean isFirstTime = false;
	/**
	 * Starts one millisecond before today's midnight, so initVariable clears firstLottery unless a
	 * saved value at or after midnight is loaded.
	 */
	public static long shouChongTime = Global.getZeroEnd()-1;
	public static boolean firstLottery = false;
	public static long startGameTime = 0;
	public static boolean isYiFen = false;
	public static long xsGiftTime = 0;
	public static boolean isXSGifts = false;
	public static int[] isStarHave = new int[23];
	public static boolean isRegister = false;
	public static int rankTouch = 0;
	public static int money;
	/** 存档中的版本号 */
	public static int version = 120;

	/** 生命相关变量 */
	public static final long EVERY_LIFE_TIME = 300000L;
	/** 免费生命A */
	private static final long FREE_LIFE1 = 3600000L;
	/** 免费生命B */
	private static final long FREE_LIFE2 = 7200000L;
	/**
	 * Length of the current free window in milliseconds of Calendar time; stacked windows add to
	 * it, and it is saved from record version 121 on.
	 */
	private static long freeLife = FREE_LIFE1;
	/**
	 * Start of the current life-regeneration interval; time() moves it forward as whole lives are
	 * added.
	 */
	public static long timeStart = 0L;

	/**
	 * Table data loads first and the arrays are allocated before saveRead, because the reader
	 * writes into these arrays rather than creating them.
	 */
	public static void init() {
		Data.loadTile();
		Data.loadRankData();
		Data.loadItemData();
		scores = new int[RANK+100];
		challengeScores = new int[11][3];
		tools = new int[17][3];
		freeTools = new int[17][3];
		firstInstall = new int[5];
		saveRead();
		
	}
	
	/**
	 * A new day is detected when startGameTime lies before today's midnight; the daily task reset
	 * and the clearing of tools column 2 then run once, and startGameTime is moved to now so they
	 * do not repeat that day.
	 */
	public static void initVariable(){
		if(startGameTime<getZeroEnd()){
			isFirstTime = true;
			isRegister = false;
			TaskUI.everyDayReset();
			startGameTime = getTime();
			for(int i=0;i<tools.length;i++){
				tools[i][2] = 0;
			}
		}else{
			isFirstTime=false;
		}
		if(shouChongTime<getZeroEnd()){
			firstLottery = false;
		}
		
		
		// The gift flag is cleared once more than 3600000 ms (one hour) has passed since
		// xsGiftTime.
		if(getTime()-xsGiftTime>3600000L){
			isXSGifts = false;
		}
	}
	
	public static long getTime() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Checks the thresholds from three stars down and stops at the first one met, e.g. thresholds
	 * 1000/2000/3000 with score 2500 fail at index 2 and pass at index 1, giving 2; a score below
	 * every threshold gives 0.
	 */
	public static int getStars(int MapId,int RankId){//获取当前等级的星数
		int stars = 0;
		for(int i=2;i>=0;i--){
			if(scores[MapId]>=Data.getRankData(RankId).scores[i]){
				stars = i + 1;
				break;
			}
		}
		return stars;
	}
	
	/**
	 * Adds stars for levels 1 to 201 that have a nonzero score, using each level id as both the
	 * score index and the rank-data id.
	 */
	public static int getAllStars(){//获取所有关卡的总星数
		int stars = 0;
		for(int i=1;i<202;i++){
			if(scores[i]>0){
				stars += getStars(i,i);
			}
		}
		return stars;
	}
	
	/**
	 * Compares each level in the inclusive range with its three-star threshold; a range with min
	 * greater than max skips the loop and returns true.
	 */
	public static boolean isAllThreePass(int minRank,int maxRank){//区间内的关卡是否全部三星
		if(minRank<1||maxRank>200){
			throw new ArrayIndexOutOfBoundsException("minRank和maxRank区间为[1,200]");
		}
		boolean isPass = true;
		for(int i=minRank;i<=maxRank;i++){
			if(scores[i]<Data.getRankData(i).scores[2]){
				isPass = false;
				break;
			}
		}
		return isPass;
	}
	/**
	 * True for 36, 52, 68 and so on, e.g. 52 gives (52-36)%16 == 0, while 40 gives 4 and is false.
	 */
	public static boolean isChallenging(int FruitId){
		return FruitId>=36&&(FruitId-36)%16==0;
	}
	
	/**
	 * Finds the first group whose stage-2 score is still 0 and returns its fruit id, e.g. group 1
	 * gives 1*16+36 = 52; if every group has a stage-2 score, point stays 0 and 36 is returned.
	 */
	public static int getChallengePoint(){
		int point = 0;
		for(int i=0;i<challengeScores.length;i++){
			if(challengeScores[i][2]==0){
				point = i;
				break;
			}
		}
		return point*16+36;
	}
	/**
	 * rank holds the level ids of the three stages; the count is the highest stage whose score is
	 * strictly above that level's one-star threshold.
	 */
	public static int getCount(int Id,int rank[]){//获取当前关卡的星数
		int Count = 0;
		if((Id-36)%16!=0){
			throw new IllegalArgumentException("need fruitID is 36+16*N"); 
		}
		int GroupID = (Id-36)/16;
		for(int i=2;i>=0;i--){
			if(challengeScores[GroupID][i]>Data.getRankData(rank[i]).scores[0]){
				Count = i + 1;
				break;
			}
		}
		return Count;
	}
	
	/**
	 * Each stage gets its level's three-star threshold plus one, so getCount counts all three
	 * stages as passed; ids that are not challenge ids are ignored.
	 */
	public static void setCount(int Id,int rank[]){//设置挑战关卡全部通过
		if(Id<36||(Id-36)%16!=0){
			return;
		}
			
		int GroupID = (Id-36)/16;
		for(int j=2;j>=0;j--){
			challengeScores[GroupID][j] = Data.getRankData(rank[j]).scores[2]+1;
		}
		System.out.println("Global.setCount()");
	}
	
	/**
	 * Sets the score 100000 above the three-star threshold, so getStars returns 3.
	 */
	public static void setStars(int MapId,int RankId){//设置当前等级为满星
		scores[MapId] = Data.getRankData(RankId).scores[2]+100000;
		System.out.println("Global.enclosing_method():"+scores[MapId]);
	}


	/**
	 * Only a strictly higher score is stored; a new best on stage 2 also advances myRank.
	 */
	public static boolean submitScore(int score,int GroupID,int Count) {
		boolean isGot = false;

		if (score > challengeScores[GroupID][Count]) {
			challengeScores[GroupID][Count] = score;
			if(Count==2){
				activeNext();
			}
			isGot = true;
		}
		return isGot;
	}
	/**
	 * The score goes into the slot of RankChoose.curRank, and myRank advances only when the
	 * current fruit equals myRank, which is the highest level reached.
	 */
	public static boolean submitScore(int score,int RankId) {
		boolean isGot = false;
		if (score > scores[RankChoose.curRank]) {
			scores[RankChoose.curRank] = score;
			if(RankChoose.curFruit==myRank){
				activeNext();
			}
			isGot = true;
		}
		return isGot;
	}
	/**
	 * Stops at rankNum, so repeated calls cannot push progress past the last level.
	 */
	private static void activeNext() {
		if (myRank < rankNum) {
			myRank++;
		}
	}
	/**
	 * The flag means on, while GSound takes a silence flag, so the value is negated.
	 */
	public static boolean changeSound(){
		isSoundOpen = !isSoundOpen;
        GSound.setSoundSilence(!isSoundOpen);
		return isSoundOpen;
	}

	public static boolean changeMusic(){
		isMusicOpen = !isMusicOpen;
        GSound.setMusicSilence(!isMusicOpen);
		return isMusicOpen;
	}
	/**
	 * A negative change that would drop below zero is refused and money stays the same, e.g. money
	 * 30 with num -50 returns false; any other change is applied.
	 */
	public static boolean changeMoney(int num){
		if(num<0&&money+num<0){
			return false;
		}else{
			money+=num;
			return true;
		}
	}
	
	/**
	 * 道具是否免费
	 * 
	 * @param id
	 * @return
	 */
	public static boolean itemIsFree(int id) {
		// Free when the stamped date differs from today in any part, so a row still all zeros
		// counts as free on the first call.
		if(id<=ITEM_LUCKY){
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (freeTools[id][0] != year || freeTools[id][1] != month
					|| freeTools[id][2] != day) {
				return true;
			} else {
				return false;
			}
		}else{
			return false;
		}
	}
	
	//获得今天0点的时间
	public static long getZeroEnd(){	
		return getHMS(0, 0, 0);
	}

	//获得今天24点的时间
	public static long get24End(){	
		return getHMS(24, 0, 0);
	}
	
	//获得今天指定时分秒的时间
	public static long getHMS(int h,int m,int s){	
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));		
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));						
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));						
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.SECOND, s);
		return calendar.getTimeInMillis();
	}
	//当前y/m/d
	public static int[] getYMD(){		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);						
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		return (new int[]{year,month,date,0,0});
	}
	
	
	/**
	 * 使用免费道具
	 * 
	 * @param id
	 */
	private static void useFreeItem(int id) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		freeTools[id][0] = year;
		freeTools[id][1] = month;
		freeTools[id][2] = day;
	}

	// ----------------------------------------------------------

	/**
	 * 增加生命
	 * 
	 * @param num
	 */
	public static void addLife(int num) {
		// Clamps at life_max, e.g. life 18 of 20 plus 5 gives 20.
		life = Math.min(life_max, life + num);
	}

	/**
	 * 使用时间积累免费生命
	 */
	public static void Free2Hour() {
		System.out.println("抽到免费2小时+++isFreehour====+"+isFreehour);
		if (isFreehour) {
			freeLife += FREE_LIFE2;
		} else {
			isFreehour = true;
			freeLife = FREE_LIFE2;
			life = life_max;
			lifeTime = getTime();
		}
	}
	
	/**
	 * 使用时间积累免费生命
	 */
	public static void Free1Hour() {
		if (isFreehour) {
			freeLife += FREE_LIFE1;
		} else {
			isFreehour = true;
			freeLife = FREE_LIFE1;
			life = life_max;
			lifeTime = getTime();
		}
	}

	
	/**
	 * 返回时间积累免费增加心的hour状态下的时间
	 */
	public static long Free2HourTime() {
		long result = -1;
		if (life >= life_max) {
			long curTime = 0;
			curTime = Global.getTime() - lifeTime;
			if (curTime < 0) {
				lifeTime = getTime();
				curTime = 0;
			}
			int num = 0;
			num = (int) (curTime / freeLife);
			if (num > 0) {
				isFreehour = false;// 超过免费时长时关闭免费状态
			}
			result = freeLife - curTime;
		}
		return result;
	}
	/**
	 * 使用生命
	 */
	public static void reduceLife() {
		if (!isFreehour) {
			if (life == life_max) {
				timeStart = getTime();
			}
			life -= 5;
		}
	}

	/**
	 * 返回生命相差时间差
	 */
	public static long time(long lifeTime) {
		long result = -1;
		if (life < life_max) {
			long curTime = Global.getTime() - timeStart;
			if (curTime < 0) {
				timeStart = getTime();
				curTime = 0;
			}
			
			int num = (int) (curTime / lifeTime);
			if (num > 0) {
				addLife(num);
				if(life>=life_max){
					return result;
				}
				timeStart += num * lifeTime;
				curTime -= num * lifeTime;
			}
			result = lifeTime - curTime;
		}
		return result;
	}
	
	/**
	 * Lives and the life cap are handled separately; any other id adds to the owned count in tools
	 * column 0.
	 */
	public static void getItem(int id, int num) {
		switch (id) {
		case Global.ITEM_ADDLIFE:
			addLife(num);
			break;
		case Global.ITEM_EXTRALIFE:
			// Raises the cap by 10 without refilling lives. With lives full the regeneration timer
			// is idle, so it starts now.
			if (life >= life_max) {
				timeStart = getTime();
			}
			life_max += 10;
			break;
		default: {
			tools[id][0] += num;
		}
			break;
		}
	}
	
	/**
	 * A free grant moves the stamped day back by one, so a stamp of today stops matching and
	 * itemIsFree returns true again.
	 */
	public static void getItem(int id,boolean isFree) {
		if(isFree){
			freeTools[id][2]--;
		}else{
			tools[id][0]++;
		}	
	}

	/**
	 * 道具选择使用
	 * 
	 * @param id
	 */
	public static boolean itemSelect(int id) {
		boolean isHas = false;
		if (itemIsFree(id)) {// 免费使用
			useFreeItem(id);
		} else if (tools[id][0] > 0) {//付费并且有次数
			tools[id][0]--;
		}else {
			return isHas;
		}
		isHas = true;
		return isHas;
	}

	/**
	 * 道具立即使用(有的使用立即效果，有的则作用于其他地点)
	 * 
	 * @param id
	 */
	public static boolean itemUse(int id) {
		switch (id) {
		case ITEM_STEPBOMB:
		case Global.ITEM_ADDSTEP:
			GameRank.stepCount+=5;
			break;
		case ITEM_TIMEBOMB:
		case Global.ITEM_ADDTIME:
			GameRank.timeCount += 16;
			break;
		case Global.ITEM_TIME:
			GameRank.timeCount += 30;
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 使用道具
	 * @param id
	 * @return
	 */
	public static boolean useItem(int id) {
		if (itemSelect(id)) {
			itemUse(id);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 使用道具(需要场景辅助)
	 * 
	 * @param id
	 */
	public static boolean useItem(int id, int row, int col) {
		boolean isUse = false;
		Tile tile = null;
		CandyTile candyTile;
		switch (id) {
		case Global.ITEM_HAMMER:
			// Layer 4 is tried first and layer 3 only when layer 4 is empty at that cell.
			tile = GameMap.getTile(4, row, col);
			if(tile==null){
				tile = GameMap.getTile(3, row, col);
			}
			if (tile != null) {
				if (tile.type != 8
						&& tile.id != 48) {
					GSound.playSound("hammer.ogg");
					GameMap.addRemoveEvent(RemoveEvents.defaultEvent(tile));
					// The map is put into the check state after the remove event is queued, so the
					// removal is processed.
					GameMap.me.setState(GameMap.State.check);
					Util.addParticle("knock", GameRank.effectAtlas,GLayer.additive, GameMap.getScreenX(col), GameMap.getScreenY(row));				
					tools[id][0]--;
					isUse = true;
				}
			}
			break;
		case Global.ITEM_RAINROW:
			candyTile = GameMap.getCandyTile(row, col);
			if (candyTile != null) {
				if (candyTile.linkType != 0) {
					GSound.playSound("levelup.ogg");
					candyTile.removeGrid();
					// The candy is removed from the grid and a new tile is created in its place at
					// the same cell.
					GameMap.createTile(54, 4, row, col);
					tools[id][0]--;
					isUse = true;
				}
			}
			break;
		case Global.ITEM_ADDSTEP:
			GameRank.stepCount+=5;
			tools[id][0]--;
			isUse = true;
			break;
		case Global.ITEM_MAGIC:
			candyTile = GameMap.getCandyTile(row, col);
			if (candyTile != null) {
				// Only linked candies with id 23 or below can be hit.
				if (candyTile.linkType != 0 && candyTile.id <= 23) {
					HitListeners.toSecond(candyTile);
					tools[id][0]--;
					isUse = true;
				}
			}
			break;
		case ITEM_HAND:
			GameMap.isMove = true;
			tools[id][0]--;
			isUse = true;
			break;
		default:
			break;
		}
		return isUse;
	}
	
	/**
	 * Returns the id newly unlocked at the listed levels, or -1 for other levels or an item
	 * already unlocked; levels 19 and 20 unlock items without reporting any.
	 */
	public static int unlockItem(int rank){
		int itemUnlock = -1;
		switch(rank){
		case 8:
			itemUnlock = unlock(ITEM_DEBUG);
			break;
		case 16:
			itemUnlock = unlock(ITEM_HAND);
			break;
		case 125:
			itemUnlock = unlock(ITEM_LUCKY);
			break;
		case 22:
			itemUnlock = unlock(ITEM_ADVANCE);
			break;
		case 201:
			itemUnlock = unlock(ITEM_RAINROW);
			break;
		case 6:
			itemUnlock = unlock(ITEM_HAMMER);
			break;
		case 26:
			itemUnlock = unlock(ITEM_TIME);
			break;
		case 14:
			itemUnlock = unlock(ITEM_ROLL);
			break;
		case 7:
			itemUnlock = unlock(ITEM_ADDSTEP);
			break;
		case 18:
			itemUnlock = unlock(ITEM_MAGIC);
			break;
		case 19:
			unlock(Global.ITEM_ADDTIME);
			break;
		case 20:
			unlock(Global.ITEM_DELAY);
			unlock(Global.ITEM_TIMEBOMB);
			unlock(Global.ITEM_STEPBOMB);
			break;
		default:
			break;
		}
		return itemUnlock;
	}
	
	
	/**
	 * Only the first call for an id sets the flag and returns the id; later calls return -1.
	 */
	public static int unlock(int id){
		 if(tools[id][1]==0){
			 tools[id][1]++;
			 return id;
		 }
		 return -1;
	}
	
	/**
	 * 道具是否已解锁
	 * @param id
	 * @return
	 */
	public static boolean itemUnlock(int id){
		return tools[id][1]==0?false:true;
	}
	
	/**
	 * Levels below 36 or 171 to 185 give 1, 36 to 65 or 187 to 200 give 2, then 3, 4 and 5 up to
	 * 140, and 141 to 170 keep 6; level 186 and levels from 201 up get a random 1 to 6 inclusive.
	 */
	public static int getImageCount(int rank){
		int count = 6;
		if(rank<36||rank>170&&rank<186){
			count = 1;
		}else if(rank<66||rank>186&&rank<201){
			count = 2;
		}else if(rank<96){
			count = 3;
		}else if(rank<111){
			count = 4;
		}else if(rank<141){
			count = 5;
		}else if(rank>=171){
			count = MathUtils.random(1, 6);
		}
		return count;
	}
	
	/* <<<<<<<<<<<<<<<存储数据方法座位>>>>>>>>>>>>>>>*/
	/**
	 * 写出
	 */
	public static void saveWrite(){
		GRecord.writeRecord(0, new GRecord.RecordWriter() {
			@Override
			public void write(DataOutputStream dos) throws IOException {
				int sl = scores.length;
				dos.writeInt(sl);
				for (int i = 0; i < sl; i++) {
					dos.writeInt(scores[i]);		
				}
				int cl = challengeScores.length;
				// Each count is written before its entries so the reader knows how many ints
				// follow.
				dos.writeInt(cl);
				for (int i = 0; i < cl; i++) {
					for (int j = 0; j < challengeScores[j].length; j++) {
						dos.writeInt(challengeScores[i][j]);
					}
				}
				int tl = tools.length;
				dos.writeInt(tl);
				for (int i = 0; i < tl; i++) {
					dos.writeInt(tools[i][0]);
					dos.writeInt(tools[i][1]);
					dos.writeInt(tools[i][2]);
				}
				int ftl = freeTools.length;
				dos.writeInt(ftl);
				for (int i = 0; i < ftl; i++) {
					for (int j = 0; j < freeTools[j].length; j++) {
						dos.writeInt(freeTools[i][j]);
					}
				}
				int stl = isStarHave.length;
				dos.writeInt(stl);
				for (int i = 0; i < stl; i++) {
					dos.writeInt(isStarHave[i]);
				}
				//CustomVar的
				int cvl = 10;
				dos.writeInt(cvl);
				for (int i = 0; i < cvl; i++) {
					dos.writeInt(CustomVar.vars[i]);
				}
				//--------------首次安装数据------------------
				int fil = firstInstall.length;
				dos.writeInt(fil);
				for (int i = 0; i < fil; i++) {
					dos.writeInt(firstInstall[i]);
				}
				dos.writeInt(myRank);
				dos.writeInt(money);
				dos.writeInt(life);
				dos.writeInt(rankTouch);
				dos.writeInt(life_max);
				dos.writeInt(Receive.dayCount);
				dos.writeLong(startTime);
				dos.writeLong(lifeTime);
				dos.writeLong(timeStart);
				dos.writeLong(xsGiftTime);
				dos.writeLong(shouChongTime);
				dos.writeLong(startGameTime);
				dos.writeBoolean(isSoundOpen);
				dos.writeBoolean(isMusicOpen);
				dos.writeBoolean(isFreehour);
				dos.writeBoolean(firstLottery);
				dos.writeBoolean(isYiFen);
				dos.writeBoolean(ChallengeStart.isNotice);
				dos.writeBoolean(isRegister);
				dos.writeBoolean(isXSGifts);
				Ranking.write(dos);
				dos.writeBoolean(LessLife.isRemind);
				//当前存档版本号
				dos.writeInt(121);
				dos.writeLong(freeLife);
				GSecretUtil.writeGiftGet(dos);
				//任务相关数据
				TaskUI.writeTask(dos);
			}
		});
	}
	

	
	/**
	 * 读入
	 */
	public static void saveRead() {
		GRecord.readRecord(0, new GRecord.RecordReader() {
			@Override
			public void read(DataInputStream dis) throws IOException {
				int sl = dis.readInt();
				for (int i = 0; i < sl; i++) {
					scores[i] = dis.readInt();		
				}
				int cl = dis.readInt();
				for (int i = 0; i < cl; i++) {
					for (int j = 0; j < challengeScores[j].length; j++) {
						challengeScores[i][j] = dis.readInt();
					}
				}
				int tl = dis.readInt();
				for (int i = 0; i < tl; i++) {
					tools[i][0] = dis.readInt();
					tools[i][1] = dis.readInt();
					tools[i][2] = dis.readInt();
				}
				int ftl = dis.readInt();
				for (int i = 0; i < ftl; i++) {
					for (int j = 0; j < freeTools[j].length; j++) {
						freeTools[i][j] = dis.readInt();
					}
				}
				int stl = dis.readInt();
				for (int i = 0; i < stl; i++) {
					isStarHave[i] = dis.readInt();
				}
				//CustomVar的
				int cvl = dis.readInt();
				for (int i = 0; i < cvl; i++) {
					CustomVar.vars[i] = dis.readInt();
				}
				//--------------首次安装数据------------------
				int fil = dis.readInt();
				for (int i = 0; i < fil; i++) {
					firstInstall[i] = dis.readInt();
				}
				myRank = dis.readInt();
				money = dis.readInt();
				life = dis.readInt();
				rankTouch = dis.readInt();
				life_max = dis.readInt();
				Receive.dayCount = dis.readInt();
				startTime = dis.readLong();
				lifeTime = dis.readLong();
				timeStart = dis.readLong();
				xsGiftTime = dis.readLong();
				shouChongTime = dis.readLong();
				startGameTime = dis.readLong();
				isSoundOpen = dis.readBoolean();
				isMusicOpen = dis.readBoolean();
				isFreehour = dis.readBoolean();
				firstLottery = dis.readBoolean();
				isYiFen = dis.readBoolean();
				ChallengeStart.isNotice = dis.readBoolean();
				isRegister = dis.readBoolean();
				isXSGifts = dis.readBoolean();
				Ranking.read(dis);
				LessLife.isRemind = dis.readBoolean();
				// Older records keep the version stored in them, so the version check below can
				// skip freeLife.
				version = dis.readInt();
				// Saves before version 121 hold no free-window length.
				if (version >= 121) {
					freeLife = dis.readLong();
				}
				GSecretUtil.readGiftGet(dis);
				//任务相关数据
				TaskUI.readTask(dis);
			}
		});
	}
	
	
}
