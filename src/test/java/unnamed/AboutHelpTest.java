/*
 * Drives the main menu's about and help pages and checks their text arrays and scroll fields. The
 * about page opens from menu entry 3 into subState 4. Each of its lines must fit within 190
 * pixels, and keys 2 and 8 move aboutScroll only within 0 to length minus 8. The help page opens
 * from entry 4 into subState 5, and because it is short, helpScroll stays at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class AboutHelpTest {

    @Test
    public void aboutAndHelpTextsAreWrappedAndScrollWithinTheirLines() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        open(3, 4);
        String[] about = (String[]) Phone.get("aboutLines");
        assertTrue(about.length > 8);
        Font font = (Font) Phone.get("font");
        for (int i = 0; i < about.length; i++) {
            // The line itself is the assertion message, so a failure names the line that is too
            // wide.
            assertTrue(about[i], font.stringWidth(about[i]) <= 190);
        }
        Phone.press(Phone.KEY_2);
        assertEquals("up stops at the top", 0, Phone.intField("aboutScroll"));
        // One press per line is more than enough, since the scroll can advance only length minus 8
        // times; for example, 12 lines stop at 4.
        for (int i = 0; i < about.length; i++) {
            Phone.press(Phone.KEY_8);
        }
        assertEquals("down stops at the last page", about.length - 8, Phone.intField("aboutScroll"));
        Phone.press(Phone.KEY_2);
        assertEquals(about.length - 9, Phone.intField("aboutScroll"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", Phone.subState(0));
        open(4, 5);
        String[] help = (String[]) Phone.get("helpLines");
        assertEquals("发行商：", help[0]);
        Phone.press(Phone.KEY_8);
        assertEquals("the short help text does not scroll", 0, Phone.intField("helpScroll"));
        // The pause gives the frame loop time to paint the help page before the check that
        // subState is still 5.
        Thread.sleep(300);
        assertEquals("the page still paints", 5, Phone.intField("subState"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", Phone.subState(0));
    }

    /**
     * Moves the shared cursor to a menu entry, confirms with key 5 and blocks until subState
     * equals the expected page.
     */
    private static void open(int entry, int page) throws Exception {
        Phone.cursorTo(entry);
        Phone.press(Phone.KEY_5);
        Phone.waitFor("page " + page, Phone.subState(page));
    }
}
