/*
 * Walks all six main menu entries after checking that up from entry 0 wraps to 5 and down from 5
 * wraps to 0. Each entry is confirmed and then left with the right soft key. With no save record,
 * entry 1 raises an overlay that takes key 8 instead of opening a page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void cursorWrapsAndEachEntryOpensItsPageAndBackReturns() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_2);
        assertEquals(5, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_8);
        assertEquals(0, Phone.intField("menuCursor"));
        // The subState each entry opens; -1 marks entry 1, which opens no page when there is no
        // save.
        int[] pages = {1, -1, 3, 4, 5, 6};
        for (int entry = 0; entry < pages.length; entry++) {
            Phone.cursorTo(entry);
            Phone.press(Phone.KEY_5);
            if (pages[entry] < 0) {
                assertTrue("continue without a record shows the overlay", (Boolean) Phone.get("noRecordShown"));
                Phone.press(Phone.KEY_8);
                assertEquals("the overlay takes every key", entry, Phone.intField("menuCursor"));
            } else {
                Phone.waitFor("menu page " + pages[entry], Phone.subState(pages[entry]));
            }
            Phone.press(Phone.RIGHT_SOFT);
            Phone.waitFor("the menu", Phone.subState(0));
            assertFalse((Boolean) Phone.get("noRecordShown"));
            // State 3 confirms that backing out never leaves the main menu's state.
            assertEquals(3, Phone.intField("state"));
        }
    }
}
