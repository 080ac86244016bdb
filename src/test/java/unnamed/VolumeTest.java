/*
 * With sound refused, opens the volume page from main menu entry 2 and steps the volume. Key 4
 * cannot go below 0, and key 6 adds 10 and starts track 0. After nine more presses the volume
 * stops at 80, so it runs from 0 to 80 in steps of 10.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VolumeTest {

    @Test
    public void leftAndRightStepTheVolumeWithinItsRangeAndRaisingItTurnsSoundOn() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        SoundPlayer sound = GameScreen.sound;
        assertEquals(0, sound.volume);
        assertFalse(sound.playing[0]);
        Phone.press(Phone.KEY_8);
        Phone.press(Phone.KEY_8);
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the volume page", Phone.subState(3));
        Phone.press(Phone.KEY_4);
        assertEquals("stays at 0", 0, sound.volume);
        Phone.press(Phone.KEY_6);
        assertEquals(10, sound.volume);
        assertTrue("raising it turns sound on", sound.playing[0]);
        // From 10, seven presses reach 80 and the other two check that 80 is the ceiling.
        for (int i = 0; i < 9; i++) {
            Phone.press(Phone.KEY_6);
        }
        assertEquals("stops at 80", 80, sound.volume);
        Phone.press(Phone.KEY_4);
        assertEquals(70, sound.volume);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", Phone.subState(0));
    }
}
