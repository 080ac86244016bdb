/*
 * Pauses a battle with the right soft key, which writes one save record, then walks the four pause
 * entries. Entry 0 resumes, 1 opens panel 3 for volume, 2 opens panel 4 for about, and 3 opens
 * panel 6. In panel 6 the right soft key keeps the battle and key 5 goes to the main menu. The
 * right soft key closes panels 3 and 4 back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseMenuTest {

    @Test
    public void rightSoftKeySavesAndOpensFourEntriesThatWrap() throws Exception {
        Phone.startToMenu(Phone.LEFT_SOFT);
        Phone.newGame(2);
        pause();
        assertEquals(1, RecordStore.openRecordStore("SG", false).getNumRecords());
        Phone.press(Phone.KEY_2);
        assertEquals("up wraps", 3, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_6);
        assertEquals("right wraps", 0, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(0);
        pause();
        choose(1, 3);
        Phone.press(Phone.KEY_4);
        // Sound was turned on with the left soft key at 80, so one step left gives 70.
        assertEquals(70, GameScreen.sound.volume);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.intField("panelState"));
        choose(2, 4);
        Phone.press(Phone.KEY_8);
        // One down step moves aboutScroll from 0 to 1, the same field the main menu's about page
        // uses.
        assertEquals(1, Phone.intField("aboutScroll"));
        Phone.press(Phone.RIGHT_SOFT);
        choose(3, 6);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("no keeps the battle", 0, Phone.intField("panelState"));
        choose(3, 6);
        Phone.press(Phone.KEY_5);
        Phone.waitForState(3);
        assertEquals(0, Phone.intField("subState"));
    }

    /**
     * Opens the pause menu and checks that, every time, it starts with no panel and the cursor on
     * entry 0.
     */
    private static void pause() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForBattle(2);
        assertEquals(0, Phone.intField("panelState"));
        assertEquals(0, Phone.intField("menuCursor"));
    }

    private static void choose(int entry, int panel) throws Exception {
        Phone.cursorTo(entry);
        Phone.press(Phone.KEY_5);
        assertEquals(panel, Phone.intField("panelState"));
    }
}
