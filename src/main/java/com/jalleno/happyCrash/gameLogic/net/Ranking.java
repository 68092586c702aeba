/*
 * A leaderboard popup kept as a single instance. show() hides the calling screen, fetches the
 * textures again and rebuilds a panel that slides up over a dimmed backdrop. Its rows and three
 * podium entries come from reckon(), which mixes generated bots with the player's meInfo. reckon
 * reruns only when change() has flagged new data or five minutes have passed; otherwise the same
 * lists are drawn again. Closing slides the panel out, restores the hidden screen and detaches the
 * group, and read and write persist meInfo's head and name.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Ranking extends Group {
	private static Ranking ranking;
	private static boolean isChange = false;
	/**
	 * The player's own entry, read by Icon and InputName and placed into the ranking rows; read
	 * replaces the whole object.
	 */
	public static RankingData.UserInfo meInfo = new RankingData.UserInfo(5001, 0, 0, "bsxxl", true);

	static public void change() {
		// Forces the next init to recompute within the five-minute window; init clears the flag
		// after recomputing.
		isChange = true;
	}

	public boolean isUpdate() {
		System.out.println("Ranking.isUpdate()" + (Global.getTime() - timer));
		// 5*60*1000 = 300000, so a panel opened 200000 units after the last reckon reuses the old
		// lists.
		return Global.getTime() - timer > 5 * 60 * 1000;// 五分钟更新一次
	}

	class RankingList extends Group {
		private RankingData.UserInfo userInfo;

		public RankingList(RankingData.UserInfo userInfo) {
			setSize(321, 43);
			this.userInfo = userInfo;
			init();
		}

		private void init() {
			TextureActor bg = new TextureActor(userInfo.isMe ? zijiRegion
					: bierenRegion);
			addActor(bg);

			// 名次
			GNumSprite noNumSprite = new GNumSprite(shuzihrphRegion,
					userInfo.no > 8000 ? "????" : userInfo.no + "", "?", -4, 0);
			noNumSprite.setPosition(11, 17);
			addActor(noNumSprite);
			// 头像
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setPosition(92, 5);
			// Scale 0.5 draws the 100x100 head at 50x50.
			headActor.setScale(0.5f);
			addActor(headActor);

			// 名字
			TextActor nameActor = new TextActor(RankChoose.nameFont,
					userInfo.name, false);
			nameActor.setPosition(160, 20);
			nameActor.setScale(1.3f);
			nameActor.setColor(1, 1, 1, 1);
			addActor(nameActor);
			// 总星数
			TextActor starsActor = new TextActor(RankChoose.nameFont,
					userInfo.allStars + "", false);
			starsActor.setPosition(390, 20);
			starsActor.setScale(1.3f);
			starsActor.setColor(0.9531f, 0.8398f, 0.6758f, 1f);
			addActor(starsActor);
		}
	}

	/**
	 * Both lists are rebuilt by reckon; init draws one row per userInfos entry and reads
	 * podium.get(0), get(1) and get(2), so podium must hold three.
	 */
	private Array<RankingData.UserInfo> userInfos = new Array<RankingData.UserInfo>(
			7);
	private Array<RankingData.UserInfo> podium = new Array<RankingData.UserInfo>(
			3);
	private Group group;
	private TextureRegion no1bgRegion;
	private TextureRegion no2Region;
	private TextureRegion no3Region;
	private TextureRegion hrphRegion;
	private TextureRegion db00Region;
	private TextureRegion db01Region;
	private TextureRegion db02Region;
	private TextureRegion bgPanelRegion;
	private TextureRegion bierenRegion;
	private TextureRegion zijiRegion;
	private TextureRegion shuzihrphRegion;
	private TextureRegion headRegion;
	private TextureRegion heads[];
	private TextureRegion closeRegion;
	/**
	 * Time of the last reckon in Global.getTime units; it starts at 0, so the first check measures
	 * from zero.
	 */
	private long timer;
	// 排位
	private int fixeds[] = new int[] { 3, 4, 6, 9, 8, 2, 5, 1, 0, 7 };

	private Ranking() {
		// 设置大小
		setSize(640, 1136);
		// 初始化TextureRegion
		initRegion();
	}

	private void init() {
		// The instance is reused across shows, so children from the previous opening are dropped
		// before rebuilding.
		clear();
		// While the panel is open, the registered exit callback closes it.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(null);
			}
		});
		// 提示背景
		group = new Group();
		group.setSize(467, 600);
		group.clear();
		// 背景
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.5f);
		addActor(shapeActor);

		// Starts at y -600 and is moved to y 124 by the action added at the end of init.
		group.setPosition(27.5f, -600);
		addActor(group);

		// Must run before the podium heads and rows below are built, since they read podium and
		// userInfos.
		if (isChange || isUpdate()) {
			reckon();
			timer = Global.getTime();
			isChange = false;
		}

		// 底板 - 规则信息
		TextureActor bgPanelActor = new TextureActor(bgPanelRegion);
		group.addActor(bgPanelActor);

		// 标题
		TextureActor hrphActor = new TextureActor(hrphRegion);
		hrphActor.setPosition(bgPanelActor.getWidth() / 2 - hrphActor.getWidth()
				/ 2, 0);
		group.addActor(hrphActor);

		// 关闭按钮
		Actor close = new TextureButton(closeRegion);
		close.setPosition(525, 35);
		group.addActor(close);
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(null);
				return true;
			}
		});

		// 前三名
		Head head = new Head(podium.get(0));
		// Rank one sits centred and higher; second and third sit on either side at x 60 and 384.
		head.setPosition(230, 80);
		group.addActor(head);

		Head head1 = new Head(podium.get(1));
		head1.setPosition(60, 110);
		group.addActor(head1);

		Head head2 = new Head(podium.get(2));
		head2.setPosition(384, 110);
		group.addActor(head2);

		// 中间
		TextureActor centerBgActor = new TextureActor(db01Region);
		centerBgActor.setPosition(72, 266);
		centerBgActor.setSize(440, 476);
		group.addActor(centerBgActor);

		// 左边
		TextureActor leftBgActor = new TextureActor(db00Region);
		leftBgActor.setPosition(52, 266);
		group.addActor(leftBgActor);

		// 右边
		TextureActor rightBgActor = new TextureActor(db00Region);
		rightBgActor.setOrigin(rightBgActor.getWidth() / 2, rightBgActor
				.getHeight() / 2);
		// Scale -1 about the centre flips the left edge piece on both axes to serve as the right
		// edge.
		rightBgActor.setScale(-1);
		rightBgActor.setPosition(502, 266);
		group.addActor(rightBgActor);

		for (int i = 0; i < userInfos.size; i++) {
			RankingList rankingList = new RankingList(userInfos.get(i));
			// Rows are 64 pixels apart starting at 280: row 0 at 280, row 6 at 664.
			rankingList.setPosition(68, i * 64 + 280);
			group.addActor(rankingList);
		}

		group.addAction(Actions.moveTo(27.5f, 124, 0.2f, Interpolation.linear));
	}

	public static void read(DataInputStream dis) throws IOException {
		int head = dis.readInt();
		// Must read in the same order write uses: an int head, then a UTF name.
		String name = dis.readUTF();
		// 设置头像 - 名字
		meInfo = new RankingData.UserInfo(5001, 0, head, name, true);

	}

	public static void write(DataOutputStream dos) throws IOException {
		dos.writeInt(meInfo.head);
		dos.writeUTF(meInfo.name);
	}

	private void reckon() {
		userInfos.clear();
		podium.clear();
		// 获取当前id
		int num = meInfo.no();
		// 获取当前排名
		int[] nums = RankingData.getRangeId(num);
		// 机器人
		for (int i = 0; i < nums.length; i++) {
			// 生成机器人情况
			RankingData.UserInfo userInfo = new RankingData.UserInfo();
			int no = nums[i];
			userInfo.no = no;
			userInfo.allStars = RankingData.getST(no);
			// MathUtils.random(0, 9) includes both ends, matching the ten entries of heads.
			userInfo.head = MathUtils.random(0, 9);
			userInfo.isMe = false;
			userInfo.name = GetName.getName();
			// For the player's own rank, meInfo itself is stored, so that row shows the real head
			// and name and uses the own-row background; the bot built above is dropped.
			if (no == meInfo.no) {
				userInfo = meInfo;
			}

			userInfos.add(userInfo);
		}
		// For num of 7 or less, the podium is the first three fetched entries, which may include
		// the player. Otherwise three bots for ranks 1 to 3 are made, and their heads and names
		// are drawn afresh on each reckon.
		if (num <= 7) {
			// 前三名
			for (int i = 0; i < 3; i++) {
				podium.add(userInfos.get(i));
			}
		} else {
			// 生成前三名
			for (int i = 1; i < 4; i++) {
				// 生成机器人情况
				RankingData.UserInfo userInfo = new RankingData.UserInfo();
				userInfo.no = i;
				userInfo.allStars = RankingData.getST(userInfo.no);
				userInfo.head = MathUtils.random(0, 9);
				userInfo.isMe = false;
				userInfo.name = GetName.getName();
				podium.add(userInfo);
			}
		}
	}

	private void initRegion() {
		no1bgRegion = GAssetsManager.getAtlasRegion("paihang.pack", "1st");
		no2Region = GAssetsManager.getAtlasRegion("paihang.pack", "2nd");
		no3Region = GAssetsManager.getAtlasRegion("paihang.pack", "3rd");

		hrphRegion = GAssetsManager.getAtlasRegion("paihang.pack", "hrph");

		db00Region = GAssetsManager.getAtlasRegion("paihang.pack", "db00");
		db01Region = GAssetsManager.getAtlasRegion("paihang.pack", "db01");
		db02Region = GAssetsManager.getAtlasRegion("paihang.pack", "db02");

		bgPanelRegion = GAssetsManager.getTextureRegion("xinxiban.png");

		bierenRegion = GAssetsManager.getAtlasRegion("paihang.pack", "bieren");
		zijiRegion = GAssetsManager.getAtlasRegion("paihang.pack", "ziji");

		shuzihrphRegion = GAssetsManager.getAtlasRegion("paihang.pack",
				"shuzihrph");

		headRegion = GAssetsManager.getTextureRegion("touxiang.png");
		heads = new TextureRegion[10];
		// Same sheet layout as Icon: head i sits at x = (i % 5) * 101, with y = 101 for i of 5 or
		// more.
		for (int i = 0; i < 5; i++) {// 5头
			heads[i] = GRes.createRegionFromTextureRegion(headRegion, i * 101,
					0, 100, 100);
			heads[i + 5] = GRes.createRegionFromTextureRegion(headRegion, i
					* 101, 101, 100, 100);
		}
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	}

	class Head extends Group {
		private RankingData.UserInfo userInfo;
		private TextActor textActor;

		public Head(RankingData.UserInfo userInfo) {
			this.userInfo = userInfo;

			// 名字
			textActor = new TextActor(RankChoose.nameFont, userInfo.name, false,
					Align.center);
			textActor.setColor(0.37f, 0.059f, 0, 1);

			// Rank 1 or lower gets the larger first-place layout. Higher ranks get the small one,
			// which uses no2Region only for rank 2 and no3Region for any other.
			if (userInfo.no > 1) {
				setSize(84, 95);
				init();
			} else {
				setSize(141, 141);
				initFirst();
			}
		}

		private void initFirst() {
			TextureActor bg = new TextureActor(no1bgRegion);
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setPosition(16, 44);
			// The head is added before the frame so the frame draws over it.
			addActor(headActor);
			addActor(bg);

			textActor.setPosition(20, 153);
			// An origin at half the width (46.5 of 92.5) makes the 0.9 scale shrink the name
			// around its horizontal centre.
			textActor.setOriginX(46.5f);
			textActor.setSize(92.5f, 20);
			textActor.setScale(0.9f);
			addActor(textActor);
		}

		private void init() {
			// 王冠
			TextureActor noActor = new TextureActor(userInfo.no == 2 ? no2Region
					: no3Region);
			noActor.setPosition(19.5f, 0);
			// 头像
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setScale(0.85f);
			headActor.setPosition(30, 38);
			addActor(headActor);
			addActor(noActor);

			// 名字
			textActor.setScale(0.77f);
			textActor.setPosition(34, 132);
			// Again half the width (38 of 76), so the 0.77 scale stays centred.
			textActor.setOriginX(38);
			textActor.setSize(76, 17);
			addActor(textActor);
		}
	}

	private void hide(final Runnable runnable) {
		Action move = Actions.moveTo(27.5f, -800, 0.2f, Interpolation.linear);
		Action end = new Action() {

			@Override
			public boolean act(float delta) {
				// Runs the hook paired with Util.getHide() in show, restoring what show hid,
				// before the optional callback and removal.
				Util.getShow().run();
				if (runnable != null)
					runnable.run();
				Ranking.this.remove();
				return true;
			}
		};
		group.addAction(Actions.sequence(move, end));
	}

	public static Ranking show() {
		if (ranking == null) {
			// Built once; each later call reuses this instance, fetching the regions again and
			// rebuilding its children.
			ranking = new Ranking();
		}
		Util.getHide().run();
		ranking.initRegion();
		ranking.init();
		return ranking;
	}
}
