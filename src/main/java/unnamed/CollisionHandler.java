package unnamed;

public class CollisionHandler {
    private BattleScene level;

    public CollisionHandler(BattleScene level) {
        this.level = level;
    }

    /**
     * Runs once per actor: a Hero is checked against enemies and enemy projectiles, an Enemy
     * against towers, the castle and projectiles. Any other type is ignored.
     */
    final void process(Actor actor) {
        try {
            if (actor instanceof Hero) {
                Hero hero = (Hero) actor;
                hero.getBodyRect();
                if (hero.isActive() && hero.kind != 0) {
                    final int heroPosX = hero.posX;
                    {// Set hero ground state of jumping or falling
                        // Stops at the first active enemy within 20 units on x. Otherwise the last
                        // enemy checked decides, and with no enemies onGround keeps its previous
                        // value.
                        for (int i = 0; i < level.enemies.length; i++)
                            if (level.enemies[i].isActive()) {
                                if (isNear(20, heroPosX, level.enemies[i].posX)) {
                                    hero.onGround = true;
                                    break;
                                } else
                                    hero.onGround = false;
                            } else
                                hero.onGround = false;
                    }

                    {// Set hero state of sneaking
                        // Same rule as above with a 60-unit gate, so crouching starts farther out
                        // than onGround.
                        for (int i = 0; i < level.enemies.length; i++)
                            if (level.enemies[i].isActive()) {
                                if (isNear(60, heroPosX, level.enemies[i].posX)) {
                                    hero.crouching = true;
                                    break;
                                } else
                                    hero.crouching = false;
                            } else
                                hero.crouching = false;
                    }
                }
                {// Hero skill intersects with enemies.
                    int[] heroSkillRect = hero.getSkillRect();
                    if (heroSkillRect != null)
                        for (int i = 0; i < level.enemies.length; i++) {
                            if (level.enemies[i].isActive()) {
                                final int[] enemieBodyRect = level.enemies[i].getBodyRect();
                                if (intersects(heroSkillRect, enemieBodyRect)) {
                                    // Only odd frames, while the enemy-skill checks below use even
                                    // frames. This keeps the two sides from applying a hit on the
                                    // same frame.
                                    if (hero.posY == level.enemies[i].posY && level.frameCounter % 2 != 0)
                                        ((Enemy) level.enemies[i]).stats = hero.getState();
                                }
                            }
                        }
                }
                {// When enemies' projectiles hit hero.
                    final int[] heroRectx2 = hero.getBodyRect();
                    for (int i = 0; i < level.projectiles.length; i++)
                        if (level.projectiles[i] != null && level.projectiles[i].isActive()) {
                            // Kinds 5 and 6 hit the hero and castle, and every other kind hits
                            // enemies. Any new kind therefore counts as the hero's unless it is
                            // added to both tests.
                            if (level.projectiles[i].type == 5 || level.projectiles[i].type == 6) {
                                final int[] projectileRect = level.projectiles[i].getBounds();
                                if (intersects(heroRectx2, projectileRect)) {
                                    level.projectiles[i].stop();
                                    hero.stats = level.projectiles[i].getSnapshot();
                                }
                            }
                        }
                }
            } else if (actor instanceof Enemy) {
                Enemy enemy = (Enemy) actor;
                enemy.getBodyRect();
                {// Set enemy state when close to a tower on the same row
                    // Stops at the first tower within 20 units on x that is on the same row.
                    for (int i = 0; i < level.towers.length; i++) {
                        if (level.towers[i].isActive() && level.towers[i].kind != 0) {
                            final int towerPosX = level.towers[i].posX;
                            if (isNear(20, enemy.posX, towerPosX) && enemy.posY == level.towers[i].posY) {
                                enemy.knockedDown = true;
                                break;
                            } else
                                enemy.knockedDown = false;
                        }
                        // Has no break, so a later inactive tower with a nonzero kind clears
                        // knockedDown again.
                        if(!level.towers[i].isActive()&&level.towers[i].kind != 0){
                            enemy.knockedDown = false;
                        }
                    }
                }
                {// Set enemy state of attacking towers
                    // Same last-checked-decides rule as the hero loops, with a 60-unit gate and no
                    // row check.
                    for (int i = 0; i < level.towers.length; i++)
                        if (level.towers[i].isActive()) {
                            final int towerPosX = level.towers[i].posX;
                            if (isNear(60, towerPosX, enemy.posX)) {
                                enemy.attacking = true;
                                break;
                            } else
                                enemy.attacking = false;
                        } else
                            enemy.attacking = false;
                }
                {// Enemy skill intersects with towers.
                    int[] skillRect = enemy.getSkillRect();
                    if (skillRect != null) {
                        final int[] skillRectx2 = skillRect;
                        for (int i = 0; i < level.towers.length; i++)
                            if (level.towers[i].isActive()) {
                                final int[] towerBodyRect = level.towers[i].getBodyRect();
                                if (intersects(skillRectx2, towerBodyRect)) {
                                    // Assumes every towers entry is a Hero. Any other type throws
                                    // ClassCastException, which the catch below swallows, skipping
                                    // the rest of this enemy's checks.
                                    if (enemy.posY == level.towers[i].posY && level.frameCounter % 2 == 0)
                                        ((Hero) level.towers[i]).stats = enemy.getState();
                                }
                            }
                    }
                }
                {// When enemies hit castle.
                    int[] enemyRectx2 = enemy.getBodyRect();
                    int[] skillRect = enemy.getSkillRect();
                    if (level.castle != null) {
                        Effect castle = level.castle;
                        if (castle.isActive()) {
                            int[] castleRect = castle.getBodyRect();
                            if (intersects(enemyRectx2, castleRect))
                                enemy.hurt = true;
                            else
                                enemy.hurt = false;
                            // skillRect may be null, and intersects then returns false.
                            if (intersects(skillRect, castleRect) && level.frameCounter % 2 == 0) {
                                castle.stats = enemy.getState();
                                castle.directionIndex(2);
                            }
                        } else
                            level.towers[0].directionIndex(4);
                    }
                }
                {// When enemies get hit by hero's projectiles.
                    final int[] enemyRectx2 = enemy.getBodyRect();
                    for (int i = 0; i < level.projectiles.length; i++)
                        if (level.projectiles[i] != null && level.projectiles[i].isActive() && enemy.isActive()) {
                            if (level.projectiles[i].type != 5 && level.projectiles[i].type != 6) {
                                final int[] projectileRect = level.projectiles[i].getBounds();
                                if (intersects(enemyRectx2, projectileRect)) {
                                    level.projectiles[i].stop();
                                    enemy.stats = level.projectiles[i].getSnapshot();
                                }
                            }
                        }
                }
                {//When enemies' projectiles hit castle.
                    if (level.castle != null) {
                        Effect castle = level.castle;
                        int[] castleRect = castle.getBodyRect();
                        if (castle.isActive()) {
                            for (int i = 0; i < level.projectiles.length; i++) {
                                if (level.projectiles[i] != null && level.projectiles[i].isActive() && enemy.isActive()) {
                                    if (level.projectiles[i].type == 5 || level.projectiles[i].type == 6) {
                                        int[] projectileRect = level.projectiles[i].getBounds();
                                        if (intersects(castleRect, projectileRect)) {
                                            // Stats change only on even frames, but onHit and
                                            // directionIndex(2) happen on every overlapping frame.
                                            if (level.frameCounter % 2 == 0)
                                                castle.stats = level.projectiles[i].getSnapshot();
                                            castle.directionIndex(2);
                                            level.projectiles[i].stop();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            // A failure prints and abandons only this actor's remaining blocks for this frame.
            e.printStackTrace();
        }
    }

    /**
     * Rectangles are {x, y, width, height}. A rectangle with fewer than 4 entries throws. Touching
     * edges count as overlap, so {0,0,10,10} and {10,0,5,5} intersect.
     */
    private static boolean intersects(int[] rect1, int[] rect2) {
        // A null rectangle means "no rectangle", as from getSkillRect, and never intersects.
        if ((rect1 == null || rect2 == null))
            return false;
        int rect1_0 = rect1[0];
        int rect2_0 = rect2[0];
        int rect1_1 = rect1[1];
        int rect2_1 = rect2[1];
        int rect1_2 = rect1[2];
        int rect2_2 = rect2[2];
        int rect1_3 = rect1[3];
        int rect2_3 = rect2[3];
        if (rect1_0 > rect2_0 + rect2_2 || rect1_0 + rect1_2 < rect2_0 || rect1_1 > rect2_1 + rect2_3 || rect1_1 + rect1_3 < rect2_1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Strict: with a gate of 20, positions 100 and 119 are near but 100 and 120 are not.
     */
    private static boolean isNear(int gate, int a, int b) {
        return Math.abs(a - b) < gate;
    }
}
