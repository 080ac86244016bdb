/*
 * Drives battles outside the frame loop to test summoning. Key 1 takes 10 of the starting 100 gold
 * only once and later brings out a kind 6 tower with script 0. That unit walks right and hurts an
 * enemy within 20 pixels of it. At level 4, key 4 does nothing, and key 3 does nothing with 20
 * gold. With 30 gold, key 3 brings out kind 7 with script 1, whose type 3 shot moves 5 pixels
 * right per frame at a fixed y.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class SummonTest {

    @Test
    public void keyOneChargesOnceAndSummonsAMeleeUnitThatStopsAndStrikes() throws Exception {
        BattleScene scene = Phone.battle(0, 0);
        Graphics g = Phone.screen();
        tap(scene, g, Phone.KEY_1);
        // The extra frame lets a charge that follows the key show in gold before the check.
        Phone.frame(scene, g);
        assertEquals(90, scene.gold);
        Hero unit = null;
        for (int i = 0; i < 80 && unit == null; i++) {
            unit = find(scene, 6);
            Phone.frame(scene, g);
        }
        assertNotNull("skill 1 summons template 6", unit);
        // Gold is still 90 after the unit appears, so the one key press charged only once.
        assertEquals(90, scene.gold);
        assertEquals(0, unit.script);
        int x = unit.posX;
        Phone.frame(scene, g);
        assertTrue("walks right", unit.posX > x);
        Enemy enemy = null;
        // Scans every enemy slot each frame, for up to 400 frames, for an active enemy below
        // maxHp.
        for (int i = 0; i < 400 && enemy == null; i++) {
            Phone.frame(scene, g);
            for (int e = 0; e < scene.enemies.length; e++) {
                if (scene.enemies[e].isActive() && scene.enemies[e].hp < scene.enemies[e].maxHp) {
                    enemy = scene.enemies[e];
                }
            }
        }
        assertNotNull("the unit struck an enemy", enemy);
        assertTrue(Math.abs(unit.posX - enemy.posX) < 20);
    }

    @Test
    public void rangedUnitShootsStraightAndLockedOrUnaffordableSlotsDoNothing() throws Exception {
        BattleScene scene = Phone.battle(0, 4);
        Graphics g = Phone.screen();
        tap(scene, g, Phone.KEY_4);
        assertEquals("slot 4 is locked at level 4", 100, scene.gold);
        scene.gold = 20;
        tap(scene, g, Phone.KEY_3);
        assertEquals("skill 3 costs 30", 20, scene.gold);
        scene.gold = 30;
        tap(scene, g, Phone.KEY_3);
        Hero unit = null;
        for (int i = 0; i < 95 && unit == null; i++) {
            Phone.frame(scene, g);
            unit = find(scene, 7);
        }
        assertNotNull("skill 3 summons template 7", unit);
        assertEquals(1, unit.script);
        Projectile shot = null;
        for (int i = 0; i < 600 && shot == null; i++) {
            Phone.frame(scene, g);
            for (int p = 0; p < scene.projectiles.length; p++) {
                if (scene.projectiles[p].isActive() && scene.projectiles[p].type == 3) {
                    shot = scene.projectiles[p];
                }
            }
        }
        assertNotNull("the unit shoots", shot);
        int x = shot.posX;
        int y = shot.posY;
        Phone.frame(scene, g);
        // The shot may leave play on this frame; only if it is still active must it have moved
        // exactly 5 to the right.
        assertFalse(shot.isActive() && shot.posX != x + 5);
        assertEquals(y, shot.posY);
    }

    /**
     * Holds the key for exactly one frame, so update reads it once before the release.
     */
    private static void tap(BattleScene scene, Graphics g, int key) throws Exception {
        Phone.down(key);
        Phone.frame(scene, g);
        Phone.up(key);
    }

    /**
     * Returns the first active tower of the given kind, or null when there is none.
     */
    private static Hero find(BattleScene scene, int kind) {
        for (int i = 0; i < scene.towers.length; i++) {
            if (scene.towers[i].isActive() && scene.towers[i].kind == kind) {
                return scene.towers[i];
            }
        }
        return null;
    }
}
