/*
 * Drives a new game through two wins and checks the save record, the level advance, the unlock of
 * skill slot 1 and the screens that follow each win. The win helper sums one field of the enemy
 * table for the current stage and level, stores it as earned, then waits for battle state 5 and
 * requires the stats lines to exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WinTest {

    @Test
    public void winningSavesAdvancesUnlocksAndLeadsToMapThenHeroPage() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        Phone.newGame(2);
        BattleScene world = Phone.world();
        win(world);
        assertEquals(1, world.level);
        // Exactly one record is expected in the "SG" store after the first win.
        assertEquals(1, RecordStore.openRecordStore("SG", false).getNumRecords());
        String[] stats = (String[]) Phone.get("statLines");
        assertEquals("" + world.gold, stats[2]);
        assertEquals("" + world.earned, stats[1]);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(1);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(0);
        // Slot 1 is still locked (status 0) before the second win.
        assertEquals(0, world.skillStatus[1]);
        win(world);
        assertEquals(2, world.level);
        assertEquals("level 2 unlocks slot 1", 1, world.skillStatus[1]);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(7);
        boolean shown = false;
        // The flag becomes true if any active tower has the kind stored for skill slot 1.
        for (int i = 0; i < world.towers.length; i++) {
            shown |= world.towers[i].isActive() && world.towers[i].kind == world.skillTypes[1];
        }
        assertTrue("the hero page shows the new unit", shown);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(1);
    }

    static void win(BattleScene world) throws Exception {
        short[] rows = Enemy.enemyTable[world.stage][world.level];
        int total = 0;
        // Rows hold records of waveRecordLength shorts each, and the value at offset 2 of each
        // record is summed.
        for (int i = 0; i < rows.length / Enemy.waveRecordLength; i++) {
            total += rows[i * Enemy.waveRecordLength + 2];
        }
        world.earned = total;
        Phone.waitForBattle(5);
        assertNotNull(Phone.get("statLines"));
    }
}
