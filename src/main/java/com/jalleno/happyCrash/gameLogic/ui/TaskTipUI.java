/*
 * Shows the level goal before play. show() sets the goal title row, builds one icon per
 * GameRank.task entry, slides the panel up and slides the panda in, adding a click listener only
 * once the entry finishes. The first accepted tap sends the panda out and flies each icon to the
 * matching task slot in GameRank.gameUI. It then slides the panel away, calls GameRank.me.begin()
 * and removes the panel. Icons fly by index, so the game UI's task array must hold at least as
 * many slots as there are icons.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class TaskTipUI extends Group{

    private Data.RankData data;
    private GSimpleAnimation panda;
    private TextureActor[] taskActors;
    private Group taskGroup;
    /**
     * Removes itself on the first accepted touch, so the exit sequence starts only once per show.
     */
    private ClickListener listener = new ClickListener(){
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                 int button) {
            // Ignores the touch if this ClickListener has already counted a tap.
            if(getTapCount()>0){
                return false;
            }
            GSound.playSound("menuout.ogg");
            // Moves the panda to x = -width, fully off the left edge, in 0.3 s.
            Action pandaLeftMove = CustomActions.goTo(-panda.getWidth(), 170, 0.3f, Interpolation.pow3Out);
            panda.addAction(pandaLeftMove);

            Action damp = CustomActions.goTo(0, 20, 0.15f, Interpolation.linear);

            Action move = CustomActions.goTo(0, -1136, 0.35f, Interpolation.pow2Out);

            flyTask();
            // Waits 0.3 s for the panda, nudges to y 20 in 0.15 s, drops to -1136 in 0.35 s,
            // starts the game and finally detaches the panel.
            addAction(Actions.sequence(
                    Actions.delay(0.3f),
                    damp,
                    move,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // 开始游戏
                            GameRank.me.begin();
                        }
                    }),
                    Actions.removeActor()
            ));

            removeListener(this);
            return true;
        }
    };


    public TaskTipUI()
    {
        init();
    }

    private TextureRegion taskTipBG = GAssetsManager.getTextureRegion("mubiaoban.png");
    private TextureRegion taskText = GAssetsManager.getTextureRegion("51.png");
    private TextureRegion mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
    private TextureActor text;
    private TextureAtlas atlas = GAssetsManager.getTextureAtlas("panda.pack");

    public void init()
    {
        setSize(640, 1136);

        Group group = new Group();

        addActor(group);

        TextureActor bgActor = new TextureActor(taskTipBG);
        group.addActor(bgActor);

        TextureActor mubiao = new TextureActor(mubiaoRegion);
        mubiao.setPosition(70, 105);
        group.addActor(mubiao);

        // Row 1 of the title sheet is only a placeholder; show() sets the level's row.
        text = new TextureActor(GRes.createRegionFromTextureRegion(taskText, 0, 50, 304, 50));
        text.setPosition(70, 165);
        group.addActor(text);

        panda = GSimpleAnimation.getInstance("panda", "g_4", atlas);
        // Starts 30 px short of its width in from the right edge at scale 0.8; show() moves it to
        // x 520.
        panda.setPosition(-panda.getWidth() + 640 - 30, 200);
        panda.setScale(0.8f);
        group.addActor(panda);

        group.setPosition(0, 350);
    }

    /**
     * Returns early when show() built no icons or the game UI has no task array. Each icon moves
     * to the top layer and slides to slot i plus (17, 22) in 0.6 s with exp10In. It then snaps to
     * 0.53 scale, shakes that slot and removes itself.
     */
    public void flyTask() {
        if (taskActors == null || GameRank.gameUI.taskArray == null) {
            return;
        }
        for (int i = 0; i < taskActors.length; i++) {
            taskGroup.clear();
            GStage.addToLayer(GLayer.top, taskActors[i]);
            final GameUI.TaskSingle single = GameRank.gameUI.taskArray.taskArray.get(i);
            float x = single.getX() + 17;
            float y = single.getY() + 22;
            Action move = Actions.moveTo(x, y, 0.6f, Interpolation.exp10In);
            Action scale = Actions.scaleTo(0.53f, 0.53f);
            taskActors[i].addAction(Actions.sequence(
                    move, scale, new Action() {

                @Override
                public boolean act(float delta) {
                    single.shake();
                    return true;
                }
            }, Actions.removeActor()));

        }

    }

    public void show()
    {
        GSound.playSound("menuin.ogg");

        // The title row is StartUI.getTask(taskType) * 50 for the level in RankChoose.curRank.
        data = Data.getRankData(RankChoose.curRank);
        TextureRegion taskCharRegion = GRes.createRegionFromTextureRegion(taskText, 0, StartUI.getTask(data.taskType)*50, 304, 50);
        text.setRegion(taskCharRegion, 0, 0);

        // Entries are comma-separated and each begins with a name before ':'. For "x:10,y:5" the
        // icons come from regions "xa" and "ya" at x 195 and 265, y 450.
        String taskString = GameRank.task.toString();

        // Reset on each show so flyTask never uses a previous level's icons.
        taskActors = null;
        taskGroup = new Group();
        addActor(taskGroup);



        // An empty string or one containing "star:" builds no icons.
        if(taskString.length()>0 && !taskString.contains("star:")){
            String[] tasks = taskString.split(",");
            taskActors = new TextureActor[tasks.length];
            for(int j = 0; j < tasks.length; j++){
                String[] task = tasks[j].split(":");
                taskActors[j] = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", task[0] + "a"));
                taskActors[j].setPosition(195 + j * 70, 450);
                taskGroup.addActor(taskActors[j]);
            }
        }

        // Enters from y -1136: 0.5 s pow2In to 0, then 0.5 s damped to 20. Only then is the
        // listener added, so taps during entry do nothing.
        setPosition(0, -1136);
        Action move = CustomActions.goTo(0, 0, 0.5f, Interpolation.pow2In);

        Action damp = CustomActions.goTo(0, 20, 0.5f, CustomActions.damp3);


        addAction(Actions.sequence(
                move,
                damp,
                new Action() {

                    @Override
                    public boolean act(float delta) {
                        addListener(listener);
                        return true;
                    }
                }
        ));

        // The panda moves to x 520 in 0.3 s after a 0.5 s wait.
        Action pandaRightMove = CustomActions.goTo(520, 200, 0.3f, Interpolation.pow3In);
        panda.addAction(Actions.sequence(Actions.delay(0.5f), pandaRightMove));
	}
}
