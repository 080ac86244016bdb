/*
 * Builds a lane 0, level 0 battle outside the frame loop and steps it one frame at a time. The
 * first tower starts in state 13, and holding key 0 moves its aimX by 10 each frame. Releasing the
 * key puts the tower in state 6 and fires a type 1 projectile. The test then waits up to 30 frames
 * each for the enemy's health to drop and for the tower to return to state 13.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class AimAndShootTest {

    @Test
    public void holdZeroAimsReleaseShootsAndTheArrowHurtsTheEnemyItLandsOn() throws Exception {
        BattleScene scene = Phone.battle(0, 0);
        Graphics g = Phone.screen();
        Hero archer = scene.towers[0];
        assertEquals(13, archer.state);
        assertEquals("the aiming state has no skill, so no damage", 0, archer.getSnapshot()[3]);
        // No enemy is active at the start, so frames run until the first one spawns; aiming
        // earlier would have nothing to reach.
        while (!scene.enemies[0].isActive()) {
            Phone.frame(scene, g);
        }
        Enemy enemy = scene.enemies[0];
        Phone.down(Phone.KEY_0);
        int aim = archer.aimX;
        Phone.frame(scene, g);
        assertEquals(aim + 10, archer.aimX);
        // The aim only needs to come within 20 pixels short of the enemy's posX; the enemy walks
        // left, as EnemyWaveTest checks.
        while (archer.aimX < enemy.posX - 20) {
            Phone.frame(scene, g);
        }
        Phone.up(Phone.KEY_0);
        Phone.frame(scene, g);
        assertEquals(6, archer.state);
        Projectile arrow = scene.projectiles[0];
        assertTrue(arrow.isActive());
        assertEquals(1, arrow.type);
        // The loop ends on the first frame the enemy's hp falls below maxHp, with 30 frames as the
        // limit.
        for (int i = 0; i < 30 && enemy.hp == enemy.maxHp; i++) {
            Phone.frame(scene, g);
        }
        assertTrue("the enemy lost health", enemy.hp < enemy.maxHp);
        assertTrue("a hit effect shows", scene.effects[0].isActive());
        for (int i = 0; i < 30 && archer.state != 13; i++) {
            Phone.frame(scene, g);
        }
        assertEquals(13, archer.state);
    }
}
