/*
 * Starts a new game with sound turned on by the left soft key. Checks that only track 1 of the
 * three plays in battle, then that key 1 leads to track 2.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class BattleSoundTest {

    @Test
    public void battleMusicPlaysAndAMeleeStrikePlaysTheKnife() throws Exception {
        Phone.startToMenu(Phone.LEFT_SOFT);
        Phone.newGame(2);
        assertTrue(GameScreen.sound.playing[1]);
        assertFalse(GameScreen.sound.playing[0]);
        assertFalse(GameScreen.sound.playing[2]);
        // Key 1 goes through the real frame loop here, so the test polls for track 2 instead of
        // checking once.
        Phone.press(Phone.KEY_1);
        Phone.waitFor("a melee strike", new Callable<Boolean>() {
            public Boolean call() {
                return GameScreen.sound.playing[2];
            }
        });
    }
}
