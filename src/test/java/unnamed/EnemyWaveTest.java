/*
 * Steps a lane 0, level 0 battle one frame at a time to check the enemy schedule, movement and
 * pay. The first enemy appears on frame 101 at y 236 and walks left, and the second appears 100
 * frames later. Enemies stop where they reach the castle and lower its hp. An enemy whose stats
 * carry a lethal hit goes to state 4, adds 10 gold, counts once in earned and is gone within 10
 * frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class EnemyWaveTest {

    @Test
    public void enemiesSpawnOnScheduleStrikeTheCastleAndPayWhenKilled() throws Exception {
        BattleScene scene = Phone.battle(0, 0);
        Graphics g = Phone.screen();
        // level 0 of lane 0: 20 enemies of actor 6, from tick 50 on every multiple of 100
        for (int i = 0; i < 100; i++) {
            Phone.frame(scene, g);
        }
        assertFalse(scene.enemies[0].isActive());
        Phone.frame(scene, g);
        Enemy enemy = scene.enemies[0];
        assertTrue(enemy.isActive());
        assertEquals(236, enemy.posY);
        int x = enemy.posX;
        Phone.frame(scene, g);
        assertTrue("walks left", enemy.posX < x);
        // The spawn frame was 101 and one more has run; these 98 reach frame 200, so the second
        // enemy must appear on frame 201.
        for (int i = 0; i < 98; i++) {
            Phone.frame(scene, g);
        }
        assertFalse(scene.enemies[1].isActive());
        Phone.frame(scene, g);
        assertTrue("the second comes 100 ticks later", scene.enemies[1].isActive());
        for (int i = 0; i < 200 && scene.castle.hp == scene.castle.maxHp; i++) {
            Phone.frame(scene, g);
        }
        assertTrue("the castle was hit", scene.castle.hp < scene.castle.maxHp);
        int stop = enemy.posX;
        // Ten frames with no change in posX show the enemy holds its place instead of passing the
        // castle.
        for (int i = 0; i < 10; i++) {
            Phone.frame(scene, g);
        }
        assertEquals("stays at the castle", stop, enemy.posX);
        assertTrue(stop >= scene.castle.width / 2);
        int gold = scene.gold;
        // Gives the enemy a stats array of the form LoseTest hands the castle, with the fourth
        // value equal to its remaining hp, so the next frame takes all of its health.
        enemy.stats = new int[] {enemy.posX, enemy.posY, 1, enemy.hp, 0, 0, 0, 0};
        Phone.frame(scene, g);
        assertEquals(4, enemy.state);
        assertEquals("pays its bonus", gold + 10, scene.gold);
        for (int i = 0; i < 10 && enemy.isActive(); i++) {
            Phone.frame(scene, g);
        }
        assertFalse(enemy.isActive());
        assertEquals(1, scene.earned);
        while (!scene.enemies[2].isActive()) {
            Phone.frame(scene, g);
        }
        assertEquals("later spawns still read actor 6's record", 60, scene.enemies[2].maxHp);
    }
}
