/*
 * Tests the script engine through a small parser that logs each order it receives and "out" at
 * each event's end, so the log shows the order of the work. Each test writes script/test.json,
 * builds a GScript from it, runs it and checks the log and the event status: the tests expect 0
 * before an event runs, 1 while it is blocked and 2 once it has ended. CustomVar.vars is static
 * and cleared before each test.
 */
package com.jalleno.happyCrash.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The script engine: event order, conditions, proxies, built-in orders and missing files. */
public class GScriptTest {
    private final List<String> log = new ArrayList<String>();
    private final Group parent = new Group();
    private final Group text = new Group();

    /** A parser like the game's: trigger events only; "lock"/"itemLock" block on that key. */
    private final GParser parser = new GParser() {
        @Override
        protected void parse(Object tag, GScript script, GEvent.SOrder order) {
            String command = order.getCommand();
            log.add(String.join(" ", order.getOrder()));
            // "lock" and "itemLock" block the event with the command string as the key; "text"
            // blocks it on the text group, which ends when the group is removed.
            if (command.equals("lock") || command.equals("itemLock")) {
                GEvent_Tree.setProxy(tag, command);
            } else if (command.equals("text")) {
                GEvent_Tree.setProxy(tag, text);
            }
        }

        @Override
        protected boolean checkIn(Object tag, GScript script, GEvent event) {
            // Only the trigger flag is checked here; the "if" conditions are left to the engine.
            return event.isTrigger();
        }

        @Override
        protected void checkOut(Object tag, GScript script, GEvent event) {
            log.add("out");
        }
    };

    @Before
    public void setUp() {
        // The vars are static and written by "set" and "add", so clearing them keeps the tests
        // independent.
        Arrays.fill(CustomVar.vars, 0);
    }

    /** Writes script/test.json (single quotes stand for double ones) and reads it as the game does. */
    private GScript script(String json) throws Exception {
        // The quote swap lets the JSON be written inside Java strings without escaping.
        GdxTestHost.run(() -> Gdx.files.local("script/test.json").writeString(json.replace('\'', '"'), false));
        new CustomVar();
        return new GScript("test.json", 1, parser);
    }

    @Test
    public void eventsRunTheirOrdersInFileOrderAndFinish() throws Exception {
        GScript s = script("{'events':[{'name':'a','orders':[['show',3,0.5,'x\\ny'],['next']]},"
                + "{'name':'b','orders':[['last']]}]}");
        assertTrue(s.checkEventStatus("a", 0));
        // Naming "b" runs only "b"; the following run with no name runs "a", and "b", already
        // ended, does not repeat.
        s.run(null, "b", 0);
        s.run(null, null, 0);
        // The arguments arrive as strings: 3, 0.5, and the escaped newline as a real line break.
        assertEquals(Arrays.asList("last", "out", "show 3 0.5 x\ny", "next", "out"), log);
        assertTrue(s.checkEventStatus("a", 2) && s.checkEventStatus("b", 2));
        // A third run adds nothing: ended events stay ended.
        s.run(null, null, 0);
        assertEquals(5, log.size());
    }

    @Test
    public void triggerAndConditionHoldEventsBack() throws Exception {
        GScript s = script("{'events':[{'name':'off','trigger':false,'orders':[['never']]},"
                + "{'name':'set','orders':[['set','v1',5]]},"
                + "{'name':'yes','if':[['v1','==',5],['v2','<',1]],'orders':[['yes']]},"
                + "{'name':'no','if':[['v1','!=',5]],'orders':[['no']]}]}");
        s.run(null, null, 0);
        // "off" never runs; "set" is done by the engine and logs only "out"; "yes" passes, since
        // v1 is 5 and v2 is 0; "no" fails, skips its order and still ends.
        assertEquals(Arrays.asList("out", "yes", "out", "out"), log);
        assertFalse(s.checkEventStatus("off", 2));
        assertTrue(s.checkEventStatus("no", 2));
    }

    @Test
    public void blockedEventResumesOnlyOnItsOwnKey() throws Exception {
        GScript s = script("{'events':[{'name':'run','orders':[['lock'],['after']]}]}");
        // The run stops after "lock", and releasing the other key "itemLock" leaves it blocked
        // with status 1.
        s.run(null, null, 0);
        GEvent_Tree.finishProxy("itemLock");
        s.run(null, null, 5);
        assertEquals(Arrays.asList("lock"), log);
        assertTrue(s.checkEventStatus("run", 1));
        GEvent_Tree.finishProxy(new String("lock"));
        GEvent_Tree.finishProxy("lock");
        // After "lock" is released the next run carries on with "after" and ends the event.
        s.run(null, null, 0);
        assertEquals(Arrays.asList("lock", "after", "out"), log);
    }

    @Test
    public void releaseWithNothingWaitingIsForgotten() throws Exception {
        // A release sent before anything waits is not kept, so the later "itemLock" still blocks
        // through both runs.
        GEvent_Tree.finishProxy("itemLock");
        GScript s = script("{'events':[{'name':'run','orders':[['itemLock'],['after']]}]}");
        s.run(null, null, 0);
        s.run(null, null, 0);
        assertEquals(Arrays.asList("itemLock"), log);
    }

    @Test
    public void actorProxyEndsWhenTheActorIsRemoved() throws Exception {
        // The group needs a parent so that removing it can end the wait.
        parent.addActor(text);
        GScript s = script("{'events':[{'name':'run','orders':[['text'],['after']]}]}");
        s.run(null, null, 0);
        // Releasing a string key does not end a wait on an actor.
        GEvent_Tree.finishProxy("lock");
        s.run(null, null, 0);
        assertEquals(Arrays.asList("text"), log);
        // Once the actor leaves its parent, the next run resumes.
        text.remove();
        s.run(null, null, 0);
        assertEquals(Arrays.asList("text", "after", "out"), log);
    }

    @Test
    public void waitSetAndAddRunInTheEngine() throws Exception {
        CustomVar.vars[3] = 4;
        GScript s = script("{'events':[{'name':'run','orders':[['wait',2],['add','v3',-1],"
                + "['set','v9',7],['wait',0],['done']]}]}");
        // With steps of 1, the wait of 2 holds the event through the first two runs; the third
        // performs add (4 - 1 = 3) and set, passes the wait of 0 without holding, and reaches
        // "done".
        s.run(null, null, 1);
        s.run(null, null, 1);
        assertEquals(4, CustomVar.vars[3]);
        s.run(null, null, 1);
        assertEquals(3, CustomVar.vars[3]);
        assertEquals(7, CustomVar.vars[9]);
        // wait, add and set are handled by the engine, so the parser logs only "done".
        assertEquals(Arrays.asList("done", "out"), log);
    }

    @Test
    public void missingScriptFileIsReportedNotThrown() throws Exception {
        GdxTestHost.run(() -> {
            ApplicationLogger logger = Gdx.app.getApplicationLogger();
            // A mock logger records the error; the old one is restored in finally so later tests
            // log normally.
            Gdx.app.setApplicationLogger(mock(ApplicationLogger.class));
            try {
                // A missing file neither throws on construction nor on run, and the unknown event
                // reports false.
                GScript s = new GScript("none.json", 1, parser);
                s.run(null, null, 1);
                assertFalse(s.checkEventStatus("run", 2));
                verify(Gdx.app.getApplicationLogger()).error("GScript", "no script file script/none.json");
            } finally {
                Gdx.app.setApplicationLogger(logger);
            }
        });
    }
}
