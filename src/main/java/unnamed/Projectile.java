/*
 * Moves and animates battle projectiles of seven kinds held in reusable slots. launch sets size,
 * speed and facing per type and picks a starting state. update moves the projectile each tick; for
 * types 0 to 2 it snaps the projectile onto its target after a fixed number of steps and switches
 * to a landing state. draw renders the current frame and parks on the last one, raising
 * animationEnded, which update reads to free the slot. getBounds and getSnapshot give other code a
 * hit box and a hit record, and a type 1 landing also starts an effect in the scene's effects
 * array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The type selects rows in every table below. action -1 marks the projectile inactive,
 * which is how a free slot is recognised.
 */
public class Projectile
extends Sprite {
    /**
     * Per type, source rectangles {x, y, w, h} in the sheet. They are looked up as abs(rectIndex)
     * - 1, so rect indices in partLists start at 1.
     */
    private static short[][][] frameRects = new short[][][]{{{0, 0, 8, 13}, {8, 0, 5, 13}, {13, 0, 14, 9}, {27, 0, 11, 14}, {38, 0, 9, 14}, {13, 9, 14, 6}, {0, 13, 12, 13}, {33, 14, 8, 12}, {12, 15, 11, 11}, {23, 15, 10, 11}, {47, 0, 12, 27}}, {{0, 0, 26, 13}, {0, 13, 24, 13}}, {{0, 0, 9, 8}, {9, 0, 13, 8}, {0, 8, 11, 9}, {11, 8, 11, 9}, {0, 17, 10, 23}, {10, 17, 9, 11}, {10, 28, 8, 10}}, {{0, 0, 13, 3}}, {{0, 0, 33, 7}}, {{0, 0, 13, 3}}, {{0, 0, 33, 7}}, new short[0][]};
    /**
     * Per type and frame, groups of four shorts: image index, signed 1-based rect index, x offset,
     * y offset. A negative index requests a mirrored part, but image 0 cannot carry a sign, so for
     * it only the rect sign can flip.
     */
    private static short[][][] partLists = new short[][][]{{{0, 2, -3, -13, 0, 5, -10, -27}, {0, 8, -6, -12, 0, 7, -15, -25}, {0, 1, -6, -12, 0, 4, -17, -23}, {0, 10, -8, -11, 0, 9, -19, -19}, {0, 3, -26, -13, 0, 6, -12, -6}, {0, 11, -8, -27}}, {{1, 1, -19, -13}, {1, 2, -17, -13}}, {{2, 5, -8, -23}, {2, 6, -10, -21, 2, 7, -6, -10}, {2, 3, -14, -17, 2, 4, -9, -8}, {2, 1, -19, -10, 2, 2, -10, -7}}, {{3, 1, -6, -3}}, {{4, 1, -16, -7}}, {{3, 1, -6, -3}}, {{4, 1, -16, -7}}};
    private static short[][][] frameSequences = new short[][][]{{{5, 5, 5, 5}, {2, 2, 2, 2}, {0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3}}, {{0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 1, 1}}, {{2, 2, 2, 2}, {0, 1, 2, 3}, {0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3}}, {{0, 0, 0, 0}}, {{0, 0, 0, 0}}, {{0, 0, 0, 0}}, {{0, 0, 0, 0}}, new short[0][]};
    /**
     * Per type, four values copied into getSnapshot slots 3 to 6. Only the first column is
     * non-zero, and a random amount is added to it.
     */
    private int[][] hitStats = new int[][]{{10, 0, 0, 0}, {5, 0, 0, 0}, {10, 0, 0, 0}, {5, 0, 0, 0}, {60, 0, 0, 0}, {5, 0, 0, 0}, {60, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {10, 0, 0, 0}, {0, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Per type, {width, height}, copied into the sprite by launch and used by getBounds. Rows
     * exist for types 0 to 6.
     */
    private int[][] sizes = new int[][]{{12, 27}, {14, 13}, {14, 13}, {14, 13}, {33, 17}, {14, 13}, {33, 17}};
    /**
     * Steps left before a type 0 to 2 projectile is snapped to its target. launch sets it to 5 and
     * update counts it down.
     */
    private int frameTicks = 0;
    /**
     * Landing point for types 0 to 2. It is used to derive the per-step speed and again as the
     * exact final position.
     */
    private int targetX;
    private int targetY;
    /**
     * Absolute distances to the target at launch, which are divided by frameTicks to give the
     * speed.
     */
    private int deltaX;
    private int deltaY;
    private static Image[] images = new Image[5];
    /**
     * Frame list of the current state, chosen by setState. draw indexes it with frameIndex.
     */
    private short[] currentFrame;

    /**
     * The box is centred on posX and uses posY as its bottom edge. A 12 by 27 projectile at (100,
     * 200) gives {94, 173, 12, 27}.
     */
    public final int[] getBounds() {
        int[] bounds = new int[4];
        bounds[0] = this.posX - (this.width >> 1);
        bounds[1] = this.posY - this.height;
        bounds[2] = this.width;
        bounds[3] = this.height;
        return bounds;
    }

    /**
     * Slots 0 to 2 carry position and facing, and slots 3 to 6 carry the type's hitStats row with
     * a random amount added to slot 3. Slot 7 stays 0. A new array is built on every call.
     */
    public final int[] getSnapshot() {
        int[] snapshot = new int[8];
        snapshot[0] = this.posX;
        snapshot[1] = this.posY;
        snapshot[2] = this.facing;
        snapshot[3] = this.hitStats[this.type][0] + GameUtils.randomInt(4);
        snapshot[4] = this.hitStats[this.type][1];
        snapshot[5] = this.hitStats[this.type][2];
        snapshot[6] = this.hitStats[this.type][3];
        return snapshot;
    }

    public Projectile(BattleScene game) {
        super(game);
        this.action = -1;
    }

    public final void launch(int type, int mode, int startX, int startY, int power, int targetX, int targetY, int spread) {
        // Each launch resets position, size, speed and timer, so a slot can be relaunched without
        // clearing it first.
        this.type = type;
        this.posX = startX;
        this.posY = startY;
        this.width = this.sizes[type][0];
        this.height = this.sizes[type][1];
        this.velX = 0;
        this.velY = 0;
        this.timer = 0;
        switch (type) {
            case 0: 
            case 1: 
            case 2: {
                this.facing = 1;
                this.targetX = targetX;
                this.targetY = targetY;
                this.frameTicks = 5;
                this.deltaY = Math.abs(startY - this.targetY);
                this.deltaX = Math.abs(startX - this.targetX);
                // Integer division spreads the trip over frameTicks steps. From (20, 100) to (120,
                // 60), deltaX is 100 and deltaY 40, giving velX 20 and velY 8, which becomes -8
                // because the target is higher. The truncated remainder is made up when update
                // snaps onto the target.
                this.velY = this.deltaY / this.frameTicks;
                this.velX = this.deltaX / this.frameTicks;
                if (this.posY > this.targetY) {
                    this.velY = -Math.abs(this.velY);
                }
                // Targets less than half a screen width away start in state 0 and others in state
                // 1. For type 0 these states pick the frame lists {5, 5, 5, 5} and {2, 2, 2, 2}.
                if (this.deltaX < this.game.screenWidth >> 1) {
                    this.setState(0);
                    return;
                }
                this.setState(1);
                return;
            }
            case 3: 
            case 4: {
                this.facing = 1;
                // Types 3 and 4 travel right at 5 pixels per update with no vertical motion. Types
                // 5 and 6 do the same to the left.
                this.velX = 5;
                this.velY = 0;
                this.setState(0);
                return;
            }
            case 5: 
            case 6: {
                // Facing 0 draws mirrored.
                this.facing = 0;
                this.velX = -5;
                this.velY = 0;
                this.setState(0);
            }
        }
    }

    /**
     * Rewinds the animation and selects the state's frame list. The length check keeps a type
     * whose table row is empty from indexing into it.
     */
    private void setState(int state) {
        this.frameIndex = 0;
        this.action = state;
        if (this.action != -1 && frameSequences[this.type].length > 0) {
            this.currentFrame = frameSequences[this.type][this.action];
        }
        switch (this.action) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                // Only a type 1 projectile entering state 2 starts an effect, placed at its
                // landing point. When no effects slot is free, none is started.
                if (this.type != 1) break;
                int inactiveSlot = GameScreen.findInactiveSlot(this.game.effects);
                if (inactiveSlot == -1) break;
                this.game.effects[inactiveSlot].start(inactiveSlot, 1, 0, 0, this.posX, this.posY);
            }
        }
    }

    private void move() {
        this.posX += this.velX;
        this.posY += this.velY;
    }

    public final void update() {
        switch (this.type) {
            case 0: 
            case 1: 
            case 2: {
                switch (this.action) {
                    case 0: 
                    case 1: {
                        this.move();
                        this.velY += this.timer;
                        // The test reads the value before the decrement. With frameTicks 5 the
                        // checks see 5, 4, 3, 2, 1 and 0, so the projectile moves six times and
                        // the sixth update then puts it exactly on the target.
                        if (this.frameTicks-- <= 0) {
                            this.posX = this.targetX;
                            this.posY = this.targetY;
                            this.setState(2);
                            return;
                        }
                        break;
                    }
                    case 2: {
                        // draw sets animationEnded once the last frame has been shown, and the
                        // landing state ends on that signal.
                        boolean finished = this.animationEnded;
                        this.animationEnded = false;
                        if (finished) {
                            this.action = -1;
                        }
                        break;
                    }
                }
                return;
            }
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                switch (this.action) {
                    // Types 3 to 6 only move in state 0, and update never ends them; stop is what
                    // makes them inactive.
                    case 0: {
                        this.move();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }

    public final void draw(Graphics g) {
        try {
            if (this.frameIndex >= 0) {
                short frame = this.currentFrame[this.frameIndex];
                short[] parts = partLists[this.type][frame];
                // Each part is four shorts, so parts.length >> 2 is the number of parts and part
                // << 2 is the index of a part's image index.
                for (int part = 0; part < parts.length >> 2; part++) {
                    short imageIndex = parts[part << 2];
                    short rectIndex = parts[(part << 2) + 1];
                    short[] rect = frameRects[this.type][Math.abs(rectIndex) - 1];
                    // the signs of the image and rect indices select the flip mode
                    int flip = imageIndex < 0 && rectIndex < 0 ? 3 : (imageIndex < 0 && rectIndex > 0 ? 2 : (imageIndex > 0 && rectIndex < 0 ? 1 : 0));
                    Image image;
                    if ((image = images[Math.abs(imageIndex)]) != null) {
                        switch (this.facing) {
                            case 0: {
                                // Mirrored drawing subtracts the x offset and the rect width: a
                                // part at offset -3 and width 8 spans posX - 3 to posX + 5 on
                                // facing 1, and posX - 5 to posX + 3 here.
                                GameUtils.drawPartFlipped(g, rect, this.posX - this.game.scrollX - parts[(part << 2) + 2] - rect[2], this.posY - this.game.scrollY + parts[(part << 2) + 3], flip, image);
                                break;
                            }
                            case 1: {
                                GameUtils.drawPart(g, rect, this.posX - this.game.scrollX + parts[(part << 2) + 2], this.posY - this.game.scrollY + parts[(part << 2) + 3], flip, image);
                                break;
                            }
                        }
                    } else {
                        System.out.println(new StringBuffer().append("PIC NOT EXIST ERROR = ").append(imageIndex).toString());
                    }
                }
            }
            // Cleared first, then set again below whenever the cursor runs past the end.
            this.animationEnded = false;
            this.frameIndex++;
            // The cursor holds on the last frame instead of wrapping, and animationEnded stays set
            // on every later draw until update clears it.
            if (this.frameIndex >= this.currentFrame.length) {
                this.frameIndex = this.currentFrame.length - 1;
                this.animationEnded = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the slot at once. Types 3 to 6 depend on this, since nothing in update ends them.
     */
    public final void stop() {
        this.action = -1;
    }

    /**
     * A slot is in use while action is anything but -1. The constructor and stop set -1, and so
     * does update when a landing animation ends.
     */
    final boolean isActive() {
        if (this.action != -1) {
            return true;
        }
        return false;
    }

    public static void loadImages() {
        int i = 0;
        while (i < images.length) {
            if (images[i] == null) {
                // Only empty slots are loaded, so repeated calls reuse images already in memory.
                // Image indices in partLists must stay below 5.
                Projectile.images[i] = GameUtils.loadImage(new StringBuffer().append("/res/bt/").append(i).append(".png").toString());
            }
            ++i;
        }
    }
}
