/*
 * Calls GameScreen's hideNotify as the platform would when the canvas is hidden during a battle.
 * Checks that the game enters state 5, track 1 stops and the paused text's y keeps changing. A key
 * then returns to state 4, phase 0 with the music back on. The same tower object, still active,
 * shows that no new battle was loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;

public class HidePauseTest {

    @Test
    public void hidingTheCanvasPausesAndAnyKeyResumesTheBattleWithoutLoading() throws Exception {
        Phone.startToMenu(Phone.LEFT_SOFT);
        Phone.newGame(2);
        final BattleScene world = Phone.world();
        // hideNotify is protected on Canvas, so the test needs reflection with setAccessible to
        // call it.
        Method hide = GameScreen.class.getDeclaredMethod("hideNotify");
        hide.setAccessible(true);
        hide.invoke(Phone.shown());
        assertEquals(5, Phone.intField("state"));
        assertFalse(GameScreen.sound.playing[1]);
        final int y = Phone.intField("pauseTextY");
        Phone.waitFor("the paused text moving", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Phone.intField("pauseTextY") != y;
            }
        });
        Hero archer = world.towers[0];
        Phone.press(Phone.KEY_1);
        assertEquals(4, Phone.intField("state"));
        assertEquals(0, Phone.intField("phase"));
        assertTrue(GameScreen.sound.playing[1]);
        assertTrue("the same battle goes on", archer == world.towers[0] && archer.isActive());
    }
}
