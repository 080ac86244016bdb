/*
 * Writes a save record by hand, continues it from the main menu and wins level 19. This checks
 * that the campaign ends in battle phase 3 and that the right soft key then returns to the main
 * menu at subState 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CampaignTest {

    @Test
    public void winningTheLastLevelEndsTheCampaign() throws Exception {
        Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record is thirteen ints: 1, 19, 500, then ten flags of which the first nine are 1;
        // the test only checks that the 19 comes back as world.level.
        out.writeInt(1);
        out.writeInt(19);
        out.writeInt(500);
        for (int i = 0; i < 10; i++) {
            out.writeInt(i < 9 ? 1 : 0);
        }
        // The game keeps its saves in "SG", as LoseTest and PauseMenuTest count its records;
        // passing true creates the store here if it does not exist.
        RecordStore store = RecordStore.openRecordStore("SG", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        Phone.toTitle(Phone.RIGHT_SOFT);
        Phone.toMenu();
        // Down from entry 0 puts the cursor on entry 1, the continue entry in MainMenuTest.
        Phone.press(Phone.KEY_8);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(1);
        BattleScene world = Phone.world();
        assertEquals(19, world.level);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(0);
        WinTest.win(world);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(3);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(3);
        assertEquals(0, Phone.intField("subState"));
    }

}
