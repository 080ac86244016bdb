/*
 * Checks that gm2010 reports loading while its loader shows, and that key 5 replaces the loader
 * with a GameScreen at state 1 and clears the loading flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void keyOnLoaderStartsGameAtSoundPrompt() throws Exception {
        Phone.start();
        assertTrue(gm2010.isLoading());
        Phone.press(Phone.KEY_5);
        Phone.waitForState(1);
        assertTrue(Phone.shown() instanceof GameScreen);
        assertEquals(false, gm2010.isLoading());
    }
}
