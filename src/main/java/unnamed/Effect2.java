/*
 * Plays short one-shot sprite animations from a two-image sheet, plus a separate rising-number
 * mode for type 10. start rewinds the cursor and picks a frame list by type. Each draw call
 * renders the current frame's parts at the scroll-adjusted position and then advances the cursor.
 * After the last frame the cursor wraps and action becomes -1, so isActive turns false and the
 * slot can be reused. Projectile's landing state is one caller; it starts type 1 with facing 0 in
 * a free effects slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect2
extends Sprite {
    /**
     * Used only in the type 10 mode. One is used up on each draw after the upward drift has
     * stopped, and at zero the effect ends.
     */
    private int remainingFrames;
    /**
     * Shared by every instance and filled by loadImages. draw reports a null slot and skips that
     * part.
     */
    private static Image[] images = new Image[2];
    private short[] frameSequence;
    /**
     * Per type, source rectangles {x, y, w, h}. draw looks them up as abs(rectIndex) - 1, so rect
     * index 1 is the first entry.
     */
    private static short[][][] rects = new short[][][]{{{28, 23, 8, 8}, {0, 0, 16, 16}, {16, 0, 22, 21}, {0, 22, 25, 25}}, {{0, 0, 32, 32}, {32, 0, 28, 28}, {60, 0, 30, 30}, {32, 28, 28, 28}, {60, 30, 20, 20}, {0, 32, 32, 32}}};
    /**
     * These are groups of four shorts as in Projectile: image index, signed 1-based rect index
     * into rects, x offset, y offset. Type 0 uses image 0 and type 1 uses image 1.
     */
    private static short[][][] drawSequences = new short[][][]{{{0, 1, -13, -25}, {0, 2, -13, -25}, {0, 3, -13, -22}, {0, 4, -13, -18}}, {{1, 5, -10, -17}, {1, 4, -13, -21}, {1, 2, -13, -21}, {1, 3, -15, -22}, {1, 6, -16, -23}, {1, 1, -15, -23}}, new short[0][]};
    /**
     * Per type and state, the order in which drawSequences frames are shown. Each draw call uses
     * up one entry.
     */
    private static short[][][] frameSequences = new short[][][]{{{0, 1, 2, 3}}, {{0, 1, 2, 3, 4, 5}}, {{2, 1, 0, 0}}};

    public Effect2(BattleScene game) {
        super(game);
        // A new effect stays inactive until start is called.
        this.action = -1;
    }

    /**
     * x is not used.
     */
    public final void start(int kind, int type, int x, int facing, int posX, int posY) {
        this.kind = kind;
        this.type = type;
        this.action = 0;
        this.posX = posX;
        this.posY = posY;
        this.frameIndex = 0;
        this.facing = facing;
        this.frameIndex = 0;
        this.action = 0;
        if (this.action != -1) {
            // Only state 0 is used, so type alone picks the frame list: 4 frames for type 0
            // and 6 for type 1.
            this.frameSequence = frameSequences[this.type][this.action];
        }
    }

    public final void draw(Graphics g) {
        switch (this.type) {
            case 0: 
            case 1: {
                try {
                    if (this.frameIndex >= 0) {
                        short frame = this.frameSequence[this.frameIndex];
                        short[] parts = drawSequences[this.type][frame];
                        // Each part is four shorts, so length >> 2 counts the parts and part << 2
                        // is the first short of one part.
                        for (int part = 0; part < parts.length >> 2; part++) {
                            short imageIndex = parts[part << 2];
                            short rectIndex = parts[(part << 2) + 1];
                            short[] rect = rects[this.type][Math.abs(rectIndex) - 1];
                            // the signs of the image and rect indices select the flip mode
                            int flip = imageIndex < 0 && rectIndex < 0 ? 3 : (imageIndex < 0 && rectIndex > 0 ? 2 : (imageIndex > 0 && rectIndex < 0 ? 1 : 0));
                            Image image;
                            if ((image = images[Math.abs(imageIndex)]) != null) {
                                switch (this.facing) {
                                    case 0: {
                                        // Facing 0 mirrors around posX by subtracting the offset
                                        // and the rect width, as in Projectile.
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
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor advances even when drawing threw, so a bad frame cannot stall the
                // effect. With 4 frames, the fourth call shows index 3 and moves the cursor to 4,
                // which rewinds it and ends the effect.
                this.frameIndex = this.frameIndex + 1;
                if (this.frameIndex >= this.frameSequence.length) {
                    this.frameIndex = 0;
                    this.action = -1;
                    return;
                }
                break;
            }
            case 10: {
                g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
                GameUtils.drawNumber(g, new StringBuffer().append(0).append("").toString(), 16, 17, this.posX - this.game.scrollX, this.posY - this.game.scrollY, images[10], true);
                // velY grows by one per draw, so a start of -3 lifts the number by 3, 2 and 1
                // pixels. Once velY reaches 0 it is held there, and each further draw uses up one
                // of remainingFrames.
                this.posY = this.posY + this.velY;
                this.velY = this.velY + 1;
                if (this.velY >= 0) {
                    this.velY = 0;
                    this.remainingFrames -= 1;
                    if (this.remainingFrames <= 0) {
                        this.action = -1;
                    }
                }
                break;
            }
        }
    }

    /**
     * Inactive means action -1, which the constructor sets and which draw sets when an animation
     * runs out.
     */
    final boolean isActive() {
        if (this.action != -1) {
            return true;
        }
        return false;
    }

    /**
     * Loads /res/e/<i>.png only into empty slots, so a repeated call keeps images that are already
     * loaded.
     */
    public static void loadImages() {
        int i = 0;
        while (i < images.length) {
            if (images[i] == null) {
                Effect2.images[i] = GameUtils.loadImage(new StringBuffer().append("/res/e/").append(i).append(".png").toString());
            }
            ++i;
        }
    }
}
