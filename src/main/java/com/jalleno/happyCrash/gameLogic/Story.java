/*
 * Static helpers that drive a tutorial overlay on the top stage layer. showTv fills the shared
 * tvGroup with a speech dialog, plays its voice sound and arms the click described on showTv.
 * actionGroup and clearGroup find those dialogs by name to scale or fade them. showDang adds a
 * dimming shade, and hideTv removes both the shade and the dialogs. The static isTouch flag and
 * group fields carry state from one call to the next.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.script.GEvent_Tree;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;

public class Story {
	/**
	 * Only tvGroup is created up front; animalGroup and xmGroup stay null until showTv builds
	 * them, and then they hold the latest g1 and g0 dialogs.
	 */
	private static Group animalGroup,xmGroup,tvGroup=new Group();
	/**
	 * isTouch gates the click handler: it is false until 2 s after each showTv and false again
	 * once a click has been handled.
	 */
	private static boolean isTouch=false;
	private static ShapeActor dangBan = new ShapeActor();
	/**
	 * Shows a tutorial dialog; an index above 3 builds group "g0", otherwise group "g1".
	 * A click after a 2 second delay finishes the "waitPress" proxy.
	 */
	public static void showTv(int index,String word,String talkBg,float talkX,float talkY,
			float animalX,float animalY,float animalSX,float animalSY,
			String packName,String animalName,String name,boolean isFT){
		tvGroup.setSize(640,1136);
		tvGroup.setPosition(0,0);
	GStage.addToLayer(GLayer.top,tvGroup);
		TextureRegion region2 = GAssetsManager.getTextureRegion("teach/jiaoxuejm010.png");
		Image image2=new Image(region2);
		Image image =new Image(GAssetsManager.getTextureRegion("tv/"+word+".png"));
		Image image3=new Image(GAssetsManager.getTextureRegion("tv/"+talkBg+".png"));
        
        // An existing dialog of the same kind is removed before its replacement is built, so
        // repeated calls keep at most one g0 and one g1 inside tvGroup through these fields.
        if(index>3){
        	if(xmGroup!=null){
        		xmGroup.remove();
        	}
            xmGroup=new Group();
            xmGroup.setSize(480f, 230f);
            xmGroup.setOrigin(240f,115f);
            xmGroup.setName("g0");
            image3.setPosition(20,-40);
            
            xmGroup.addActor(image3);
            image.setPosition(25,-35);
            xmGroup.addActor(image);
            image2.setPosition(animalSX, animalSY+40);
            // image2 stays hidden for 2 s, matching the click delay, then bobs 3 px up and back
            // every 0.5 s each way, forever.
            image2.addAction(Actions.sequence(Actions.hide(),Actions.delay(2f),Actions.show(),
            		Actions.forever(Actions.sequence(Actions.moveBy(0, 3,0.5f),Actions.moveBy(0, -3,0.5f)))));
            xmGroup.addActor(image2);
           xmGroup.setPosition(talkX, talkY);
            tvGroup.addActor(xmGroup);
        }else {
        	
        	if(animalGroup!=null){
        		animalGroup.remove();
        	}
        	animalGroup=new Group();
        	animalGroup.setSize(480f, 230f);
        	animalGroup.setOrigin(200,115);
        	animalGroup.setName("g1");
        	image3.setPosition(160,-40);

        	animalGroup.addActor(image3);
        	image.setPosition(164,-35);
         	animalGroup.addActor(image);
         	image2.setPosition(animalSX, animalSY+40);
         	image2.addAction(Actions.sequence(Actions.hide(), Actions.delay(2f), Actions.show(),
         			Actions.forever(Actions.sequence(Actions.moveBy(0, 3,0.5f),Actions.moveBy(0, -3,0.5f)))));
         	animalGroup.addActor(image2);
         	tvGroup.addActor(animalGroup);
         	// The g1 dialog uses the negated talkX, while g0 uses talkX as given.
         	animalGroup.setPosition(-talkX, talkY);
        }
         // The name picks the sound: button plays button.mp3 at volume 0.6 and then restores 1,
         // while any other name plays name.ogg.
         if (name.equals("button")) {
        	 GSound.setSoundVolume(0.6f);
        	 GSound.playSound(name+".mp3");
        	 GSound.setSoundVolume(1f);
 		}else {
 			GSound.playSound(name+".ogg");
 		}
	isTouch=false;
	tvGroup.addAction(Actions.sequence(Actions.delay(2f), new Action() {
		public boolean act(float delta) {
			isTouch=true;
			return true;
		}
	}));
 		// Listeners are cleared first so repeated calls leave a single click handler on the shared
 		// tvGroup.
 		tvGroup.clearListeners();
 		tvGroup.addListener(new ClickListener(){
 			@Override
 			public void clicked(InputEvent event, float x, float y) {
 				// A click before the delay ends is ignored. The first later click removes the hint
 				// image, stops the sound and finishes waitPress, then disarms until the next
 				// showTv.
 				if(isTouch){
 				image2.remove();
 				GSound.stopSound();
 				GEvent_Tree.finishProxy("waitPress");
 				isTouch=false;
 				}
 			}
 		});
	}
	
	public static void actionGroup(int num,float scale){
		// Pending actions are cleared on the stage layer and then on the found group, so a new
		// scale does not stack with an earlier tween. For num 0 and scale 0.8, the g0 dialog
		// shrinks to 0.8 while sliding 180 px down over 0.2 s.
		GStage.getStageLayer().clearActions();
		String nameGroup="";
		nameGroup = "g"+num;
	System.out.println("Tutorial.scaleAnimal().nameGroup====="+nameGroup);
	Group scaleGroup = (Group) GStage.getStageLayer().findActor(nameGroup);
scaleGroup.clearActions();
	scaleGroup.addAction(Actions.parallel(Actions.scaleTo(scale,scale,0.2f),Actions.moveBy(0,-180,0.2f)));
	}
	public static void clearGroup(int type,float time){
		// A missing group is a no-op; otherwise the group fades out over 0.1 s and then removes
		// itself.
		Actor paActor = GStage.getStageLayer().findActor("g"+type);
		if (paActor != null) {
			System.out.println("Tutorial.clearPA()...type==="+type+"===delta==="+time+"===actor==="+paActor.getWidth());
			paActor.addAction(Actions.sequence(Actions.alpha(0, 0.1f),Actions.removeActor()));
		}
	}
	
	public static void showDang(){
		// The same static shade is reused on each call, covering 640x1136 in black at 60% opacity.
		dangBan.setSize(640, 1136);
		dangBan.setColor(0, 0, 0, 0.6f);
		dangBan.setPosition(0, 0);
		GStage.addToLayer(GLayer.top, dangBan);
	}
	
	public static void hideTv(){
		if (dangBan != null) {
			dangBan.remove();
		}
		if (tvGroup != null) {
			// Group.clear also drops tvGroup's listeners and actions, so a pending 2 s arm action
			// and the click handler go along with the children.
			tvGroup.clear();
			tvGroup.remove();
		}
	}

}
