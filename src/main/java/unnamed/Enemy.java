/*
 * Runs one enemy as a state machine of numbered actions, draws a health bar above it, and holds
 * static wave data filled by initTables. configure places and arms an instance, and every state
 * switch goes through changeAction, which refuses some requests and runs each action's entry
 * effect (gold, a sound, projectiles, velocity). Each update applies any pending hit in stats,
 * then advances the current state, then lets the script request a new action, then passes the
 * enemy to game.collisions. atCastle, towerNear and towerInRange steer the script but are not
 * assigned anywhere in this class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor {

    // Enemy table
    static short[][][] enemyTable;
    /**
     * Number of values in one record of an enemyTable row; it is 0 until initTables sets it to 8.
     */
    static int waveRecordLength;

    /**
     * Frames left of invincibility. configure sets 100 outside demo mode, and update takes off one
     * per frame, stopping at 0.
     */
    private int invincibleFrames;
    /**
     * Read by script 0: at the castle, the walking script requests action 5 instead of walking.
     */
    boolean atCastle;

    /**
     * Read by script 0 before atCastle; a near tower also leads to action 5.
     */
    boolean towerNear;
    /**
     * Read by script 1: while true, the enemy requests action 6 on some frames; while false it
     * walks.
     */
    boolean towerInRange;
    /**
     * Set when configure's flag is 1. When the death animation finishes, it decides whether
     * game.tick is raised as well as game.earned.
     */
    private boolean scored;
    /**
     * Gold paid when the enemy enters action 4. A repeat of the current state is refused, so a
     * second lethal hit during the death animation pays nothing more.
     */
    private int bonus;

    public Enemy(BattleScene game) {
        super(game);
        // Starts with no action and in state 4, the state that ends in reset(). A later
        // changeAction(4) is a no-op until configure moves the enemy to action 1.
        action = -1;
        state = 4;
    }

    /**
     * The position comes from sx, sy and sz in demo mode, and from the right screen edge
     * otherwise.
     */
    public final void configure(int kind, int type, int attackPower, int hp, int maxHp, int script, int walkSpeed, int width, int height, int sx, int sy, int sz, int flag, int bonusValue) {
        this.kind = kind;
        this.type = type;
        this.attackPower = attackPower;
        this.hp = hp;
        this.maxHp = maxHp;
        this.walkSpeed = walkSpeed;
        this.width = width;
        this.height = height;

        // The script, score flag, bonus and invincibility are set only outside demo mode. In
        // demo mode they keep whatever this instance held before.
        if (game.demoMode) {
            posX = sx;
            // Demo positions are shifted 55 pixels down from sy, and sz is used as the direction.
            posY = 55 + sy;
            direction = sz;
        } else {
            // Outside demo mode every enemy enters at the right screen edge on the line y = 236,
            // with direction 0.
            posX = GameScreen.screenWidth;
            posY = 236;
            direction = 0;
            this.script = script;
            scored = flag == 1;
            bonus = bonusValue;
            // Counted down in update, one per frame.
            invincibleFrames = 100;
        }
        visible = true;
        action = 0;
        // Set after direction is chosen in either branch, so the enemy faces the way it walks.
        facing = direction;
        // Set here as well as in changeAction(1), so the walk velocity holds even if that call is
        // refused because state is already 1 from an earlier use of this instance.
        setVelocity(walkSpeed, 0);
        // On success this sets state 1 and rewinds frameIndex to 0. It is refused if state is
        // already 1 or actionIds[1] is negative.
        changeAction(1);
    }

    /**
     * Moves state to the requested action and runs that action's entry effect. It returns early,
     * with no side effect, for a repeat of the current state or for an action whose actionIds
     * entry is negative. On success frameIndex restarts at 0.
     */
    public final void changeAction(int action) {
        if (action == state) {
            return;
        }
        // A negative actionIds entry stops the request before any entry effect runs.
        if (actionIds[action] < 0) {
            return;
        }
        boolean changed = false;
        // Cleared before the switch, so even a refused unknown action leaves animationEnded false.
        animationEnded = false;
        switch (action) {
            case 4:
                // The bonus is paid when dying starts, not when update later calls reset().
                game.gold += bonus;
                changed = true;
                break;
            case 5:
                // Under script 0 this entry runs again on each animation cycle, so the sound
                // repeats while the enemy stays near a tower or at the castle.
                GameScreen.sound.playSound(2, 1);
                changed = true;
                break;
            case 6:
                int idx;
                // Types 17, 7 and 27 launch projectile kind 5 from 5 pixels above posY. Type 3
                // launches kind 6 from 13 pixels above. Other types enter state 6 without firing.
                // With no free projectile slot the shot is skipped, but the state still changes.
                if ((type == 17 || type == 7 || type == 27) && (idx = GameScreen.findInactiveSlot(game.projectiles)) >= 0) {
                    game.projectiles[idx].launch(5, 0, posX, posY - 5, 0, 0, 0, 0);
                }
                if (type == 3 && (idx = GameScreen.findInactiveSlot(game.projectiles)) >= 0) {
                    game.projectiles[idx].launch(6, 0, posX, posY - 13, 0, 0, 0, 0);
                }
                changed = true;
                break;
            case 0:
                // Idle stops all movement.
                setVelocity(0, 0);
                changed = true;
                break;
            case 1:
                // Walking restores horizontal speed walkSpeed, which a hit in update had set to
                // zero.
                setVelocity(walkSpeed, 0);
                changed = true;
                break;
            // An unknown action leaves state and frameIndex untouched; it only logs.
            default:
                changed = false;
                System.out.println("No such Action!!   :" + action);
                break;
            case 3:
                changed = true;
                System.out.println("enemy<" + kind + "> KNOCK_DOWN");
                break;
            // These actions only restart the animation. update returns 2, 7, 8, 9 and 10 to idle
            // when the animation ends. State 11 has no case there, so it holds until the script
            // requests something else.
            case 2:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                changed = true;
                break;
        }
        if (changed) {
            frameIndex = 0;
            state = action;
        }
    }

    public final void update() {
        int damage;
        // stats holds a pending hit. Index 2 is the facing passed to the hit effect, index 3 is
        // the damage and index 4 is the reaction code. The hit is applied once per frame at most,
        // before any movement.
        if (stats != null) {
            int hitFacing = stats[2];
            damage = stats[3];
            int hitReaction = stats[4];

            // A hit stops the enemy until a later changeAction(1) sets the walk velocity again.
            setVelocity(0, 0);
            GameUtils.randomInt(100);
            int idx;
            // The spark effect needs a free effect slot. Without one, the damage is still applied.
            if ((idx = GameScreen.findInactiveSlot(game.effects)) != -1) {
                game.effects[idx].start(idx, 0, 0, hitFacing, posX, posY);
            }
            addHealth(-damage);
            // Only reaction 0 changes state. Other values take the health off without a hurt
            // or death reaction.
            switch (hitReaction) {
                default:
                    break;
                case 0:
                    // Reaction 0 with hp at or below zero starts the death action. Otherwise it
                    // starts the hurt action 2, which returns to idle when its animation ends.
                    if (hp <= 0) {
                        changeAction(4);
                    } else {
                        changeAction(2);
                    }
                    break;
            }

            // Cleared so the same hit is not applied again on the next frame.
            stats = null;
        }

        switch (state) {
            default:
                break;
            // Idle loops its animation by rewinding frameIndex each time the end flag is consumed.
            case 0:
                if (consumeEndFlag()) {
                    frameIndex = 0;
                }
                break;
            case 1:
                posX += velX;
                posY += velY;
                // keep the enemy inside the playfield
                if (!game.demoMode) {
                    // With a castle 40 wide, x stops at 20, so the enemy halts at the castle's
                    // middle. x is also capped at screenWidth. The y limits apply in demo mode
                    // too.
                    if (posX <= game.castle.width >> 1) {
                        posX = game.castle.width >> 1;
                    } else if (posX >= GameScreen.screenWidth) {
                        posX = GameScreen.screenWidth;
                    }
                }
                if (posY <= 0) {
                    posY = 0;
                } else if (posY >= GameScreen.screenHeight) {
                    posY = GameScreen.screenHeight;
                }
                // When the walk animation ends the enemy drops to idle. Under script 0 with no
                // flags set, the script step below requests action 1 in the same frame, so walking
                // continues with frameIndex rewound.
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            // Hurt, knock-down, attack and the other timed actions all fall back to idle once
            // their animation ends.
            case 2:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 3:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 5:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 6:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 7:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 8:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 9:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            case 10:
                if (consumeEndFlag()) {
                    changeAction(0);
                }
                break;
            // Death completes only when its animation ends. Then reset() runs, game.earned counts
            // the kill, and a scored enemy also raises game.tick by one.
            case 4:
                if (consumeEndFlag()) {
                    reset();
                    game.earned++;
                    if (scored) {
                        game.tick++;//加分
                    }
                }
                break;
        }

        // The script runs after the state machine on every frame. Because changeAction refuses
        // only a repeat of the current state, a script request replaces an unfinished action at
        // once. With script 0 and no atCastle or towerNear flag, a hurt animation is cut short by
        // the switch to action 1.
        if ((state != 4) && !game.demoMode) {
            switch (script) {
                // A near tower and the castle both map to action 5; walk is the fallback.
                case 0: //walk
                    // Example: while a tower is near, state 5 ends, the step above drops it to 0,
                    // and the request here enters 5 again in the same frame.
                    if (towerNear) {
                        changeAction(5);
                    } else if (atCastle) {
                        changeAction(5);
                    } else {
                        changeAction(1);
                    }
                    break;
                case 1: // attack
                    if (towerInRange) {
                        // Requests come only on frames where frameCounter is a multiple of 3, and
                        // a request while already in state 6 is refused. So a projectile is
                        // launched only when state 6 is entered fresh. After a shot's animation
                        // returns to idle, the enemy waits up to two frames for the next multiple
                        // of 3.
                        if (game.frameCounter % 3 == 0) {
                            changeAction(6);
                        }
                    } else {
                        // Out of range, the enemy walks again, which also ends any idle wait
                        // between shots.
                        changeAction(1);
                    }
                    break;
            }
        }

        // Collision handling receives the enemy after this frame's hit, movement and any action
        // change.
        game.collisions.process(this);
        if (invincibleFrames > 0) {
            invincibleFrames--;
        }
    }

    public final void render(Graphics g) {
        draw(g);
        // Active effects are drawn over the enemy sprite.
        if (effects.isActive()) {
            effects.draw(g);
        }
        if (!game.demoMode) {
            // The clip is reset to the whole screen before the bar is drawn, and only outside demo
            // mode.
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            g.setColor(0x00000000);
            // A black 25 by 5 frame spans posX - 12 to posX + 12, with its top 8 pixels above the
            // sprite top at posY - height.
            g.fillRect(posX - 12, posY - height - 8, 25, 5);
            g.setColor(0x00ff0000);
            // The red fill is inset by one pixel and is at most 23 wide, scaled by hp over maxHp
            // with integer division. For example, hp 10 of maxHp 20 gives 11 pixels, and hp 1 of
            // 30 gives 0.
            g.fillRect(posX - 12 + 1, posY - height - 8 + 1, hp * 23 / maxHp, 3);
        }
    }

    /**
     * Must run before enemyTable or waveRecordLength is used. Until then they hold null and 0.
     */
    public static void initTables() {
        waveRecordLength = 8;
        // Three groups of 20 rows each. Every row is a run of 8-value records, and rows 2k and 2k
        // + 1 hold k + 1 records. A row's record count is therefore its length divided by
        // waveRecordLength, e.g. 24 values give 3 records.
        enemyTable = new short[][][]{{{0, 6, 20, 2, 1, 0, 0, 10}, {0, 26, 20, 2, 1, 0, 0, 10}, {0, 6, 13, 1, 1, 0, 0, 10, 1, 8, 15, 2, 5, 0, 0, 20}, {0, 26, 13, 1, 1, 0, 0, 10, 1, 28, 15, 2, 5, 0, 0, 20}, {0, 6, 15, 2, 1, 0, 0, 10, 1, 8, 10, 1, 5, 0, 0, 20, 2, 7, 8, 3, 10, 1, 0, 20}, {0, 26, 15, 2, 1, 0, 0, 10, 1, 28, 10, 1, 5, 0, 0, 20, 2, 27, 8, 3, 10, 1, 0, 20}, {0, 6, 13, 1, 1, 0, 0, 20, 1, 8, 8, 3, 3, 0, 0, 20, 2, 7, 5, 2, 5, 1, 0, 20, 3, 9, 5, 4, 7, 0, 0, 30}, {0, 26, 13, 3, 1, 0, 0, 20, 1, 28, 8, 2, 3, 0, 0, 20, 2, 27, 5, 4, 5, 1, 0, 20, 3, 29, 5, 5, 7, 0, 0, 30}, {0, 6, 15, 2, 1, 0, 0, 40, 1, 8, 8, 3, 5, 0, 0, 40, 2, 7, 5, 4, 5, 1, 0, 40, 3, 9, 8, 4, 7, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 100}, {0, 26, 15, 2, 1, 0, 0, 40, 1, 28, 8, 3, 5, 0, 0, 40, 2, 27, 5, 4, 5, 1, 0, 40, 3, 29, 8, 4, 7, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 100}, {0, 6, 20, 2, 1, 0, 0, 40, 1, 8, 13, 3, 3, 0, 0, 40, 2, 7, 8, 4, 5, 1, 0, 40, 3, 9, 8, 4, 7, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 100, 5, 0, 1, 8, 25, 0, 1, 150}, {0, 26, 20, 2, 1, 0, 0, 40, 1, 28, 13, 3, 3, 0, 0, 40, 2, 27, 8, 4, 5, 1, 0, 40, 3, 29, 8, 4, 7, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 150, 5, 22, 1, 8, 25, 0, 1, 100}, {0, 6, 20, 1, 1, 0, 0, 40, 1, 8, 13, 2, 3, 0, 0, 40, 2, 7, 5, 3, 4, 1, 0, 40, 3, 9, 10, 5, 5, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 120, 5, 0, 1, 7, 30, 0, 1, 150, 6, 4, 1, 10, 40, 0, 1, 150}, {0, 26, 20, 1, 1, 0, 0, 40, 1, 28, 13, 2, 3, 0, 0, 40, 2, 27, 5, 3, 4, 1, 0, 40, 3, 29, 10, 5, 5, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 120, 5, 22, 1, 7, 30, 0, 1, 150, 6, 21, 1, 10, 40, 0, 1, 150}, {0, 6, 10, 1, 1, 0, 0, 40, 1, 8, 8, 2, 3, 0, 0, 40, 2, 7, 6, 4, 5, 1, 0, 40, 3, 9, 8, 5, 4, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 200, 5, 0, 1, 7, 30, 0, 1, 200, 6, 4, 1, 12, 35, 0, 1, 250, 7, 2, 1, 16, 45, 0, 1, 300}, {0, 26, 10, 1, 1, 0, 0, 40, 1, 28, 8, 2, 3, 0, 0, 40, 2, 27, 6, 3, 5, 1, 0, 40, 3, 29, 8, 5, 4, 0, 0, 40, 4, 24, 1, 5, 20, 0, 1, 120, 5, 22, 1, 7, 30, 0, 1, 150, 6, 21, 1, 12, 35, 0, 1, 150, 7, 23, 1, 16, 40, 0, 1, 200}, {0, 6, 5, 1, 1, 0, 0, 50, 1, 8, 14, 2, 4, 0, 0, 50, 2, 7, 5, 3, 5, 1, 0, 50, 3, 9, 10, 4, 7, 0, 0, 50, 4, 3, 1, 1, 20, 1, 1, 130, 5, 0, 1, 1, 25, 0, 1, 170, 6, 4, 1, 1, 30, 0, 1, 170, 7, 2, 1, 1, 35, 0, 1, 170, 8, 5, 1, 1, 40, 0, 1, 240}, {0, 26, 5, 1, 1, 0, 0, 50, 1, 28, 14, 2, 4, 0, 0, 50, 2, 27, 5, 3, 5, 1, 0, 50, 3, 29, 10, 4, 7, 0, 0, 50, 4, 24, 1, 1, 20, 0, 1, 130, 5, 22, 1, 1, 25, 0, 1, 170, 6, 21, 1, 1, 30, 0, 1, 170, 7, 23, 1, 1, 35, 0, 1, 170, 8, 25, 1, 1, 40, 0, 1, 240}, {0, 6, 20, 1, 1, 0, 0, 60, 1, 8, 10, 2, 5, 0, 0, 60, 2, 7, 8, 3, 6, 1, 0, 60, 3, 9, 12, 4, 4, 0, 0, 60, 4, 3, 1, 1, 20, 1, 1, 200, 5, 0, 1, 1, 25, 0, 1, 200, 6, 4, 1, 1, 30, 0, 1, 230, 7, 2, 1, 1, 40, 0, 1, 230, 8, 5, 1, 1, 45, 0, 1, 300, 9, 1, 1, 1, 50, 0, 1, 500}, {0, 26, 20, 3, 1, 0, 0, 60, 1, 28, 10, 2, 5, 0, 0, 60, 2, 27, 8, 4, 6, 1, 0, 60, 3, 29, 12, 1, 4, 0, 0, 60, 4, 24, 1, 1, 20, 0, 1, 200, 5, 22, 1, 1, 25, 0, 1, 200, 6, 21, 1, 1, 30, 0, 1, 230, 7, 23, 1, 1, 40, 0, 1, 230, 8, 25, 1, 1, 45, 0, 1, 300, 9, 20, 1, 1, 50, 0, 1, 500}},
                {{0, 26, 20, 2, 1, 0, 0, 10}, {0, 16, 20, 2, 1, 0, 0, 10}, {0, 26, 13, 1, 1, 0, 0, 10, 1, 28, 15, 2, 3, 0, 0, 20}, {0, 16, 13, 1, 1, 0, 0, 10, 1, 18, 15, 2, 3, 0, 0, 20}, {0, 26, 15, 2, 1, 0, 0, 10, 1, 28, 10, 1, 5, 0, 0, 20, 2, 27, 8, 3, 10, 1, 0, 20}, {0, 16, 15, 2, 1, 0, 0, 10, 1, 18, 10, 1, 5, 0, 0, 20, 2, 17, 8, 3, 10, 1, 0, 20}, {0, 26, 13, 1, 1, 0, 0, 20, 1, 28, 8, 3, 3, 0, 0, 20, 2, 27, 5, 2, 5, 1, 0, 20, 3, 29, 5, 4, 7, 0, 0, 30}, {0, 16, 13, 1, 1, 0, 0, 20, 1, 18, 8, 3, 3, 0, 0, 20, 2, 17, 5, 2, 5, 1, 0, 20, 3, 19, 5, 4, 7, 0, 0, 30}, {0, 26, 15, 2, 1, 0, 0, 40, 1, 28, 8, 3, 5, 0, 0, 40, 2, 27, 5, 4, 5, 1, 0, 40, 3, 29, 8, 4, 7, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 100}, {0, 16, 15, 2, 1, 0, 0, 40, 1, 18, 8, 3, 5, 0, 0, 40, 2, 17, 5, 4, 5, 1, 0, 40, 3, 19, 8, 4, 7, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 100}, {0, 26, 20, 2, 1, 0, 0, 40, 1, 28, 13, 3, 3, 0, 0, 40, 2, 27, 8, 4, 5, 1, 0, 40, 3, 29, 8, 4, 7, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 150, 5, 22, 1, 8, 25, 0, 1, 100}, {0, 16, 20, 2, 1, 0, 0, 40, 1, 18, 13, 3, 3, 0, 0, 40, 2, 17, 8, 4, 5, 1, 0, 40, 3, 19, 8, 4, 7, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 100, 5, 11, 1, 8, 25, 0, 1, 150}, {0, 26, 20, 1, 1, 0, 0, 40, 1, 28, 13, 2, 3, 0, 0, 40, 2, 27, 5, 3, 4, 1, 0, 40, 3, 29, 10, 5, 5, 0, 0, 40, 4, 24, 1, 6, 20, 0, 1, 120, 5, 22, 1, 7, 30, 0, 1, 150, 6, 21, 1, 10, 40, 0, 1, 150}, {0, 16, 20, 1, 1, 0, 0, 40, 1, 18, 13, 2, 3, 0, 0, 40, 2, 17, 5, 3, 4, 1, 0, 40, 3, 19, 10, 5, 5, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 120, 5, 11, 1, 7, 30, 0, 1, 150, 6, 15, 1, 10, 40, 0, 1, 150}, {0, 26, 10, 1, 1, 0, 0, 40, 1, 28, 8, 2, 3, 0, 0, 40, 2, 27, 6, 3, 5, 1, 0, 40, 3, 29, 8, 5, 4, 0, 0, 40, 4, 24, 1, 5, 20, 0, 1, 120, 5, 22, 1, 7, 30, 0, 1, 150, 6, 21, 1, 12, 35, 0, 1, 150, 7, 23, 1, 16, 40, 0, 1, 200}, {0, 16, 10, 1, 1, 0, 0, 40, 1, 18, 8, 2, 3, 0, 0, 40, 2, 17, 6, 3, 5, 1, 0, 40, 3, 19, 8, 5, 4, 0, 0, 40, 4, 14, 1, 5, 20, 0, 1, 120, 5, 11, 1, 7, 30, 0, 1, 150, 6, 15, 1, 12, 35, 0, 1, 150, 7, 13, 1, 16, 40, 0, 1, 200}, {0, 26, 8, 1, 1, 0, 0, 50, 1, 28, 14, 2, 4, 0, 0, 50, 2, 27, 5, 3, 5, 1, 0, 50, 3, 29, 10, 4, 7, 0, 0, 50, 4, 24, 1, 1, 20, 0, 1, 130, 5, 22, 1, 1, 25, 0, 1, 170, 6, 21, 1, 1, 30, 0, 1, 170, 7, 23, 1, 1, 35, 0, 1, 170, 8, 25, 1, 1, 40, 0, 1, 240}, {0, 16, 8, 1, 1, 0, 0, 50, 1, 18, 14, 2, 4, 0, 0, 50, 2, 17, 5, 3, 5, 1, 0, 50, 3, 19, 10, 4, 7, 0, 0, 50, 4, 14, 1, 1, 20, 0, 1, 130, 5, 11, 1, 1, 25, 0, 1, 170, 6, 15, 1, 1, 30, 0, 1, 170, 7, 13, 1, 1, 35, 0, 1, 170, 8, 12, 1, 1, 40, 0, 1, 240}, {0, 26, 20, 3, 1, 0, 0, 60, 1, 28, 10, 2, 5, 0, 0, 60, 2, 27, 8, 4, 6, 1, 0, 60, 3, 29, 12, 1, 4, 0, 0, 60, 4, 24, 1, 1, 20, 0, 1, 200, 5, 22, 1, 1, 25, 0, 1, 200, 6, 21, 1, 1, 30, 0, 1, 230, 7, 23, 1, 1, 40, 0, 1, 230, 8, 25, 1, 1, 45, 0, 1, 300, 9, 20, 1, 1, 50, 0, 1, 500}, {0, 16, 20, 3, 1, 0, 0, 60, 1, 18, 10, 2, 5, 0, 0, 60, 2, 17, 8, 4, 1, 1, 0, 60, 3, 19, 12, 1, 4, 0, 0, 60, 4, 14, 1, 1, 20, 0, 1, 200, 5, 11, 1, 1, 25, 0, 1, 200, 6, 15, 1, 1, 30, 0, 1, 230, 7, 13, 1, 1, 40, 0, 1, 230, 8, 12, 1, 1, 45, 0, 1, 300, 9, 10, 1, 1, 50, 0, 1, 500}},
                {{0, 6, 20, 2, 1, 0, 0, 10}, {0, 16, 20, 2, 1, 0, 0, 10}, {0, 6, 13, 1, 1, 0, 0, 10, 1, 8, 15, 3, 3, 0, 0, 20}, {0, 16, 13, 1, 1, 0, 0, 10, 1, 18, 15, 3, 3, 0, 0, 20}, {0, 6, 15, 2, 1, 0, 0, 10, 1, 8, 10, 1, 3, 0, 0, 20, 2, 7, 8, 3, 5, 1, 0, 20}, {0, 16, 15, 2, 1, 0, 0, 10, 1, 18, 10, 1, 3, 0, 0, 20, 2, 17, 8, 3, 5, 1, 0, 20}, {0, 6, 13, 3, 1, 0, 0, 20, 1, 8, 8, 2, 3, 0, 0, 20, 2, 7, 10, 4, 5, 1, 0, 20, 3, 9, 5, 5, 7, 0, 0, 30}, {0, 16, 13, 3, 1, 0, 0, 20, 1, 18, 8, 2, 3, 0, 0, 20, 2, 17, 10, 4, 5, 1, 0, 20, 3, 19, 5, 5, 7, 0, 0, 30}, {0, 6, 15, 2, 1, 0, 0, 40, 1, 8, 8, 3, 5, 0, 0, 40, 2, 7, 5, 4, 5, 1, 0, 40, 3, 9, 8, 4, 7, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 100}, {0, 16, 15, 2, 1, 0, 0, 40, 1, 18, 8, 3, 5, 0, 0, 40, 2, 17, 5, 4, 5, 1, 0, 40, 3, 19, 8, 4, 7, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 100}, {0, 6, 20, 2, 1, 0, 0, 40, 1, 8, 13, 3, 3, 0, 0, 40, 2, 7, 8, 4, 5, 1, 0, 40, 3, 9, 8, 4, 7, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 100, 5, 0, 1, 8, 25, 0, 1, 150}, {0, 16, 20, 2, 1, 0, 0, 40, 1, 18, 13, 3, 3, 0, 0, 40, 2, 17, 8, 4, 5, 1, 0, 40, 3, 19, 8, 4, 7, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 100, 5, 11, 1, 8, 25, 0, 1, 150}, {0, 6, 20, 1, 1, 0, 0, 40, 1, 8, 13, 2, 3, 0, 0, 40, 2, 7, 5, 3, 4, 1, 0, 40, 3, 9, 10, 5, 5, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 120, 5, 0, 1, 7, 30, 0, 1, 150, 6, 4, 1, 10, 40, 0, 1, 150}, {0, 16, 20, 1, 1, 0, 0, 40, 1, 18, 13, 2, 3, 0, 0, 40, 2, 17, 5, 3, 4, 1, 0, 40, 3, 19, 10, 5, 5, 0, 0, 40, 4, 14, 1, 6, 20, 0, 1, 120, 5, 11, 1, 7, 30, 0, 1, 150, 6, 15, 1, 10, 40, 0, 1, 150}, {0, 6, 10, 1, 1, 0, 0, 40, 1, 8, 8, 2, 3, 0, 0, 40, 2, 7, 6, 4, 5, 1, 0, 40, 3, 9, 8, 5, 4, 0, 0, 40, 4, 3, 1, 6, 20, 1, 1, 200, 5, 0, 1, 7, 30, 0, 1, 200, 6, 4, 1, 12, 35, 0, 1, 250, 7, 2, 1, 16, 45, 0, 1, 300}, {0, 16, 10, 1, 1, 0, 0, 40, 1, 18, 8, 2, 3, 0, 0, 40, 2, 17, 6, 4, 5, 1, 0, 40, 3, 19, 8, 5, 3, 0, 0, 40, 4, 14, 1, 1, 20, 0, 1, 120, 5, 11, 1, 1, 30, 0, 1, 150, 6, 15, 1, 1, 35, 0, 1, 150, 7, 13, 1, 1, 45, 0, 1, 200}, {0, 6, 5, 1, 1, 0, 0, 50, 1, 8, 14, 2, 4, 0, 0, 50, 2, 7, 5, 3, 5, 1, 0, 50, 3, 9, 10, 4, 7, 0, 0, 50, 4, 3, 1, 1, 20, 1, 1, 130, 5, 0, 1, 1, 25, 0, 1, 170, 6, 4, 1, 1, 30, 0, 1, 170, 7, 2, 1, 1, 35, 0, 1, 170, 8, 5, 1, 1, 40, 0, 1, 240}, {0, 16, 5, 1, 1, 0, 0, 50, 1, 18, 14, 2, 4, 0, 0, 50, 2, 17, 5, 3, 5, 1, 0, 50, 3, 19, 10, 4, 7, 0, 0, 50, 4, 14, 1, 1, 20, 0, 1, 130, 5, 11, 1, 1, 25, 0, 1, 170, 6, 15, 1, 1, 30, 0, 1, 170, 7, 13, 1, 1, 35, 0, 1, 170, 8, 12, 1, 1, 40, 0, 1, 240}, {0, 6, 20, 1, 1, 0, 0, 60, 1, 8, 10, 2, 5, 0, 0, 60, 2, 7, 8, 3, 6, 1, 0, 60, 3, 9, 12, 4, 4, 0, 0, 60, 4, 3, 1, 1, 20, 1, 1, 200, 5, 0, 1, 1, 25, 0, 1, 200, 6, 4, 1, 1, 30, 0, 1, 230, 7, 2, 1, 1, 40, 0, 1, 230, 8, 5, 1, 1, 45, 0, 1, 300, 9, 1, 1, 1, 50, 0, 1, 500}, {0, 16, 20, 3, 1, 0, 0, 60, 1, 18, 10, 2, 5, 0, 0, 60, 2, 17, 8, 4, 6, 1, 0, 60, 3, 19, 12, 1, 4, 0, 0, 60, 4, 14, 1, 1, 20, 0, 1, 200, 5, 11, 1, 1, 25, 0, 1, 200, 6, 15, 1, 1, 30, 0, 1, 230, 7, 13, 1, 1, 40, 0, 1, 230, 8, 12, 1, 1, 45, 0, 1, 300, 9, 10, 1, 1, 50, 0, 1, 500}}};
        int[][] enemyStats = new int[][]{{19, 1, 100, 0, 1000, 100}, {20, 1, 100, 0, 1000, 100}, {21, 1, 100, 0, 1000, 100}, {22, 1, 100, 0, 1000, 100},
            {-999, 100, 100, 0, 100, 50, 1, 1, 20, 2, 1, 15, 7, 1, 20, 8, 1, 15, -14, 1, 30, -15, 1, 10, -16, 1, 10, -17, 1, 10},
            {-999, 100, 100, 0, 100, 50, 1, 1, 20, 2, 1, 15, 3, 1, 10, 4, 1, 5, 7, 1, 20, 8, 1, 15, 9, 1, 10, 10, 1, 5, -14, 1, 30, -15, 1, 10, -16, 1, 10, -17, 1, 10},
            {-999, 100, 100, 0, 100, 50, 1, 1, 5, 2, 1, 5, 3, 1, 20, 4, 1, 15, 5, 1, 10, 6, 1, 5, 7, 1, 5, 8, 1, 5, 9, 1, 20, 10, 1, 15, 11, 1, 10, 12, 1, 5, -14, 1, 30, -15, 1, 8, -16, 1, 8, -17, 1, 8},
            {-999, 100, 100, 0, 100, 50, 1, 1, 6, 2, 1, 5, 3, 1, 4, 4, 1, 3, 5, 1, 2, 6, 1, 1, 7, 1, 6, 8, 1, 5, 9, 1, 4, 10, 1, 3, 11, 1, 2, 12, 1, 1, -18, 1, 50}
        };
    }
}
