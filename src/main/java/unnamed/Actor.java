/*
 * Holds an actor's per-type animation tables, draws its current frame and reports its health, body
 * box and attack box. loadActorData reads nine length-prefixed arrays from a binary resource and
 * returns them in a Vector, in the same order as setActorData's parameters. setActorData must run
 * before draw, getSkillRect or getSnapshot touch those tables. state selects an action through
 * actionIds and a skill through skillIds. Each draw call that has an action advances the shared
 * frameIndex and raises animationEnded on the last frame, which consumeEndFlag reads and clears.
 * Attack boxes and snapshots read skillFrames at that same frameIndex, so they see the frame
 * counter as draw left it.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Actor extends Sprite {

    static int recordLength;
    static short[] actorTable;
    /**
     * Per action, the part-list indices played frame by frame; its length is the action's frame
     * count, and draw clamps frameIndex to its last entry.
     */
    short[][] frameIndices;
    /**
     * Indexed by action id and then by the value frameIndices gives for the frame, so several
     * frames can reuse one part list.
     */
    private short[][][] partLists;
    /**
     * Source rectangles as x, y, width, height within a part image; part lists refer to them by a
     * signed, one-based index.
     */
    private short[][] partRects;
    /**
     * Per skill, one entry per frame: a row index into skillOffsets, or a negative value on frames
     * where the skill does nothing.
     */
    private int[][] skillFrames;
    /**
     * Per skill, x offset, y offset, width and height relative to posX and posY for facing 1;
     * getSkillRect mirrors the x offset for any other facing.
     */
    private int[][] hitBoxes;
    /**
     * Rows chosen by skillFrames; entries 1 and 2 become slots 4 and 5 of getSnapshot.
     */
    private int[][] skillOffsets;
    /**
     * Maps state to an action id; a negative id makes draw return at once.
     */
    int[] actionIds;
    /**
     * Maps state to a skill id; a negative id means the state has no attack box.
     */
    private int[] skillIds;
    private Image[] partImages;//actor 图片
    int state;//当前动画
    int attackPower;
    int hp;
    /**
     * Upper bound that addHealth clamps to; hp is kept within 0..maxHp.
     */
    int maxHp = 100;
    int[] stats;
    Effect2 effects;
    int walkSpeed;
    int script;

    public Actor(BattleScene scene) {
        super(scene);
        this.effects = new Effect2(game);
    }


    /**
     * Only direction 0 and 1 change velX: 0 forces it negative and 1 forces it positive. For
     * example, speed -3 gives -3 or 3. Any other direction value keeps the old velX, but velY is
     * always set.
     */
    public void setVelocity(int speed, int dy) {
        if (direction == 0) {
            velX = -Math.abs(speed);
        } else if (direction == 1) {
            velX = Math.abs(speed);
        }

        velY = dy;
    }

    /**
     * Adds h and clamps the result to 0..maxHp: with maxHp 100 and hp 90, adding 25 gives 100 and
     * adding -120 gives 0.
     */
    public final void addHealth(int h) {
        hp += h;
        if (hp >= maxHp)
            hp = maxHp;
        else if (hp <= 0)
            hp = 0;
    }

    /**
     * Turns the sign of a rect index into a flip code: positive gives 0, negative gives 1 and zero
     * gives -1.
     */
    private static int flipCode(int sign) {
        if (sign > 0)
            return 0;
        else return sign < 0 ? 1 : -1;
    }

    //绘制
    protected final void draw(Graphics g) {


        int actionId;
        // A negative action id returns before the frame counter or the end flag change.
        if ((actionId = actionIds[state]) < 0)
            return;

        // Chooses the part list for the current frame. frameIndex must be a valid index into
        // frameIndices[actionId].
        short[] parts = partLists[actionId][frameIndices[actionId][frameIndex]];
        if (visible) {
            // each part takes four shorts: image index, signed rect index, x offset, y offset
            for (int part = 0; part < parts.length >> 2; part++) {
                // The rect index is stored one-based, with its sign carrying the flip, so both -3
                // and 3 select partRects[2].
                short[] rect = partRects[Math.abs(parts[(part << 2) + 1]) - 1];
                Image image;
                // The image index is also taken by absolute value; a missing image only prints a
                // message, and the loop goes on with the next part.
                if ((image = partImages[Math.abs(parts[part << 2])]) != null)
                    switch (facing) {
                        // Facing 0 mirrors the layout: the x offset and the rect width are
                        // subtracted, and the flip comes from the negated sign. With posX 100,
                        // scroll 0, offset 10 and width 20, the part starts at x 70, and a stored
                        // index 3 gives flip 1.
                        case 0:
                            game.drawClipped(g, rect[0], rect[1], rect[2], rect[3], posX - game.scrollX - parts[(part << 2) + 2] - rect[2], posY - game.scrollY + parts[(part << 2) + 3], flipCode(-parts[(part << 2) + 1]), image);
                            break;
                        // Facing 1 adds the offset, so the same part starts at x 110 and index 3
                        // gives flip 0; any facing other than 0 or 1 draws nothing.
                        case 1:
                            game.drawClipped(g, rect[0], rect[1], rect[2], rect[3], posX - game.scrollX + parts[(part << 2) + 2], posY - game.scrollY + parts[(part << 2) + 3], flipCode(parts[(part << 2) + 1]), image);
                            break;
                    }
                else
                    System.out.println("ERROR:Not found image :" + partLists[part << 2]);

            }
        }
        // At the end, the counter stays on the last frame and animationEnded is set again on every
        // call. With 3 frames, calls at frames 0 and 1 leave it false, and every call from frame 2
        // on sets it true.
        animationEnded = false;
        frameIndex++;
        if (frameIndex >= frameIndices[actionId].length) {
            frameIndex = frameIndices[actionId].length - 1;
            animationEnded = true;
        }
    }

    /**
     * Returns the end flag and clears it. Draw sets the flag again on every call at the last
     * frame, so a caller that keeps drawing past the end sees true again after each draw.
     */
    public final boolean consumeEndFlag() {
        boolean f = animationEnded;
        animationEnded = false;
        return f;
    }

    /**
     * Returns the skillFrames entry for the current frameIndex. It returns -1 when that entry is
     * negative or when either index is out of range; the out-of-range case is caught and printed
     * first. This is how getSnapshot copes with a skill id of -1.
     */
    private int getSkillFrame(int skillIndex) {
        try {
            if (skillFrames[skillIndex][frameIndex] < 0)
                return -1;
            return skillFrames[skillIndex][frameIndex];
        } catch (Exception e) {
            System.out.println("err:type=" + type + ",skill=" + skillIndex + ",frame=" + frameIndex);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Returns the attack box as x, y, width, height in world coordinates. It returns null when the
     * state has no skill, when the skill is idle on this frame, or when any step throws. d records
     * how far the method got, for the debug print; at the hitBoxes lookup it holds the skill id.
     * With posX 100 and box {10, -40, 30, 20}, facing 1 gives x 110 and any other facing gives 100
     * - 30 - 10 = 60.
     */
    public final int[] getSkillRect() {
        int d = 0;
        try {
            int currentSkill;
            if ((currentSkill = skillIds[this.state]) < 0)
                return null;
            d = 1;
            if (getSkillFrame(currentSkill) < 0)
                return null;
            d = 2;
            int[] skillHitBox = hitBoxes[d = currentSkill];
            d = 3;
            if (this.facing == 1)
                return new int[]{this.posX + skillHitBox[0], this.posY + skillHitBox[1], skillHitBox[2], skillHitBox[3]};

            else
                return new int[]{this.posX - skillHitBox[2] - skillHitBox[0], this.posY + skillHitBox[1], skillHitBox[2], skillHitBox[3]};
        } catch (Exception e2) {

            System.out.println("debug=" + d);
            e2.printStackTrace();
            return null;
        }
    }


    /**
     * Box centred on posX with its bottom edge at posY: width 30 and height 50 at (100, 200) give
     * {85, 150, 30, 50}.
     */
    public int[] getBodyRect() {

        int[] re = new int[4];

        re[0] = this.posX - (this.width >> 1);
        re[1] = this.posY - this.height;
        re[2] = this.width;
        re[3] = this.height;

        return re;
    }


    /**
     * Only slots 0..5 are filled; slots 6 and 7 stay 0. Slot 3 holds attackPower only when the
     * state has a skill; slots 4 and 5 stay 0 when it has none or it is idle on this frame.
     */
    public final int[] getSnapshot() {
        int[] re = new int[8];
        int skillId = skillIds[this.state];
        re[0] = this.posX;
        re[1] = this.posY;
        re[2] = this.facing;
        // For a state without a skill, skillId is -1 and getSkillFrame catches the bad index after
        // printing it, so the result is -1 and slots 4 and 5 stay 0.
        int skillFrame = getSkillFrame(skillId);

        if (skillId < 0)
            re[3] = 0;
        else
            re[3] = 0 + attackPower;
        if (skillFrame >= 0) {
            // skillFrame is used as a row of skillOffsets; entry 0 of that row is not copied.
            re[4] = skillOffsets[skillFrame][1];
            re[5] = skillOffsets[skillFrame][2];
        }

        return re;
    }

    /**
     * Clearing action to -1 makes isActive report false until something sets action again.
     */
    public void reset() {
        this.state = 4;
        this.action = -1;

    }

    /**
     * True exactly when action holds any value other than -1, the value reset writes.
     */
    public boolean isActive() {
        if (this.action != -1) {
            return true;
        }
        return false;
    }

    /**
     * Reads, in order: frameIndices, partLists, partRects, skillFrames, hitBoxes, skillOffsets,
     * actionIds, skillIds and the images. Every array is preceded by its big-endian int length.
     * The first three hold shorts, the next five hold ints, and each image is a length-prefixed
     * byte block. Elements are added only after the whole stream has been read and decoded, so any
     * failure yields an empty Vector.
     */
    final static Vector loadActorData(String resourcePath) {
        Vector v = new Vector();
        try {

            DataInputStream input;
            // read the resource through the runtime's class
            short[][] frameIndices = new short[(input = new DataInputStream(Runtime.getRuntime()
                    .getClass()
                    .getResourceAsStream(resourcePath))).readInt()][];

            // Rows may differ in length; each row is allocated from its own length prefix.
            for (int i = 0; i < frameIndices.length; i++) {
                frameIndices[i] = new short[input.readInt()];
                for (int j = 0; j < frameIndices[i].length; j++)
                    frameIndices[i][j] = input.readShort();
            }
            short[][][] partLists = new short[input.readInt()][][];
            for (int i = 0; i < partLists.length; i++) {
                partLists[i] = new short[input.readInt()][];
                for (int j = 0; j < partLists[i].length; j++) {
                    partLists[i][j] = new short[input.readInt()];
                    for (int k = 0; k < partLists[i][j].length; k++)
                        partLists[i][j][k] = input.readShort();
                }
            }
            short[][] partRects = new short[input.readInt()][];
            for (int i = 0; i < partRects.length; i++) {
                partRects[i] = new short[input.readInt()];
                for (int j = 0; j < partRects[i].length; j++)
                    partRects[i][j] = input.readShort();
            }
            int[][] skillFrames = new int[input.readInt()][];
            for (int i = 0; i < skillFrames.length; i++) {
                skillFrames[i] = new int[input.readInt()];
                for (int j = 0; j < skillFrames[i].length; j++)
                    skillFrames[i][j] = input.readInt();
            }
            int[][] hitBoxes = new int[input.readInt()][];
            for (int i = 0; i < hitBoxes.length; i++) {
                hitBoxes[i] = new int[input.readInt()];
                for (int j = 0; j < hitBoxes[i].length; j++)
                    hitBoxes[i][j] = input.readInt();
            }
            int[][] skillOffsets = new int[input.readInt()][];
            for (int i = 0; i < skillOffsets.length; i++) {
                skillOffsets[i] = new int[input.readInt()];
                for (int j = 0; j < skillOffsets[i].length; j++)
                    skillOffsets[i][j] = input.readInt();
            }
            int[] actionIds = new int[input.readInt()];
            for (int i = 0; i < actionIds.length; i++)
                actionIds[i] = input.readInt();
            int[] skillIds = new int[input.readInt()];
            for (int i = 0; i < skillIds.length; i++)
                skillIds[i] = input.readInt();
            Image[] images = new Image[input.readInt()];
            byte[][] imageData = new byte[images.length][];
            for (int i = 0; i < imageData.length; i++) {
                imageData[i] = new byte[input.readInt()];
                for (int j = 0; j < imageData[i].length; j++)
                    imageData[i][j] = input.readByte();
            }
            // Each block is decoded as a whole image file by Image.createImage; a block it cannot
            // decode throws, and the Vector stays empty.
            for (int i = 0; i < images.length; i++)
                images[i] = Image.createImage(imageData[i], 0, imageData[i].length);
            input.close();
            // Element order matches setActorData's parameters, so callers can unpack the Vector by
            // position.
            v.addElement(frameIndices);
            v.addElement(partLists);
            v.addElement(partRects);
            v.addElement(skillFrames);
            v.addElement(hitBoxes);
            v.addElement(skillOffsets);
            v.addElement(actionIds);
            v.addElement(skillIds);
            v.addElement(images);
            System.out.println("loadActorData success");
        } catch (Exception e) {
            System.out.println("load err:" + e);
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Stores the given arrays as they are, without copying, so actors of one kind can share a
     * single loaded set; this must run before draw or the hit-box methods.
     */
    public final void setActorData(short[][] frameIndices, short[][][] partLists, short[][] partRects, int[][] skillFrames, int[][] hitBoxes,
                                   int[][] skillOffsets, int[] actionIds, int[] skillIds, Image[] images) {
        this.frameIndices = frameIndices;
        this.partLists = partLists;
        this.partRects = partRects;
        this.skillFrames = skillFrames;
        this.hitBoxes = hitBoxes;
        this.skillOffsets = skillOffsets;
        this.actionIds = actionIds;
        this.skillIds = skillIds;
        this.partImages = images;
    }

}
