/*
 * Refuses sound at the prompt and checks volume 0 with track 0 silent. Then skips the three demo
 * rounds, one right soft key each. After the third round the demo is over, the backdrop is gone
 * and the game is still in state 2; key 1 then opens the main menu at subState 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class TitleTest {

    @Test
    public void demoBattleRunsThreeSkippableRoundsThenAnyKeyOpensMenu() throws Exception {
        Phone.startToTitle(Phone.RIGHT_SOFT);
        assertEquals("sound refused", 0, GameScreen.sound.volume);
        assertFalse(GameScreen.sound.playing[0]);
        final BattleScene world = Phone.world();
        assertTrue(world.demoMode);
        for (int round = 1; round <= 3; round++) {
            final int next = round;
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitFor("demo round " + next, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // Equality, unlike the >= in Phone.toMenu, also checks that each press
                    // advances exactly one round.
                    return Phone.round(world) == next;
                }
            });
        }
        assertFalse(world.demoMode);
        assertEquals(null, world.backdrop);
        assertEquals(2, Phone.intField("state"));
        Phone.press(Phone.KEY_1);
        Phone.waitForState(3);
        assertEquals(0, Phone.intField("subState"));
    }
}
