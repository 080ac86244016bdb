/*
 * Follows the new game path through the nation page. The page opens at cursor 2, its description
 * scrolls left, and keys 8 and 6 wrap and move the cursor. Confirming shows the map preview at
 * subState 12 with the chosen lane set. Back returns to the nation page with the cursor reset to
 * 2. Moving up to nation 1 and confirming twice starts its battle through state 6 at stage 1,
 * level 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void nationPageMapPreviewAndBackLeadToTheChosenLanesBattle() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the nation page", Phone.subState(1));
        assertEquals(2, Phone.intField("menuCursor"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", Phone.subState(0));
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the nation page", Phone.subState(1));
        final int textX = Phone.intField("textX");
        Phone.waitFor("the description scrolling", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Phone.intField("textX") < textX;
            }
        });
        // Down from 2 wraps to 0, which means the page has three nations.
        Phone.press(Phone.KEY_8);
        assertEquals("down wraps", 0, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_6);
        assertEquals(1, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the map preview", Phone.subState(12));
        // Cursor 1 was confirmed, so lane is already 1 when the preview shows.
        assertEquals(1, GameScreen.lane);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the nation page", Phone.subState(1));
        assertEquals(2, Phone.intField("menuCursor"));
        Phone.press(Phone.KEY_2);
        Phone.press(Phone.KEY_5);
        Phone.waitFor("the map preview", Phone.subState(12));
        Phone.press(Phone.KEY_5);
        Phone.waitForState(6);
        Phone.waitForBattle(0);
        BattleScene world = Phone.world();
        assertEquals(1, world.stage);
        assertEquals(0, world.level);
        assertTrue(world.towers[0].isActive());
    }
}
