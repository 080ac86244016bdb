/*
 * Static helpers for drawing and loading graphics, plus two display texts. drawPart,
 * drawPartFlipped and drawNumber all end in drawClipped, which draws one rectangle of an image at
 * a screen position through a clip. drawClipped leaves the clip set to that rectangle, and
 * drawOutlinedText resets it to the full screen before drawing. randomInt draws from one Random
 * shared by the whole class.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtils {

    public static String introText = "本产品是一款休闲类的塔防游戏，游戏背景为中国古代的三国时期，玩家可以任意选择一个国家进行游戏，游戏中玩家一方面需要准确的控制主角攻击敌人，另一方面需要合理的使用各种兵将，只有两方面完美的结合与使用，才能最终实现统一三国的大业。此外在游戏设计方面，运用了目前最为流行的Q版风格，游戏中可以选择数十种的兵将进行出战，更要强调的是本作品加入了刀枪碰撞的效果音，不但使游戏更加生动完美，也会让玩家在游戏中体会到更多的乐趣。\n" +
            "操作说明：数字键5和确认键确定进入游戏。\n" +
            "数字键2、4、6、8/方向键，\n选择项目与游戏关卡。\n" +
            "数字键0进行攻击。\n" +
            "数字键1、2、3、4、5、6、7、8、9选择相对的士兵与武将出击。\n" +
            "左软键：继续/返回 右软键：游戏菜单";
    public static String publisherText = "发行商：\n示例游戏工作室。\n客服电话：\n000-00000000\n";

    private static Random random = new Random();

    /**
     * Clearing the sign bit keeps the value non-negative, so the result lies in 0..m-1; for
     * example, nextInt -7 becomes 2147483641, and with m 10 the result is 1. m must be positive,
     * since 0 throws ArithmeticException.
     */
    public static int randomInt(int m) {
        return (random.nextInt() & Integer.MAX_VALUE) % m;
    }

    /**
     * Unpacks a rect of x, y, width, height shorts, the same layout Actor's partRects use.
     */
    static void drawPart(Graphics graphics, short[] rect, int x, int y, int flip, Image image) {
        drawClipped(graphics, rect[0], rect[1], rect[2], rect[3], x, y, flip, image);
    }

    /**
     * Swaps flip codes through the table, 0 with 1 and 2 with 3, so 2 becomes 3; a flip outside
     * 0..3 throws here, before drawClipped is reached.
     */
    static void drawPartFlipped(Graphics graphics, short[] rect, int x, int y, int flip, Image image) {
        drawClipped(graphics, rect[0], rect[1], rect[2], rect[3], x, y, new byte[]{1, 0, 3, 2}[flip], image);
    }

    /**
     * flip selects the transform: 1 uses TRANS_MIRROR, 2 uses TRANS_MIRROR_ROT180, and 3 uses
     * TRANS_MIRROR_ROT270.
     */
    public static void drawClipped(Graphics g, int srcX, int srcY, int width, int height, int destX,
                                   int destY, int flip, Image image) {
        try {
            // The clip limits output to the width-by-height destination box, and the clipRect
            // calls below intersect with that same box. A flip outside 0..3 draws nothing but
            // leaves this clip set, and any exception is printed and swallowed.
            g.setClip(destX, destY, width, height);
            switch (flip) {
                case 0: {
                    // Draws the whole image shifted by -srcX,-srcY and lets the clip show only the
                    // source rect.
                    g.drawImage(image, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 1: {
                    g.clipRect(destX, destY, width, height);
                    g.drawRegion(
                            image, //scr
                            srcX,//x
                            srcY, //y
                            width,
                            height,
                            javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
                            destX,
                            destY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 2: {
                    g.clipRect(destX, destY, width, height);
                    g.drawRegion(
                            image,   //scr
                            srcX,//x
                            srcY, //y
                            width,
                            height,
                            javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180,
                            destX,
                            destY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
                }
                case 3: {
                    g.clipRect(destX, destY, width, height);
                    g.drawRegion(
                            image,    //scr
                            srcX,//x
                            srcY, //y
                            width,
                            height,
                            javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270,
                            destX,
                            destY,
                            Graphics.TOP | Graphics.LEFT);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("drawclip error  = " + e);
        }
    }


    /**
     * Each character of src must be a digit. Parsing happens outside any try, so a non-digit
     * throws NumberFormatException to the caller. Digit d is cut from imgF at x d*w, so imgF holds
     * the digits side by side.
     */
    static final void drawNumber(Graphics g, String src, int w, int h, int x, int y, Image imgF, boolean centered) {
        byte[] bin = new byte[src.length()];
        for (int i = 0; i < bin.length; i++)
            bin[i] = (byte) Integer.parseInt(src.substring(i, i + 1));
        for (int i = 0; i <= bin.length - 1; i++) {
            if (centered) {
                // Centred glyphs sit w+1 apart and the whole run shifts left by half its width:
                // "12" with w 8 gives stride 9 and width 18, so the glyphs start at x-9 and x.
                drawClipped(g, bin[i] * w, 0, w, h, x + i * (1 + w) - (bin.length * (1 + w) >> 1), y, 0, imgF);
            } else {
                // Left-aligned glyphs sit exactly w apart, with no gap.
                drawClipped(g, bin[i] * w, 0, w, h, x + i * w, y, 0, imgF);

            }
        }
    }


    static void drawOutlinedText(String s, int x, int y, int color, int outlineColor, Graphics g) {
        // Resets the clip to the whole screen, undoing the box a previous drawClipped left.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Draws four copies one pixel left, right, up and down in outlineColor, then the text on
        // top in color.
        g.setColor(outlineColor);
        g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Returns null after printing when the image cannot be created, so callers must check the
     * result.
     */
    public static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (Exception e) {
            System.out.println("createImage error = " + e + name);
        }
        return image;
    }


}
