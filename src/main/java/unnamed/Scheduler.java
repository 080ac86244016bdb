/*
 * Runs a self-playing demonstration battle over three rounds. begin picks a level, loads it, turns
 * on the scene's demoMode and places the first round's tower. Each update then spawns enemy waves
 * in pairs from both sides on a tick schedule, turns nearby towers toward enemies and applies
 * tower skill overlaps to enemies. Once the scene's earned total reaches twice the level's enemy
 * count, it moves to a closing transition in which draw paints black bars from top and bottom.
 * When the bars meet the next round starts, and after the third round demoMode is switched off and
 * the scene is cleared. begin must run before update, because begin creates spawnCounts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scheduler {
    /**
     * -1 before begin, 0 while a round plays, and 1 during the closing bars.
     */
    private int state;
    private int level;
    /**
     * Index of the current round, from 0 to 2. It also selects the record in the level's itemTable
     * row.
     */
    private int round;
    private static short[][] itemTable;
    private static short[][][] levelData;
    private BattleScene game;
    /**
     * Height in pixels of each closing bar. draw grows it in state 1, and update resets it to 0
     * only once a round restarts; checkTrigger also requires it to be 0.
     */
    private int timer = 0;
    /**
     * How many spawn passes each wave record has made in the current round, with one slot per
     * record.
     */
    private int[] spawnCounts;
    /**
     * Number of updates since the round began, compared with the wave start and interval fields
     * times 20.
     */
    private int tick;

    public Scheduler(BattleScene game) {
        this.state = -1;
        this.level = 0;
        this.round = 0;
        this.game = game;
    }

    public final void begin() {
        this.state = 0;
        this.level = GameUtils.randomInt(2);
        this.game.loadStage(this.level);
        this.game.demoMode = true;
        this.game.scheduler.spawnItem(this.level, this.round);
        // One counter per wave record, which makes four for the 32-short tables when a record is 8
        // shorts.
        this.spawnCounts = new int[levelData[this.level][0].length / Enemy.waveRecordLength];
    }

    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                // Active towers are reset before the next round's tower is added.
                int i = 0;
                while (i < this.game.towers.length) {
                    if (this.game.towers[i].isActive()) {
                        this.game.towers[i].reset();
                    }
                    ++i;
                }
                ++this.round;
                // Rounds 0, 1 and 2 each place one tower. Reaching 3 ends the demonstration
                // instead of spawning another.
                if (this.round >= 3) {
                    this.game.demoMode = false;
                    this.game.clearAll();
                    return;
                }
                this.game.scheduler.spawnItem(this.level, this.round);
                break;
            }
            case 1: {
                // Clearing earned, the spawn counts and tick here lets the next round run its
                // waves from the beginning.
                this.game.earned = 0;
                this.spawnCounts = new int[levelData[this.level][0].length / Enemy.waveRecordLength];
                this.tick = 0;
            }
        }
    }

    public final void draw(Graphics g) {
        switch (this.state) {
            case 0: {
                this.game.renderEntities(g);
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(16711680);
                // The label shows only while isBlinkOn(5) holds, and blinkTick advances on each
                // draw to drive the blink.
                if (GameScreen.isBlinkOn(5)) {
                    g.drawString("\u8df3\u8fc7", this.game.screenWidth - 5, this.game.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                }
                ++GameScreen.blinkTick;
                return;
            }
            case 1: {
                this.game.renderEntities(g);
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                g.setColor(0);
                // Bars of height timer close in from top and bottom by 10 pixels per draw. On a
                // 320-pixel screen, update sees timer reach 160 after 16 draws and restarts the
                // round.
                g.fillRect(0, 0, this.game.screenWidth, this.timer);
                g.fillRect(0, this.game.screenHeight - this.timer, this.game.screenWidth, this.game.screenHeight);
                this.timer += 10;
                break;
            }
        }
    }

    public final void update() {
        switch (this.state) {
            case 0: {
                this.game.updateEntities();
                // spawn waves from both screen edges
                short[] waves = levelData[this.level][0];
                // The wave fields are copied into fresh records on each tick, so the spawn
                // overrides below change only the copies and never levelData.
                short[][] records = new short[waves.length / Enemy.waveRecordLength][Enemy.waveRecordLength];
                for (int wave = 0; wave < waves.length / Enemy.waveRecordLength; ++wave) {
                    for (int field = 0; field < Enemy.waveRecordLength; ++field) {
                        records[wave][field] = waves[wave * Enemy.waveRecordLength + field];
                    }
                    // Field 4 is the start delay and field 3 the interval, both in units of 20
                    // ticks, and field 2 caps the spawn passes. For waves0's second record, start
                    // 4 and interval 1 give passes at ticks 80, 100, 120 and so on until 10 have
                    // run.
                    if (this.tick >= waves[wave * Enemy.waveRecordLength + 4] * 20 && this.tick % (waves[wave * Enemy.waveRecordLength + 3] * 20) == 0 && this.spawnCounts[wave] < waves[wave * Enemy.waveRecordLength + 2]) {
                        for (int side = 0; side < 2; ++side) {
                            // Each pass spawns two enemies from the same record. One has field 2
                            // set to 0, field 4 to 1 and field 6 to 2; the other has 240, 0 and
                            // -2. Both have field 3 set to 236.
                            if (side == 0) {
                                records[wave][2] = 0;
                                records[wave][3] = 236;
                                records[wave][4] = 1;
                                records[wave][6] = 2;
                                this.game.spawnEnemy(records[wave]);
                            } else {
                                records[wave][2] = 240;
                                records[wave][3] = 236;
                                records[wave][4] = 0;
                                records[wave][6] = -2;
                                this.game.spawnEnemy(records[wave]);
                            }
                        }
                        // Counted once per pass even though a pass spawns two enemies, which is
                        // why the round-end check doubles the total.
                        this.spawnCounts[wave]++;
                    }
                }
                this.tick++;
                // towers near an active enemy turn towards it
                for (int enemy = 0; enemy < this.game.enemies.length; ++enemy) {
                    if (!this.game.enemies[enemy].isActive()) continue;
                    int enemyX = this.game.enemies[enemy].posX;
                    for (int tower = 0; tower < this.game.towers.length; ++tower) {
                        int towerX;
                        // Towers within 40 pixels turn to the enemy, taking facing 0 when the tower
                        // is to its right.
                        if (this.game.towers[tower].isActive() && Math.abs((towerX = this.game.towers[tower].posX) - enemyX) < 40) {
                            if (towerX > enemyX) {
                                this.game.towers[tower].facing = 0;
                            } else {
                                this.game.towers[tower].facing = 1;
                            }
                            this.game.towers[tower].changeAction(5);
                        }
                    }
                    // Every active enemy not in state 4 is switched to action 1 on each update,
                    // whether or not a tower is near.
                    if (this.game.enemies[enemy].state == 4) continue;
                    this.game.enemies[enemy].changeAction(1);
                }
                // tower skills hitting enemies
                for (int tower = 0; tower < this.game.towers.length; ++tower) {
                    if (!this.game.towers[tower].isActive()) continue;
                    int[] skillRect = this.game.towers[tower].getSkillRect();
                    for (int enemy = 0; enemy < this.game.enemies.length; ++enemy) {
                        if (!this.game.enemies[enemy].isActive()) continue;
                        int[] bodyRect = this.game.enemies[enemy].getBodyRect();
                        // Overlap test with inclusive edges, so rectangles that only touch still
                        // count. A null rectangle from either side skips the pair.
                        if (skillRect != null && bodyRect != null && skillRect[0] <= bodyRect[0] + bodyRect[2] && skillRect[0] + skillRect[2] >= bodyRect[0] && skillRect[1] <= bodyRect[1] + bodyRect[3] && skillRect[1] + skillRect[3] >= bodyRect[1]) {
                            int[] towerSnapshot = this.game.towers[tower].getSnapshot();
                            // The enemy gets the tower's snapshot, with slot 3 replaced by 1000,
                            // as its stats array.
                            towerSnapshot[3] = 1000;
                            this.game.enemies[enemy].stats = towerSnapshot;
                        }
                    }
                }
                int total = 0;
                for (int wave = 0; wave < levelData[this.level][0].length / Enemy.waveRecordLength; ++wave) {
                    total += levelData[this.level][0][wave * Enemy.waveRecordLength + 2];
                }
                // In every level here the four records' field 2 values sum to 40, so the round
                // ends once earned reaches 80.
                if (this.game.earned >= total << 1) {
                    this.setState(1);
                    return;
                }
                break;
            }
            case 1: {
                // The transition ends when each bar covers half the screen. timer is zeroed after
                // setState(0), so the next transition starts with empty bars and checkTrigger can
                // fire again.
                if (this.timer >= this.game.screenHeight / 2) {
                    this.setState(0);
                    this.timer = 0;
                }
                break;
            }
        }
    }

    public final void checkTrigger() {
        // The key starts the closing transition only while no bars are drawn, so presses during a
        // transition are ignored.
        if (GameScreen.isKeyTapped(8192) && this.timer == 0) {
            this.setState(1);
        }
    }

    private void spawnItem(int level, int round) {
        short[] data = itemTable[level];
        // Five fields are read per round, at stride Hero.templateLength. Each itemTable row holds
        // three 5-short records.
        short[] item = new short[]{data[round * Hero.templateLength], data[round * Hero.templateLength + 1], data[round * Hero.templateLength + 2], data[round * Hero.templateLength + 3], data[round * Hero.templateLength + 4]};
        // With a stride of 5, level 0 round 1 passes {2, 12, 10, 100, 0} from itemRow0.
        this.game.spawnTower(item);
    }

    static {
        // Unassigned fields, the last one of each 5-short record, stay 0 from array creation.
        short[] itemRow0 = new short[15];
        itemRow0[0] = 1;
        itemRow0[1] = 11;
        itemRow0[2] = 10;
        itemRow0[3] = 100;
        itemRow0[5] = 2;
        itemRow0[6] = 12;
        itemRow0[7] = 10;
        itemRow0[8] = 100;
        itemRow0[10] = 3;
        itemRow0[11] = 13;
        itemRow0[12] = 10;
        itemRow0[13] = 100;
        short[] itemRow1 = new short[15];
        itemRow1[0] = 5;
        itemRow1[1] = 2;
        itemRow1[2] = 10;
        itemRow1[3] = 100;
        itemRow1[5] = 1;
        itemRow1[6] = 5;
        itemRow1[7] = 10;
        itemRow1[8] = 100;
        itemRow1[10] = 2;
        itemRow1[11] = 4;
        itemRow1[12] = 10;
        itemRow1[13] = 100;
        itemTable = new short[][]{itemRow0, itemRow1, {5, 25, 10, 100, 0, 1, 21, 10, 100, 0, 4, 24, 10, 100, 0}};
        // Each 32-short table reads as four 8-short wave records when Enemy.waveRecordLength is 8.
        short[] waves0 = new short[32];
        // Unassigned slots, which are field 5 of the first, second and fourth records, stay 0.
        waves0[0] = 0;
        waves0[1] = 16;
        waves0[2] = 10;
        waves0[3] = 1;
        waves0[4] = 1;
        waves0[6] = 0;
        waves0[7] = 20;
        waves0[8] = 1;
        waves0[9] = 18;
        waves0[10] = 10;
        waves0[11] = 1;
        waves0[12] = 4;
        waves0[14] = 0;
        waves0[15] = 20;
        waves0[16] = 2;
        waves0[17] = 17;
        waves0[18] = 10;
        waves0[19] = 1;
        waves0[20] = 7;
        waves0[21] = 1;
        waves0[22] = 0;
        waves0[23] = 20;
        waves0[24] = 3;
        waves0[25] = 19;
        waves0[26] = 10;
        waves0[27] = 1;
        waves0[28] = 10;
        waves0[30] = 0;
        waves0[31] = 30;
        // waves1 and waves2 repeat waves0's timing and counts and differ only in field 1 of each
        // record.
        short[] waves1 = new short[32];
        waves1[0] = 0;
        waves1[1] = 6;
        waves1[2] = 10;
        waves1[3] = 1;
        waves1[4] = 1;
        waves1[6] = 0;
        waves1[7] = 20;
        waves1[8] = 1;
        waves1[9] = 7;
        waves1[10] = 10;
        waves1[11] = 1;
        waves1[12] = 4;
        waves1[14] = 0;
        waves1[15] = 20;
        waves1[16] = 2;
        waves1[17] = 8;
        waves1[18] = 10;
        waves1[19] = 1;
        waves1[20] = 7;
        waves1[21] = 1;
        waves1[22] = 0;
        waves1[23] = 20;
        waves1[24] = 3;
        waves1[25] = 9;
        waves1[26] = 10;
        waves1[27] = 1;
        waves1[28] = 10;
        waves1[30] = 0;
        waves1[31] = 30;
        short[] waves2 = new short[32];
        waves2[0] = 0;
        waves2[1] = 26;
        waves2[2] = 10;
        waves2[3] = 1;
        waves2[4] = 1;
        waves2[6] = 0;
        waves2[7] = 20;
        waves2[8] = 1;
        waves2[9] = 27;
        waves2[10] = 10;
        waves2[11] = 1;
        waves2[12] = 4;
        waves2[14] = 0;
        waves2[15] = 20;
        waves2[16] = 2;
        waves2[17] = 28;
        waves2[18] = 10;
        waves2[19] = 1;
        waves2[20] = 7;
        waves2[21] = 1;
        waves2[22] = 0;
        waves2[23] = 20;
        waves2[24] = 3;
        waves2[25] = 29;
        waves2[26] = 10;
        waves2[27] = 1;
        waves2[28] = 10;
        waves2[30] = 0;
        waves2[31] = 30;
        // Each level holds one wave table, read as levelData[level][0].
        levelData = new short[][][]{{waves0}, {waves1}, {waves2}};
    }
}
