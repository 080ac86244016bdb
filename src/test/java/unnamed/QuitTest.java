/*
 * Confirms the main menu's last entry, reached by wrapping up from 0 to 5, and then its quit page.
 * Waits until the emulator no longer has gm2010 as its current MIDlet, then checks that no
 * GameScreen is shown.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import java.util.concurrent.Callable;

import org.junit.Test;

public class QuitTest {

    @Test
    public void confirmingQuitEndsTheLoopAndDestroysTheMidlet() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        Phone.press(Phone.KEY_2);
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the quit page", Phone.subState(6));
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the MIDlet destroyed", new Callable<Boolean>() {
            public Boolean call() {
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof gm2010);
            }
        });
        assertFalse(Phone.shown() instanceof GameScreen);
    }
}
