/*
 * Makes the castle fall twice in a new lane 2 battle. The first fall leaves gold at 100 and one
 * save record, and the left soft key then retries with a castle at full hp. The second fall is
 * answered with the right soft key, which goes to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoseTest {

    @Test
    public void castleFallingEndsTheBattleWithRetryOrMainMenu() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        Phone.newGame(2);
        BattleScene world = Phone.world();
        world.gold = 40;
        fell(world);
        assertEquals(100, world.gold);
        assertEquals(1, RecordStore.openRecordStore("SG", false).getNumRecords());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForBattle(0);
        assertTrue(world.castle.isActive());
        assertEquals(world.castle.maxHp, world.castle.hp);
        fell(world);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(3);
    }

    /** One hit that takes the castle's remaining health, in the form enemies hand it on. */
    private static void fell(BattleScene world) throws Exception {
        world.castle.stats = new int[] {0, 236, 0, world.castle.hp, 0, 0, 0, 0};
        // Once the fall is handled the battle reaches phase 4, and only then is castle.action
        // checked for -1.
        Phone.waitForBattle(4);
        assertEquals(-1, world.castle.action);
    }
}
