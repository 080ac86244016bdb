/*
 * Answers the sound prompt with the left soft key and checks that track 0 plays at volume 80 while
 * the title demo runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPromptTest {

    @Test
    public void leftSoftKeyTurnsSoundOnAndStartsMenuMusicBeforeTheTitle() throws Exception {
        Phone.startToTitle(Phone.LEFT_SOFT);
        assertTrue(GameScreen.sound.playing[0]);
        assertEquals(80, GameScreen.sound.volume);
        assertTrue(Phone.world().demoMode);
    }
}
