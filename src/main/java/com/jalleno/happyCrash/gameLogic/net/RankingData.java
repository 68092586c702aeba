/*
 * Maps a player's total star count to a displayed ranking number and back, and builds two
 * full-screen scene2d popups. getRk picks one of three quadratic curves by star band and truncates
 * the result. getSt inverts it by choosing the band from the rank and solving the matching
 * quadratic, with fixed values at rank 1 and for ranks up to 10. UserInfo.no feeds Global's star
 * total through getRK, and getRangeId picks a window of seven ranking ids around a rank. hintGroup
 * and showToast run their slide-in and slide-out as actions and remove their group when dismissed
 * or when the timed sequence ends.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

import java.util.Comparator;

public class RankingData {
	
	/**
	 * Star total that counts as the top: UserInfo.no pins it to rank 1, and getSt returns it for
	 * any rank of 1 or less.
	 */
	private static final int MAX_STARS = 603;
	
	
	/**
	 * Last rank that getRangeId fills into a fixed window; a larger id is placed after that
	 * window.
	 */
	private static final int UP_RANKING = 8000;
	
	/**
	 * Coefficients of rank = A*s*s + B*s + C for 60 to 403 stars: about 7000 at 60 stars, falling
	 * to 542 at 403.
	 */
	private static final float midStarsCoefA = -0.0549f;
	private static final float midStarsCoefB = 6.5914f;
	private static final float midStarsCoefC = 6802.258f;
	
	/**
	 * Band from 404 stars: 497 at 404, with its lowest point near 594 stars at about 3.
	 */
	private static final float highStarsCoefA = 0.0137f;
	private static final float highStarsCoefB = -16.2689f;
	private static final float highStarsCoefC = 4833.7173f;
	
	/**
	 * Band under 60 stars: 0 stars gives 8384 and 59 gives 7000, which meets the middle band's
	 * 7000 at 60.
	 */
	private static final float lowStarsCoefA = 0.3845f;
	private static final float lowStarsCoefB = -46.1361f;
	private static final float lowStarsCoefC = 8384.083f;
	
	/**
	 * Sorts by ascending no, so rank 1 comes first.
	 */
	public Comparator<UserInfo> comparator = new Comparator<RankingData.UserInfo>() {

		@Override
		public int compare(UserInfo o1, UserInfo o2) {
			
			return o1.no - o2.no;
		}
	}; 
	
	
	
	public static class UserInfo{
		public int no;
		public int allStars;
		public int head;
		public String name;
		
		public boolean isMe;
		public UserInfo(){
			
		}
		public UserInfo(int no,int allStars,int head,String name,boolean isMe){
			
			this.no = no;
			this.allStars = allStars;
			this.head = head;
			this.name = name;
			
			this.isMe = isMe;
		}
		
		public void setInfo(int no,int allStars,int head,String name,boolean isMe){
			
			this.no = no;
			this.allStars = allStars;
			this.head = head;
			this.name = name;
			
			this.isMe = isMe;
		}
		
		/**
		 * Overwrites the stored total with Global's current one, replacing whatever the
		 * constructor or setInfo stored.
		 */
		public int allStars(){
			allStars = Global.getAllStars();
			return allStars;
		}
		
		/**
		 * Recomputes and stores both allStars and no. The high curve bottoms out near 594 stars
		 * and rises again (603 stars gives 5), so the MAX_STARS check pins the top to 1.
		 */
		public int no(){

			
			allStars();
			
			
			no = getRK(allStars);
			
			if(allStars>=MAX_STARS){
				no=1;
				
			}
			
			
			return no;
		}
	}
	
	
	
	public static int getRK(int allStars){
		return getRk(allStars);
	}
	public static int getST(int no){
		return getSt(no);
	}
	/**
	 * The float is truncated toward zero, so 60 stars gives 7000.10 and then 7000.
	 */
	public static int getRk(int allStars){
		float rk=0;
		
		// Bands here split at 60 and 404 stars; getSt splits by rank at 7000 and 500 instead, so
		// ranks 501 to 542 map back into the middle band.
		if(allStars<60){
			rk=lowStarsCoefA*allStars*allStars+lowStarsCoefB*allStars+lowStarsCoefC;
		}else if(allStars<404){
			rk=midStarsCoefA*allStars*allStars+midStarsCoefB*allStars+midStarsCoefC;
		}else{
			rk=highStarsCoefA*allStars*allStars+highStarsCoefB*allStars+highStarsCoefC;
		}
		
		return (int)rk;
		
	}
	
	/**
	 * Solves A*s*s + B*s + (C - rk) = 0 with the quadratic formula for the band whose ranks
	 * contain rk, then casts the root down.
	 */
	public static int getSt(int rk){
		
		int allStars=0;
		if(rk<=1){
			allStars=MAX_STARS;
		}else if(rk>7000){
			float c1=lowStarsCoefC-rk;
			
			// The minus-root lies on the falling side of the low curve, whose lowest point is at
			// 60 stars. For example, rk 7500 gives c1 884.083 and a root of about 23.9, so 23
			// stars.
			allStars=(int)((-lowStarsCoefB-Math.sqrt(lowStarsCoefB*lowStarsCoefB-4*lowStarsCoefA*c1))/(2*lowStarsCoefA));
			// When rk is above the 8384 of zero stars, c1 is negative and the first root goes
			// below zero, so the other root is taken.
			if(allStars<0){
				allStars=(int)((-lowStarsCoefB+Math.sqrt(lowStarsCoefB*lowStarsCoefB-4*lowStarsCoefA*c1))/(2*lowStarsCoefA));
			}
		}else if(rk>500){
			float c1=midStarsCoefC-rk;
			
			// A is negative here, so the minus-root form gives the larger root, past the curve's
			// peak near 60 stars.
			allStars=(int)((-midStarsCoefB-Math.sqrt(midStarsCoefB*midStarsCoefB-4*midStarsCoefA*c1))/(2*midStarsCoefA));
			if(allStars<0){
				allStars=(int)((-midStarsCoefB+Math.sqrt(midStarsCoefB*midStarsCoefB-4*midStarsCoefA*c1))/(2*midStarsCoefA));
			}
			
		}else if(rk>10){
			float c1=highStarsCoefC-rk;
			
			// Same form as the low band; this curve bottoms out near 594 stars, so the smaller
			// root is taken.
			allStars=(int)((-highStarsCoefB-Math.sqrt(highStarsCoefB*highStarsCoefB-4*highStarsCoefA*c1))/(2*highStarsCoefA));
			if(allStars<0){
				allStars=(int)((-highStarsCoefB+Math.sqrt(highStarsCoefB*highStarsCoefB-4*highStarsCoefA*c1))/(2*highStarsCoefA));
			}
		}else{
			// Ranks 2 to 10 step linearly: rank 2 gives 602 and rank 10 gives 594.
			allStars=604-rk;
		}
		
		return allStars;
	}
	
	
	/**
	 * 取七个id
	 */
	public static int[] getRangeId(int id){
		int[] a=new int[7];
		
		// Ids up to 7 all get the window 1 to 7.
		if(id<=7){
			for(int i=0;i<a.length;i++){
				a[i]=i+1;
			}
			
		}else if(id>7997){
			// Above 8000 the window is 7995 to 8000 with the caller's id in the last slot; ids
			// 7998 to 8000 get 7994 to 8000.
			if(id>UP_RANKING){
				for(int i=0;i<a.length;i++){
					a[i]=i+UP_RANKING-5;
				}
				a[6]=id;
				
			}else{
				for(int i=0;i<a.length;i++){
					a[i]=i+UP_RANKING-6;
				}
			}
		}else{
			// Otherwise the window is centred on id: 100 gives 97 to 103.
			for(int i=0;i<a.length;i++){
				a[i]=id-3+i;
			}
		}
		
		
		return a;
	}
	
	public static Group showOpen(){
		TextureRegion babyRegion = GAssetsManager.getTextureRegion("baby4.png");
		TextureActor babyactor = new TextureActor(babyRegion);
		babyactor.setPosition(152, 110);
		
		return hintGroup(babyactor);
	}
	
	/**
	 * Wraps content in a board that slides in from x 500. A tap anywhere in the 640 by 1136 group,
	 * or the callback registered with Util.addExit, slides it back out and removes it.
	 */
	public static Group hintGroup(Actor content){
		
		TextureRegion banRegion = GAssetsManager.getTextureRegion("mubiaoban.png");
		
		final Group bgGroup = new Group();
		bgGroup.setSize(640,1136);
		
		
		Group hintGroup = new Group();
		hintGroup.setSize(480,300);
		bgGroup.addActor(hintGroup);
		
		Group panel = new Group();
		panel.setPosition(500, 370);
		TextureActor bgactor = new TextureActor(banRegion);
		bgactor.setPosition(0, 0);
		panel.addActor(bgactor);
		panel.addActor(content);
		// The sound plays when the group is built, not when it is placed on a stage.
		GSound.playSound("menuin.ogg");
		// The panel waits 0.1 seconds, then slides from x 500 to 0 in 0.2 seconds.
		panel.addAction(Actions.sequence(Actions.delay(0.1f),Actions.moveTo(0, 370, 0.2f)));
		hintGroup.addActor(panel);
		
		bgGroup.addListener(new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y){
				GSound.playSound("menuout.ogg");
				
				Util.getExit();
				
				bgGroup.addAction(Actions.sequence(Actions.moveTo(500, 0, 0.15f),Actions.removeActor()));
			};
		});
		// The exit path uses the same 0.15 second slide to x 500 before removal.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				bgGroup.addAction(Actions.sequence(Actions.moveTo(500, 0, 0.15f),Actions.removeActor()));
			}
		});
		return bgGroup;
	}
	
	/**
	 * The panel rises from y -500 to 0, settles at 20, holds for 1.5 seconds, drops to -848, and
	 * then the whole group is removed, about 2.5 seconds in all.
	 */
	public static Group showToast(Actor actor){
		
		TextureRegion shibaibanregion = GAssetsManager.getAtlasRegion("ui.pack", "shibaiban");
		
		final Group group = new Group();
		group.setSize(640,1136);
		group.setPosition(0, 0);
		
		GShapeSprite block = new GShapeSprite();
		block.createRectangle(true, 0, 0,640,1136);
		// Alpha 0 leaves the full-screen block invisible beneath the panel.
		block.setColor(0,0,0,0);
		group.addActor(block);
		
		Group panel = new Group();
		panel.setPosition(0, -500);
		panel.setSize(640, 1136);
		group.addActor(panel);
		
		Action slideIn = CustomActions.goTo(0, 0, 0.2f);
		// Returning true ends the action on its first frame, so each sound plays once when the
		// sequence reaches it.
		Action soundIn = new Action(){
			
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuin.ogg");//音效
				return true;
			}
			
		};
		Action settle = CustomActions.goTo(0, 20, 0.4f,CustomActions.damp2);
		Action wait = Actions.delay(1.5f);
		Action soundOut = new Action(){
			
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");//音效
				return true;
			}
			
		};
		
		Action slideOut = CustomActions.goTo(0, -848, 0.4f,Interpolation.pow2In);
		Action end = new Action(){
			
			@Override
			public boolean act(float delta) {
				group.remove();//退出
				return true;
			}
			
		};
		
		panel.addAction(Actions.sequence(soundIn,slideIn,settle,wait,soundOut,slideOut,end));
		
		return group;
	}
	
}
