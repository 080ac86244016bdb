/*
 * Runs the per-frame collision and proximity checks for one actor per call against the shared
 * BattleScene: its enemies, towers and projectiles arrays, its castle and its frameCounter. A Hero
 * gets its reach flags set, its skill applied to enemies, and enemy projectiles applied to it. An
 * Enemy gets its tower flags and atCastle set, its skill applied to towers and the castle, hero
 * projectiles applied to it, and enemy projectiles applied to the castle. A hit is recorded by
 * assigning the attacker's snapshot to the target's stats field, so it replaces the earlier value.
 * Frame parity decides whose skill lands: heroes on odd frames, enemies on even ones.
 */
package unnamed;

public class CollisionHandler {
    /**
     * Set once in the constructor; process reads and writes the scene's arrays and castle through
     * it on every call.
     */
    private BattleScene game;

    public CollisionHandler(BattleScene game) {
        this.game = game;
    }

    /**
     * Only Hero and Enemy are handled; any other Actor passes through untouched. Within a branch
     * the blocks run in the fixed order shown.
     */
    final void process(Actor actor) {
        // A RuntimeException in any block, such as a failed cast or an empty towers array at the
        // castle check, ends the remaining checks for this actor only; it is printed, not
        // rethrown.
        try {
            if (actor instanceof Hero) {
                Hero hero = (Hero) actor;
                // The active and nonzero-kind test gates only the two reach flags; the skill and
                // projectile blocks below still run for an inactive hero.
                if (hero.isActive() && hero.kind != 0) {
                    final int heroPosX = hero.posX;
                    {// Set whether an enemy is within the hero's reach
                        // Stops at the first active enemy within 20 units on x. Otherwise the last
                        // enemy checked decides, and with no enemies enemyNear keeps its previous
                        // value.
                        for (int i = 0; i < game.enemies.length; i++)
                            if (game.enemies[i].isActive()) {
                                if (isNear(20, heroPosX, game.enemies[i].posX)) {
                                    hero.enemyNear = true;
                                    break;
                                } else
                                    hero.enemyNear = false;
                            } else
                                hero.enemyNear = false;
                    }

                    {// Set whether an enemy is within the hero's range
                        // Same rule as above with a 60-unit gate, so enemyInRange starts farther out
                        // than enemyNear.
                        for (int i = 0; i < game.enemies.length; i++)
                            if (game.enemies[i].isActive()) {
                                if (isNear(60, heroPosX, game.enemies[i].posX)) {
                                    hero.enemyInRange = true;
                                    break;
                                } else
                                    hero.enemyInRange = false;
                            } else
                                hero.enemyInRange = false;
                    }
                }
                {// Hero skill intersects with enemies.
                    int[] heroSkillRect = hero.getSkillRect();
                    // A null skill rect means no skill is out, so no enemy is checked.
                    if (heroSkillRect != null)
                        for (int i = 0; i < game.enemies.length; i++) {
                            if (game.enemies[i].isActive()) {
                                final int[] enemyBodyRect = game.enemies[i].getBodyRect();
                                if (intersects(heroSkillRect, enemyBodyRect)) {
                                    // A hit also needs the same posY row and an odd frameCounter.
                                    // Enemy skills land only on even frames, so the two sides
                                    // alternate.
                                    if (hero.posY == game.enemies[i].posY && game.frameCounter % 2 != 0)
                                        ((Enemy) game.enemies[i]).stats = hero.getSnapshot();
                                }
                            }
                        }
                }
                {// When enemies' projectiles hit hero.
                    // Read once and reused for every projectile in the loop.
                    final int[] heroRect = hero.getBodyRect();
                    for (int i = 0; i < game.projectiles.length; i++)
                        if (game.projectiles[i] != null && game.projectiles[i].isActive()) {
                            // Types 5 and 6 mark enemy projectiles; the enemy branch treats every
                            // other type as a hero projectile.
                            if (game.projectiles[i].type == 5 || game.projectiles[i].type == 6) {
                                final int[] projectileRect = game.projectiles[i].getBounds();
                                if (intersects(heroRect, projectileRect)) {
                                    game.projectiles[i].stop();
                                    hero.stats = game.projectiles[i].getSnapshot();
                                }
                            }
                        }
                }
            } else if (actor instanceof Enemy) {
                Enemy enemy = (Enemy) actor;
                {// Set enemy state when close to a tower on the same row
                    for (int i = 0; i < game.towers.length; i++) {
                        // Only active towers with a nonzero kind can set towerNear, and unlike the
                        // range test below it also needs the same posY row.
                        if (game.towers[i].isActive() && game.towers[i].kind != 0) {
                            final int towerPosX = game.towers[i].posX;
                            if (isNear(20, enemy.posX, towerPosX) && enemy.posY == game.towers[i].posY) {
                                enemy.towerNear = true;
                                break;
                            } else
                                enemy.towerNear = false;
                        }
                        // Has no break, so a later inactive tower with a nonzero kind clears
                        // towerNear again.
                        if(!game.towers[i].isActive()&&game.towers[i].kind != 0){
                            enemy.towerNear = false;
                        }
                    }
                }
                {// Set whether a tower is within the enemy's range
                    for (int i = 0; i < game.towers.length; i++)
                        if (game.towers[i].isActive()) {
                            final int towerPosX = game.towers[i].posX;
                            // There is no row check here, so a tower on another row within 60
                            // units on x still sets towerInRange.
                            if (isNear(60, towerPosX, enemy.posX)) {
                                enemy.towerInRange = true;
                                break;
                            } else
                                enemy.towerInRange = false;
                        } else
                            enemy.towerInRange = false;
                }
                {// Enemy skill intersects with towers.
                    int[] skillRect = enemy.getSkillRect();
                    if (skillRect != null) {
                        for (int i = 0; i < game.towers.length; i++)
                            if (game.towers[i].isActive()) {
                                final int[] towerBodyRect = game.towers[i].getBodyRect();
                                if (intersects(skillRect, towerBodyRect)) {
                                    // The tower is cast to Hero to take the snapshot; a tower of
                                    // another class would throw and end this call through the
                                    // catch below.
                                    if (enemy.posY == game.towers[i].posY && game.frameCounter % 2 == 0)
                                        ((Hero) game.towers[i]).stats = enemy.getSnapshot();
                                }
                            }
                    }
                }
                {// When enemies hit castle.
                    int[] enemyRect = enemy.getBodyRect();
                    int[] skillRect = enemy.getSkillRect();
                    // With no castle, atCastle is not written and keeps its last value.
                    if (game.castle != null) {
                        Effect castle = game.castle;
                        if (castle.isActive()) {
                            int[] castleRect = castle.getBodyRect();
                            if (intersects(enemyRect, castleRect))
                                enemy.atCastle = true;
                            else
                                enemy.atCastle = false;
                            // A null skill rect makes intersects return false, so an enemy with no
                            // skill out never hits the castle.
                            if (intersects(skillRect, castleRect) && game.frameCounter % 2 == 0) {
                                castle.stats = enemy.getSnapshot();
                                castle.changeAction(2);
                            }
                        } else
                            game.towers[0].changeAction(4);
                    }
                }
                {// When enemies get hit by hero's projectiles.
                    final int[] enemyRect = enemy.getBodyRect();
                    // The enemy must itself be active; an inactive enemy lets every projectile
                    // pass untouched.
                    for (int i = 0; i < game.projectiles.length; i++)
                        if (game.projectiles[i] != null && game.projectiles[i].isActive() && enemy.isActive()) {
                            if (game.projectiles[i].type != 5 && game.projectiles[i].type != 6) {
                                final int[] projectileRect = game.projectiles[i].getBounds();
                                if (intersects(enemyRect, projectileRect)) {
                                    game.projectiles[i].stop();
                                    enemy.stats = game.projectiles[i].getSnapshot();
                                }
                            }
                        }
                }
                {//When enemies' projectiles hit castle.
                    if (game.castle != null) {
                        Effect castle = game.castle;
                        int[] castleRect = castle.getBodyRect();
                        if (castle.isActive()) {
                            for (int i = 0; i < game.projectiles.length; i++) {
                                // This check runs inside the enemy branch and needs the current
                                // enemy to be active. Enemy projectiles therefore reach the castle
                                // only during a call for an active enemy.
                                if (game.projectiles[i] != null && game.projectiles[i].isActive() && enemy.isActive()) {
                                    if (game.projectiles[i].type == 5 || game.projectiles[i].type == 6) {
                                        int[] projectileRect = game.projectiles[i].getBounds();
                                        if (intersects(castleRect, projectileRect)) {
                                            // Stats change only on even frames, but onHit and
                                            // changeAction(2) happen on every overlapping frame.
                                            if (game.frameCounter % 2 == 0)
                                                castle.stats = game.projectiles[i].getSnapshot();
                                            castle.changeAction(2);
                                            game.projectiles[i].stop();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rects are read as x, y, width, height at indices 0 to 3. Touching edges count: x 0 width 10
     * against x 10 width 5 gives 0 > 15 false and 10 < 10 false, so with overlapping y values they
     * intersect. A null rect always gives false.
     */
    private static boolean intersects(int[] rect1, int[] rect2) {
        if ((rect1 == null || rect2 == null))
            return false;
        if (rect1[0] > rect2[0] + rect2[2] || rect1[0] + rect1[2] < rect2[0] || rect1[1] > rect2[1] + rect2[3] || rect1[1] + rect1[3] < rect2[1]) {
            return false;
        } else {
            return true;
        }
    }

    private static boolean isNear(int gate, int a, int b) {
        // The gap must be strictly smaller than the gate. With gate 20, positions 100 and 120
        // differ by 20, which is not near, but 100 and 119 are near.
        return Math.abs(a - b) < gate;
    }
}
