/*
 * Saves a battle through the pause menu, changes the live values, then continues from the main
 * menu. Checks that lane, stage, gold and skill 3's status come back from the save. Also checks
 * that the battle then starts with backdrop, castle, status bar images and the first tower in
 * place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void continueRestoresTheSaveAndItsMapStartsTheBattle() throws Exception {
        Phone.startToMenu(Phone.RIGHT_SOFT);
        Phone.newGame(1);
        BattleScene world = Phone.world();
        world.gold = 77;
        world.skillStatus[3] = 1;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForBattle(2);
        // Pause entry 3, confirmed twice, returns to the main menu, as PauseMenuTest also shows.
        Phone.cursorTo(3);
        Phone.press(Phone.KEY_5);
        Phone.press(Phone.KEY_5);
        Phone.waitForState(3);
        // These changes make the assertions below fail unless continuing reloads the values saved
        // when the pause menu opened.
        world.gold = 5;
        world.skillStatus[3] = 0;
        GameScreen.lane = 0;
        Phone.press(Phone.KEY_8);
        Phone.press(Phone.KEY_5);
        // Continuing enters battle phase 1 first; a further key 5 moves it to phase 0.
        Phone.waitForBattle(1);
        assertEquals(1, GameScreen.lane);
        assertEquals(1, world.stage);
        assertEquals(77, world.gold);
        assertEquals(1, world.skillStatus[3]);
        Phone.press(Phone.KEY_5);
        Phone.waitForBattle(0);
        assertNotNull(world.backdrop.topImage);
        assertTrue(world.castle.isActive());
        for (int i = 0; i < world.images.length; i++) {
            assertNotNull("status bar image " + i, world.images[i]);
        }
        Hero archer = world.towers[0];
        assertEquals(0, archer.kind);
        assertEquals(13, archer.state);
        assertEquals(17, archer.posX);
        assertEquals(104, archer.posY);
    }
}
