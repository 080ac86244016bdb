/*
 * Runs the whole game on one full-screen MIDP canvas with a loop thread of its own. Each frame,
 * run() acts on the latest key according to a top-level state (1 chooses sound on or off, 2 is the
 * title or demo, 3 is the menu pages picked by subState, 4 is play picked by phase and panelState,
 * 5 is the pause, 6 is the loading bar), then calls updateScene(), repaint() and
 * serviceRepaints(), and sleeps to fill an 80 ms frame. The platform's key callbacks turn codes
 * into single-bit action values, which isKeyTapped consumes so that each press is acted on once.
 * switchState, loadStateImages, loadSceneImages, onSceneEvent and switchPanel change these state
 * values and lazily fill menuImages and gameImages, which the paint methods read afterwards.
 * Battle logic and drawing come from a shared BattleScene, and progress is kept through
 * SaveManager.
 */
package unnamed;

import arrow.MyMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas
    implements Runnable {
    /**
     * Top-level screen selector read by run(), updateScene() and paint(). Values 0 to 6 are
     * handled, and 6 means a background CleanupTask is running while the loading bar is shown.
     */
    private static int state;
 
    /**
     * Menu page shown and handled while state is 3. It is written only by loadSceneImages, which
     * sets it after loading that page's images.
     */
    private static int subState;
 
    /**
     * Step of play while state is 4. onSceneEvent writes it as its last action, so the loading
     * done for an event is complete before the new phase is painted or handled.
     */
    private static int phase;
 
    /**
     * Overlay shown while phase is 2. switchPanel writes it, and 0 is the four-entry pause menu
     * whose other entries open panels 3, 4 and 6.
     */
    private static int panelState;
 
    /**
     * Column of laneSlots and row of world.stageNames used on the map. The selection page turns
     * cursor 0, 1 and 2 into lane 2, 1 and 0.
     */
    public static int lane = 0;
 
    /**
     * Shared BattleScene. It is static so that refreshGame can reach it without an instance, and
     * it is built in the constructor after the loop thread has started.
     */
    private static BattleScene world;
 
    private SaveManager saveManager;
 
    /**
     * Set when loading a save fails from the first menu page. While it is set, that page paints a
     * full-screen notice over itself, and the back action (8192) is the only input that clears it.
     */
    private boolean noRecordShown = false;
 
    // GameUtils is instantiated once before the sound player is created
    static {
 
        // Static initialisers run in source order, so this block runs before the sound field below
        // is assigned. Moving that field above the block would reverse the order.
        new GameUtils();
 
    }
 
    /**
     * Shared player for the three channels 0, 1 and 2 passed to setVolume. Channel 0 is started on
     * the title and menus, channel 1 on entering play.
     */
    public static SoundPlayer sound = new SoundPlayer();
 
    /**
     * Most recent action code from keyPressed. It holds one code only, so a second press before
     * the next frame replaces the first. A matching isKeyTapped or any key release sets it back to
     * 0.
     */
    private static int keyState;
 
    /**
     * Bitmask of the actions currently held down. keyPressed sets bits and keyReleased clears
     * them.
     */
    private static int keyHeld;
 
    /**
     * Bits of every action pressed since the last resetKeys. Releases do not clear them.
     */
    private static int keyPressedMask;
 
    /**
     * Action of the most recent release. It is zeroed by the next press, or by consumeReleased
     * once it has answered true.
     */
    private static int lastReleasedKey;
 
    /**
     * Highlighted entry, whose range depends on the page reading it: 0 to 5 on menu page 0, 0 to 2
     * on the selection page, 0 to 3 in the pause menu.
     */
    private static int menuCursor;
 
    /**
     * Taken from getWidth() after full-screen mode is set. Layout code centres with screenWidth >>
     * 1.
     */
    public static int screenWidth;
 
    /**
     * Fixed to 320 in the constructor rather than read from the canvas. Many y coordinates below
     * are absolute numbers sized for that height.
     */
    public static int screenHeight;
 
    /**
     * Loop flag for run(). Clearing it lets the current frame finish and then calls
     * notifyDestroyed on the midlet.
     */
    private static boolean running;
 
    /**
     * Text widths for wrapping and centring are measured with this font.
     */
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
 
    /**
     * Frame count that wraps back to 0 once it passes 10000.
     */
    private static int frameCounter;
 
    /**
     * Loading bar fill from 0 to 200, advanced by updateScene while state is 6 and read by paint
     * to size the bar.
     */
    private static int loadProgress;
 
    /**
     * Amount added to loadProgress per frame. It grows by 2 each frame after the worker has
     * finished, and is set back to 10 when loading completes.
     */
    private static int loadStep = 10;
 
    /**
     * Intro text wrapped to screenWidth - 50 pixels, rebuilt each time the about page or the about
     * panel opens.
     */
    private static String[] aboutLines = null;
 
    /**
     * Publisher text wrapped the same way, for menu page 5.
     */
    private static String[] helpLines = null;
 
    /**
     * Images indexed by file number under /res/menu. Each slot is null until a loader fills it,
     * and loaders test for null so that a loaded image is reused.
     */
    private Image[] menuImages = new Image[70];
 
    /**
     * Images indexed by file number under /res/game. loadGameImages fills every slot, while the
     * other loaders fill only 3 to 7.
     */
    private Image[] gameImages = new Image[12];
 
    /**
     * Three loading bar pieces from /res/load/L0 to L2. Piece 0 fixes the bar's size and place,
     * piece 1 is drawn clipped to the progress width, and piece 2 is drawn above the bar at the
     * progress edge.
     */
    private static Image[] loadImages = new Image[3];
 
    /**
     * Index in aboutLines of the first line shown, kept between 0 and aboutLines.length -
     * visibleLines by clampStep.
     */
    private int aboutScroll = 0;
 
    /**
     * Lines of about text drawn per page, set to 8 whenever the about text is wrapped.
     */
    private int visibleLines;
 
    /**
     * Index in helpLines of the first line shown on menu page 5.
     */
    private int helpScroll = 0;
 
    /**
     * Lines of publisher text drawn per page.
     */
    private int helpVisible;
 
    /**
     * Held only so that run() can call notifyDestroyed when the loop ends.
     */
    private MyMIDlet midlet;
 
    /**
     * Chosen on the state 1 screen: confirm turns it on, back turns it off. Transitions start
     * music only while it is set, and raising the volume above 0 turns it back on.
     */
    private boolean soundEnabled;
 
    /**
     * Top-left of the text that bounces on the pause screen. It moves by pauseDx and pauseDy on
     * every paint in state 5.
     */
    private int pauseTextX = screenWidth >> 1;
 
    private int pauseTextY = screenHeight >> 1;
 
    /**
     * Horizontal step of the bouncing pause text, either 3 or -3. The sign flips at the screen
     * edges.
     */
    private int pauseDx;
 
    /**
     * Vertical step of the bouncing pause text, either 3 or -3.
     */
    private int pauseDy;
 
    /**
     * Top-left positions for the selection page highlight images, one row per choice. Row 0 is
     * used for cursor 2, row 1 for cursor 1 and row 2 for cursor 0. Only the first two numbers of
     * a row are read.
     */
    private int[][] menuPositions = {
 
        {
 
            6, 0x25, 0xe8, 122
 
        }, {
 
            0x1a, 0x88, 0x74, 88
 
        }, {
 
            0x4b, 0x84, 0x8e, 149
 
        }
 
    };
 
    /**
     * Positions for menuImages[14] on the selection page, in the same row order as menuPositions.
     */
    private int[][] textPositions = {
 
        {
 
            0x9d, 0x81
 
        }, {
 
            0x54, 0xc5
 
        }, {
 
            0xae, 0xcf
 
        }
 
    };
 
    /**
     * Three description strings, indexed directly by menuCursor (0 to 2) on the selection page,
     * where they scroll sideways through a clipped band.
     */
    private String[] nationDescriptions = {
 
        "\u5434\u56fd\u4e43\u201c\u6c5f\u4e1c\u9738\u4e3b\u201d\u5b59\u6743\u6240\u7edf\u9886\u7684\u56fd\u5bb6\u3002\u5175\u529b\u7279\u70b9\uff1a\u56fa\u5b88\u575a\u57ce\uff0c\u653b\u51fb\u529b\u4e00\u822c\uff0c\u4f46\u9632\u5fa1\u529b\u76f8\u5bf9\u5f88\u9ad8\u3002", 
 
        "\u8700\u56fd\u4e43\u201c\u6c49\u5ba4\u540e\u88d4\u201d\u5218\u5907\u6240\u7edf\u9886\u7684\u56fd\u5bb6\u3002\u5175\u529b\u7279\u70b9\uff1a\u653b\u9632\u517c\u5907\uff0c\u653b\u51fb\u529b\u4e0e\u9632\u5fa1\u529b\u5747\u6bd4\u8f83\u9002\u4e2d\u3002", 
 
        "\u9b4f\u56fd\u4e43\u201c\u4e00\u4ee3\u67ad\u96c4\u201d\u66f9\u64cd\u6240\u7edf\u9886\u7684\u56fd\u5bb6\u3002\u5175\u529b\u7279\u70b9\uff1a\u5175\u5f3a\u9a6c\u58ee\uff0c\u653b\u51fb\u529b\u5f88\u9ad8\uff0c\u4f46\u9632\u5fa1\u529b\u76f8\u5bf9\u5f31\u4e9b\u3002"
 
    };
 
    /**
     * Left x of the scrolling description on the selection page. It is not reset when the cursor
     * moves, so a new description carries on from the current x.
     */
    private int textX;
 
    /**
     * Source rectangles (x, y, width, height) inside menuImages[3]. Rows 2, 3 and 4 are used as
     * the headers of the volume, about and publisher pages.
     */
    private int[][] panelRects = {
 
        {
 
            0, 0, 78, 18
 
        }, {
 
            0, 19, 78, 18
 
        }, {
 
            0, 36, 78, 18
 
        }, {
 
            0, 54, 78, 18
 
        }, {
 
            0, 72, 78, 18
 
        }, {
 
            0, 91, 78, 16
 
        }
 
    };
 
    private int pendingIndex;
 
    /**
     * Cell index 0 to 14 on the 3 by 5 grid of page 11, where row = gridCursor / 5 and column =
     * gridCursor % 5.
     */
    private int gridCursor;
 
    /**
     * Index into the colour table of paintSelection. It advances once per paint and cycles through
     * indices 1 to 5.
     */
    private int colorIndex;
 
    private int unusedCounter;
 
    /**
     * Top-left positions on the map for menuImages[19], [20] and [21], in that row order.
     */
    private int[][] fixedRects = {
 
        {
 
            54, 54, 157, 78
 
        }, {
 
            13, 127, 0x79, 94
 
        }, {
 
            0x69, 0x8b, 128, 105
 
        }
 
    };
 
    /**
     * For each lane, the slotPositions indices of the map points for levels 0 to 19 in order. Each
     * row has 20 entries to match the level limit of 20 used in play. Lane 0 alternates between
     * points 10 to 19 and 0 to 9, lane 1 between 0 to 9 and 20 to 29, and lane 2 between 10 to 19
     * and 20 to 29.
     */
    private int[][] laneSlots = {
 
        {
 
            10, 0, 11, 1, 12, 2, 13, 3, 14, 4, 
 
            15, 5, 16, 6, 17, 7, 18, 8, 19, 9
 
        }, {
 
            0, 20, 1, 21, 2, 22, 3, 23, 4, 24, 
 
            5, 25, 6, 26, 7, 27, 8, 28, 9, 29
 
        }, {
 
            10, 20, 11, 21, 12, 22, 13, 23, 14, 24, 
 
            15, 25, 16, 26, 17, 27, 18, 28, 19, 29
 
        }
 
    };
 
    /**
     * Thirty map points (x, y), addressed through laneSlots values 0 to 29.
     */
    private int[][] slotPositions = {
 
        {
 
            0xab, 0xa5
 
        }, {
 
            146, 172
 
        }, {
 
            164, 0xbb
 
        }, {
 
            141, 0xc3
 
        }, {
 
            117, 0xc4
 
        }, {
 
            125, 0xe4
 
        }, {
 
            0xa7, 0xd7
 
        }, {
 
            192, 0xbb
 
        }, {
 
            0xcd, 0xa4
 
        }, {
 
            0xc5, 0x92
 
        }, {
 
            72, 0x8e
 
        }, {
 
            0x5d, 0x9b
 
        }, {
 
            0x79, 0xa2
 
        }, {
 
            118, 0xb3
 
        }, {
 
            92, 0xbc
 
        }, {
 
            69, 0xb7
 
        }, {
 
            52, 0xcc
 
        }, {
 
            39, 0xb7
 
        }, {
 
            0x37, 0xac
 
        }, {
 
            65, 158
 
        }, {
 
            0x44, 0x53
 
        }, {
 
            98, 125
 
        }, {
 
            0x97, 125
 
        }, {
 
            0xb3, 0x7b
 
        }, {
 
            0xb7, 0x6c
 
        }, {
 
            0xa3, 0x6b
 
        }, {
 
            180, 0x5d
 
        }, {
 
            0x98, 0x45
 
        }, {
 
            0x87, 0x55
 
        }, {
 
            0x7d, 0x76
 
        }
 
    };
 
    private String[] tutorialTexts = {
 
        "\u6309\u4F4F\u201C0\u201D\u952E\uFF0C\u8C03\u6574\u653B\u51FB\u65B9\u5411 \u62ac\u8D77\u201C0\u201D\u952E\uFF0C\u53D1\u52A8\u653B\u51FB", "\u63091\u952E\u521B\u5EFA\u5200\u5175"
 
    };
 
    /**
     * Counts paints of the game background and stops at 200. It drives the two timed banners in
     * paintGameBase and is set to 0 only at construction.
     */
    private int introTimer = 0;
 
    /**
     * Three numbers converted to strings when phase 5 is entered (world.tick, world.earned,
     * world.gold), then drawn by paintPhase.
     */
    private String[] statLines = new String[3];
 
    /**
     * State to return to when a key is pressed on the pause screen. hideNotify stores it, unless
     * the game is already paused.
     */
    private int pendingState = 0;
 
    private static String pendingText = "";
 
    private static int dialogCount;
 
    private static int dialogLimit;
 
    private static int dialogIndex = 0;
 
    private static boolean loadingDone;
 
    private static int loadExtra;
 
    private static String[] dialogLines = new String[20];
 
    /**
     * Blink counter shared by the pages that use isBlinkOn. Those pages add 1 per paint, and
     * isBlinkOn wraps it.
     */
    static int blinkTick;
 

    /**
     * Order matters here: the loop thread starts before screenWidth, world and saveManager are
     * assigned. run() wraps each frame in a try block and prints anything thrown.
     */
    public GameScreen(MyMIDlet midlet) {
 
        // Start the pause text moving diagonally down and to the right.
        pauseDx = 3;
 
        pauseDy = 3;
 
        introTimer = 0;
 
        setFullScreenMode(true);
 
        this.midlet = midlet;
 
        System.out.println("<start thread>");
 
        running = true;
 
        new Thread(this).start();
 
        // Read after setFullScreenMode so that the width covers the whole screen.
        screenWidth = getWidth();
 
        screenHeight = 320;
 
        // The world receives this canvas, and SaveManager wraps the world so that save and load
        // act on its fields.
        world = new BattleScene(this);
 
        saveManager = new SaveManager(world);
 
        // Opening screen is state 1, where confirm or back decides whether sound is on.
        switchState(1);
 
    }
 

    /**
     * Reinitialises the shared world by calling init and then reset. It is static so that it can
     * be called without the canvas instance.
     */
    public static void refreshGame() {
 
        world.init();
 
        world.reset();
 
    }
 

    /**
     * Entering play (4) goes through the loading screen. Music switches to channel 1, a
     * CleanupTask is started on its own thread if none is running, and state becomes 6. The target
     * is left in CleanupTask.action, so updateScene later calls loadStateImages(4) once the worker
     * is done. If a worker is already running, state is not changed here. Every other value goes
     * straight to loadStateImages. Errors are printed together with panicMarker, which shows how
     * far case 4 had got.
     */
    private void switchState(int newState) {
 
        int panicMarker = 0;
 
        try {
 
            System.out.println("<change state:" + newState + ">");
 
            switch (newState) {
 
                case 4:
 
                    panicMarker = 1;
 
                    // Stop the title and menu channel before starting the play channel, so that
                    // the two tracks never overlap.
                    sound.stopMusic(0);
 
                    if (soundEnabled) {
 
                        sound.playMusic(1);
 
                                                sound.setVolume(1, sound.volume);
 
                    }
 
                    panicMarker = 2;
 
                    long startTime = System.currentTimeMillis();
 
                    // CleanupTask.running is a static flag shared with the worker. It is set
                    // before the thread starts, so a second call arriving before the worker runs
                    // does not start another one. updateScene polls the same flag to finish
                    // loading.
                    if (!CleanupTask.running) {
 
                        CleanupTask cleanup = new CleanupTask(this);
 
                        CleanupTask.action = newState;
 
                        CleanupTask.running = true;
 
                        Thread thread = new Thread(cleanup);
 
                        thread.start();
 
                        // State 6 makes run() skip input and makes paint draw the loading bar
                        // until updateScene sees the worker finish.
                        state = 6;
 
                    }
 
                    // Makes sure the three bar images exist for paint's state 6 branch. Slots that
                    // are already filled are kept.
                    loadLoadingImages();
 
                    break;
 
                default:
 
                    loadStateImages(newState);
 
                    break;
 
            }
 
        } catch (Exception err) {
 
            System.out.println("changeState error" + err + ",debug = " + panicMarker);
 
        }
 
    }
 

    /**
     * Sets state first and then loads what that state's paint needs. Images loaded under a null
     * check stay cached across visits, and the others are reloaded on every entry.
     */
    private void loadStateImages(int newState) {
 
        long startTime = System.currentTimeMillis();
 
        state = newState;
 
        switch (state) {
 
            case 0:
 
                try {
 
                    GameUtils.loadImage("/res/logo/logo.png");
 
                } catch (Exception err) {
 
                    System.out.println("initstate error = " + err);
 
                }
 
                break;
 
            case 1:
 
                // Splash image for state 1, loaded only once. State 3 drops it again on entry.
                if (menuImages[15] == null) {
 
                    menuImages[15] = GameUtils.loadImage("/res/menu/15.png");
 
                }
 
                menuImages[4] = GameUtils.loadImage("/res/menu/4.png");
 
                break;
 
            case 2:
 
                // Title and menus use channel 0: stop the play channel, then restart the title
                // music if sound is on.
                sound.stopMusic(1);
 
                if (soundEnabled) {
 
                    sound.playMusic(0);
 
                }
 
                menuImages[0] = GameUtils.loadImage("/res/menu/0.png");
 
                menuImages[1] = GameUtils.loadImage("/res/menu/1.png");
 
                menuImages[2] = GameUtils.loadImage("/res/menu/2.png");
 
                menuImages[5] = GameUtils.loadImage("/res/menu/5.png");
 
                menuImages[6] = GameUtils.loadImage("/res/menu/6.png");
 
                menuImages[7] = GameUtils.loadImage("/res/menu/7.png");
 
                menuImages[16] = GameUtils.loadImage("/res/menu/16.png");
 
                // Title entry also resets the scheduler that runs while world.demoMode is set.
                world.scheduler.begin();
 
                break;
 
            case 3:
 
                sound.stopMusic(1);
 
                if (soundEnabled) {
 
                    sound.playMusic(0);
 
                }
 
                // Release the title-only images on entering the menus so that their memory can be
                // reclaimed. Later title or splash visits load them again.
                menuImages[5] = null;
 
                menuImages[6] = null;
 
                menuImages[15] = null;
 
                if (menuImages[3] == null) {
 
                    menuImages[3] = GameUtils.loadImage("/res/menu/3.png");
 
                }
 
                if (menuImages[1] == null) {
 
                    menuImages[1] = GameUtils.loadImage("/res/menu/1.png");
 
                }
 
                if (menuImages[2] == null) {
 
                    menuImages[2] = GameUtils.loadImage("/res/menu/2.png");
 
                }
 
                break;
 
            case 4:
 
                // Pause menu entries start at the first item.
                menuCursor = 0;
 
                break;
 
        }
 
    }
 

    /**
     * Opens a menu page. It loads any missing images that the page's paint and key handling read,
     * sets the page's cursor or scroll position, and only then stores sceneIndex in subState. A
     * value with no case here (for example 6, 7, 8 or 11) only sets subState.
     */
    private void loadSceneImages(int sceneIndex) {
 
        switch (sceneIndex) {
 
            case 0:
 
                if (menuImages[8] == null) {
 
                    menuImages[8] = GameUtils.loadImage("/res/menu/8.png");
 
                }
 
                if (menuImages[3] == null) {
 
                    menuImages[3] = GameUtils.loadImage("/res/menu/3.png");
 
                }
 
                if (gameImages[3] == null) {
 
                    gameImages[3] = GameUtils.loadImage("/res/game/3.png");
 
                }
 
                if (gameImages[4] == null) {
 
                    gameImages[4] = GameUtils.loadImage("/res/game/4.png");
 
                }
 
                // First entry highlighted on return to the main list.
                menuCursor = 0;
 
                break;
 
            case 1:
 
                if (menuImages[10] == null) {
 
                    menuImages[10] = GameUtils.loadImage("/res/menu/10.png");
 
                }
 
                if (menuImages[11] == null) {
 
                    menuImages[11] = GameUtils.loadImage("/res/menu/11.png");
 
                }
 
                if (menuImages[12] == null) {
 
                    menuImages[12] = GameUtils.loadImage("/res/menu/12.png");
 
                }
 
                if (menuImages[13] == null) {
 
                    menuImages[13] = GameUtils.loadImage("/res/menu/13.png");
 
                }
 
                if (menuImages[14] == null) {
 
                    menuImages[14] = GameUtils.loadImage("/res/menu/14.png");
 
                }
 
                if (menuImages[17] == null) {
 
                    menuImages[17] = GameUtils.loadImage("/res/menu/17.png");
 
                }
 
                // The selection cursor starts at 2, which maps to lane 0 on confirm.
                menuCursor = 2;
 
                break;
 
            case 2:
 
                if (menuImages[10] == null) {
 
                    menuImages[10] = GameUtils.loadImage("/res/menu/10.png");
 
                }
 
                if (menuImages[11] == null) {
 
                    menuImages[11] = GameUtils.loadImage("/res/menu/11.png");
 
                }
 
                if (menuImages[12] == null) {
 
                    menuImages[12] = GameUtils.loadImage("/res/menu/12.png");
 
                }
 
                if (menuImages[13] == null) {
 
                    menuImages[13] = GameUtils.loadImage("/res/menu/13.png");
 
                }
 
                if (menuImages[14] == null) {
 
                    menuImages[14] = GameUtils.loadImage("/res/menu/14.png");
 
                }
 
                if (menuImages[17] == null) {
 
                    menuImages[17] = GameUtils.loadImage("/res/menu/17.png");
 
                }
 
                if (menuImages[19] == null) {
 
                    menuImages[19] = GameUtils.loadImage("/res/menu/19.png");
 
                }
 
                if (menuImages[20] == null) {
 
                    menuImages[20] = GameUtils.loadImage("/res/menu/20.png");
 
                }
 
                if (menuImages[21] == null) {
 
                    menuImages[21] = GameUtils.loadImage("/res/menu/21.png");
 
                }
 
                if (menuImages[22] == null) {
 
                    menuImages[22] = GameUtils.loadImage("/res/menu/22.png");
 
                }
 
                if (menuImages[25] == null) {
 
                    menuImages[25] = GameUtils.loadImage("/res/menu/25.png");
 
                }
 
                if (menuImages[26] == null) {
 
                    menuImages[26] = GameUtils.loadImage("/res/menu/26.png");
 
                }
 
                if (menuImages[27] == null) {
 
                    menuImages[27] = GameUtils.loadImage("/res/menu/27.png");
 
                }
 
                if (menuImages[28] == null) {
 
                    menuImages[28] = GameUtils.loadImage("/res/menu/28.png");
 
                }
 
                if (gameImages[3] == null) {
 
                    gameImages[3] = GameUtils.loadImage("/res/game/3.png");
 
                }
 
                if (gameImages[4] == null) {
 
                    gameImages[4] = GameUtils.loadImage("/res/game/4.png");
 
                }
 
                break;
 
            case 3:
 
                if (menuImages[4] == null) {
 
                    menuImages[4] = GameUtils.loadImage("/res/menu/4.png");
 
                }
 
                if (menuImages[9] == null) {
 
                    menuImages[9] = GameUtils.loadImage("/res/menu/9.png");
 
                }
 
                if (menuImages[2] == null) {
 
                    menuImages[2] = GameUtils.loadImage("/res/menu/2.png");
 
                }
 
                if (menuImages[3] == null) {
 
                    menuImages[3] = GameUtils.loadImage("/res/menu/3.png");
 
                }
 
                if (menuImages[23] == null) {
 
                    menuImages[23] = GameUtils.loadImage("/res/menu/23.png");
 
                }
 
                if (menuImages[24] == null) {
 
                    menuImages[24] = GameUtils.loadImage("/res/menu/24.png");
 
                }
 
                break;
 
            case 4:
 
                if (menuImages[3] == null) {
 
                    menuImages[3] = GameUtils.loadImage("/res/menu/3.png");
 
                }
 
                if (menuImages[4] == null) {
 
                    menuImages[4] = GameUtils.loadImage("/res/menu/4.png");
 
                }
 
                if (menuImages[9] == null) {
 
                    menuImages[9] = GameUtils.loadImage("/res/menu/9.png");
 
                }
 
                // The about text is wrapped to screenWidth - 50 so that text drawn at x 30 keeps a
                // margin on both sides. For example, a 240 px screen gives 190 px lines.
                visibleLines = 8;
 
                aboutScroll = 0;
 
                aboutLines = wrapText(GameUtils.introText, font, screenWidth - 50);
 
                break;
 
            case 5:
 
                if (menuImages[3] == null) {
 
                    menuImages[3] = GameUtils.loadImage("/res/menu/3.png");
 
                }
 
                if (menuImages[9] == null) {
 
                    menuImages[9] = GameUtils.loadImage("/res/menu/9.png");
 
                }
 
                // Each visit to the publisher page starts at its top.
                helpScroll = 0;
 
                helpLines = wrapText(GameUtils.publisherText, font, screenWidth - 50);
 
                // The page shows up to 7 lines; a shorter text shows all its lines and does not scroll.
                helpVisible = Math.min(7, helpLines.length);
 
                break;
 
            case 12:
 
                if (menuImages[19] == null) {
 
                    menuImages[19] = GameUtils.loadImage("/res/menu/19.png");
 
                }
 
                if (menuImages[20] == null) {
 
                    menuImages[20] = GameUtils.loadImage("/res/menu/20.png");
 
                }
 
                if (menuImages[21] == null) {
 
                    menuImages[21] = GameUtils.loadImage("/res/menu/21.png");
 
                }
 
                if (menuImages[16] == null) {
 
                    menuImages[16] = GameUtils.loadImage("/res/menu/16.png");
 
                }
 
                if (menuImages[17] == null) {
 
                    menuImages[17] = GameUtils.loadImage("/res/menu/17.png");
 
                }
 
                if (gameImages[3] == null) {
 
                    gameImages[3] = GameUtils.loadImage("/res/game/3.png");
 
                }
 
                if (gameImages[4] == null) {
 
                    gameImages[4] = GameUtils.loadImage("/res/game/4.png");
 
                }
 
                if (menuImages[22] == null) {
 
                    menuImages[22] = GameUtils.loadImage("/res/menu/22.png");
 
                }
 
                if (menuImages[25] == null) {
 
                    menuImages[25] = GameUtils.loadImage("/res/menu/25.png");
 
                }
 
                if (menuImages[26] == null) {
 
                    menuImages[26] = GameUtils.loadImage("/res/menu/26.png");
 
                }
 
                if (menuImages[27] == null) {
 
                    menuImages[27] = GameUtils.loadImage("/res/menu/27.png");
 
                }
 
                if (menuImages[28] == null) {
 
                    menuImages[28] = GameUtils.loadImage("/res/menu/28.png");
 
                }
 
                break;
 
        }
 
        // Written last, so that run() and paintState never see a page whose images are still
        // loading.
        subState = sceneIndex;
 
    }
 

    /**
     * Does the entry work for a play phase and then sets phase to sceneEvent. Events 0, 2, 6 and 8
     * have no case and only set phase. Event 1 loads the map images. Event 3 clamps the level and
     * saves. Event 4 saves and resets the battle with 100 gold. Event 5 saves, advances the level
     * and records the stats. Event 7 adds the reward tower record.
     */
    public final void onSceneEvent(int sceneEvent) {
 
        switch (sceneEvent) {
 
            case 1:
 
                // Images for the map drawn by paintPhase in phase 1: background, frame, the three
                // lane overlays and the point markers.
                if (menuImages[10] == null) {
 
                    menuImages[10] = GameUtils.loadImage("/res/menu/10.png");
 
                }
 
                if (menuImages[11] == null) {
 
                    menuImages[11] = GameUtils.loadImage("/res/menu/11.png");
 
                }
 
                if (menuImages[12] == null) {
 
                    menuImages[12] = GameUtils.loadImage("/res/menu/12.png");
 
                }
 
                if (menuImages[13] == null) {
 
                    menuImages[13] = GameUtils.loadImage("/res/menu/13.png");
 
                }
 
                if (menuImages[14] == null) {
 
                    menuImages[14] = GameUtils.loadImage("/res/menu/14.png");
 
                }
 
                if (menuImages[17] == null) {
 
                    menuImages[17] = GameUtils.loadImage("/res/menu/17.png");
 
                }
 
                if (menuImages[19] == null) {
 
                    menuImages[19] = GameUtils.loadImage("/res/menu/19.png");
 
                }
 
                if (menuImages[20] == null) {
 
                    menuImages[20] = GameUtils.loadImage("/res/menu/20.png");
 
                }
 
                if (menuImages[21] == null) {
 
                    menuImages[21] = GameUtils.loadImage("/res/menu/21.png");
 
                }
 
                if (menuImages[16] == null) {
 
                    menuImages[16] = GameUtils.loadImage("/res/menu/16.png");
 
                }
 
                if (gameImages[3] == null) {
 
                    gameImages[3] = GameUtils.loadImage("/res/game/3.png");
 
                }
 
                if (gameImages[4] == null) {
 
                    gameImages[4] = GameUtils.loadImage("/res/game/4.png");
 
                }
 
                if (menuImages[22] == null) {
 
                    menuImages[22] = GameUtils.loadImage("/res/menu/22.png");
 
                }
 
                if (menuImages[25] == null) {
 
                    menuImages[25] = GameUtils.loadImage("/res/menu/25.png");
 
                }
 
                if (menuImages[26] == null) {
 
                    menuImages[26] = GameUtils.loadImage("/res/menu/26.png");
 
                }
 
                if (menuImages[27] == null) {
 
                    menuImages[27] = GameUtils.loadImage("/res/menu/27.png");
 
                }
 
                if (menuImages[28] == null) {
 
                    menuImages[28] = GameUtils.loadImage("/res/menu/28.png");
 
                }
 
                break;
 
            case 3:
 
                // Clamp to 19 before saving, so that a stored level always indexes inside the
                // 20-entry rows of laneSlots and stageNames when loaded again.
                if (world.level >= 20) {
 
                    world.level = 19;
 
                }
 
                // Event 3 is reached from phase 5 once the level has reached 20, and paintPhase
                // then shows the end text for phase 3.
                saveManager.save();
 
                break;
 
            case 4:
 
                saveManager.save();
 
                // Save first, then restore the starting gold and clear the battle, so the record
                // keeps the values from before the restart.
                world.gold = 100;
 
                world.resetBattle();
 
                long startTime = System.currentTimeMillis();
 
                break;
 
            case 5:
 
                // Saving happens before the increment, so the record holds the level that was
                // current when the result screen opened.
                saveManager.save();
 
                world.level++;
 
                // Unlock the skill that levelSlots assigns to the next level, but only while that
                // level is still below 20. For example, going from level 4 to 5 sets
                // skillStatus[levelSlots[5]] to 1.
                if (world.level < 20) {
 
                    world.skillStatus[world.levelSlots[world.level]] = 1;
 
                }
 
                // Snapshot the numbers as strings, because GameUtils.drawNumber takes strings and
                // paintPhase redraws them on every frame of phase 5.
                statLines[0] = "" + world.tick;
 
                statLines[1] = "" + world.earned;
 
                statLines[2] = "" + world.gold;
 
                System.out.println("smallScene = " + world.level);
 
                break;
 
            case 7:
 
                // The lane picked on the selection page and the current level's skill type decide
                // which tower record is added.
                world.spawnTowerRecord(lane, world.skillTypes[world.levelSlots[world.level]]);
 
                break;
 
        }
 
        phase = sceneEvent;
 
    }
 

    /**
     * Opens an overlay of the pause menu and stores its number in panelState last. Panel 0 saves
     * progress and loads the menu art. Panel 4 rewraps the about text. Other numbers only set
     * panelState, and their images come from the loadSceneImages call the caller makes next.
     */
    private void switchPanel(int panel) {
 
        switch (panel) {
 
            case 0:
 
                // Opening the pause menu saves at once, so the record is current even if the
                // player then quits to the main menu.
                saveManager.save();
 
                if (gameImages[5] == null) {
 
                    gameImages[5] = GameUtils.loadImage("/res/game/5.png");
 
                }
 
                if (gameImages[6] == null) {
 
                    gameImages[6] = GameUtils.loadImage("/res/game/6.png");
 
                }
 
                if (gameImages[7] == null) {
 
                    gameImages[7] = GameUtils.loadImage("/res/game/7.png");
 
                }
 
                menuCursor = 0;
 
                break;
 
            case 4:
 
                visibleLines = 8;
 
                aboutScroll = 0;
 
                aboutLines = wrapText(GameUtils.introText, font, screenWidth - 50);
 
                break;
 
        }
 
        panelState = panel;
 
    }
 

    /**
     * Draws the menu page chosen by subState while state is 3. Pages 7 to 10 draw nothing.
     */
    private void paintState(Graphics g) {
 
        switch (subState) {
 
            case 0:
 
                // Page 0: the menu background, then six labels cut from menuImages[3] as six equal
                // horizontal strips, one strip per entry.
                g.drawImage(menuImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                int cursorX = (screenWidth - menuImages[8].getWidth()) / 2;
 
                for (int i = 0; i < 6; i++) {
 
                    // Strip i starts at y = i * height / 6 in the image and is drawn at y 50 +
                    // 30i. For example, a 108 px image gives 18 px strips, and entry 2 is drawn at
                    // y 110.
                    GameUtils.drawClipped(g, 0, i * (menuImages[3].getHeight() / 6), 
 
                            menuImages[3].getWidth(), menuImages[3].getHeight() / 6, 
 
                            screenWidth - menuImages[3].getWidth() >> 1, 50 + i * 30, 0, menuImages[3]);
 
                }
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                // At most one highlight is drawn, the one for menuCursor, placed 17 px below its
                // label at y 67 + 30i.
                for (int i = 0; i <= 6; i++) {
 
                    if (menuCursor == i) {
 
                        GameUtils.drawClipped(g, 0, 0, menuImages[8].getWidth(), 
 
                                menuImages[8].getHeight(), cursorX, 67 + i * 30, 0, menuImages[8]);
 
                    }
 
                }
 
                drawBottomButtons(g, 0, menuImages[1], null);
 
                // The no-record notice is painted over the whole page after everything else, so
                // nothing of the list shows through.
                if (noRecordShown) {
 
                    g.setClip(0, 0, screenWidth, screenHeight);
 
                    g.setColor(0);
 
                    g.fillRect(0, 0, screenWidth, screenHeight);
 
                    g.setColor(0xff0000);
 
                    g.drawString("\u65E0\u8BB0\u5F55", screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
 
                    g.drawString("\u8FD4\u56DE", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                }
 
                break;
 
            case 1:
 
                // Page 1, the selection page: background, frame, then the highlight image for the
                // current choice at its menuPositions row.
                g.drawImage(menuImages[10], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                g.drawImage(menuImages[17], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                if (menuCursor == 2) {
 
                    g.drawImage(menuImages[11], menuPositions[0][0], menuPositions[0][1], Graphics.TOP | Graphics.LEFT);
 
                } else if (menuCursor == 1) {
 
                    g.drawImage(menuImages[12], menuPositions[1][0], menuPositions[1][1], Graphics.TOP | Graphics.LEFT);
 
                } else {
 
                    g.drawImage(menuImages[13], menuPositions[2][0], menuPositions[2][1], Graphics.TOP | Graphics.LEFT);
 
                }
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                if (menuCursor == 2) {
 
                    g.drawImage(menuImages[14], textPositions[0][0], textPositions[0][1], Graphics.TOP | Graphics.LEFT);
 
                } else if (menuCursor == 1) {
 
                    g.drawImage(menuImages[14], textPositions[1][0], textPositions[1][1], Graphics.TOP | Graphics.LEFT);
 
                } else {
 
                    g.drawImage(menuImages[14], textPositions[2][0], textPositions[2][1], Graphics.TOP | Graphics.LEFT);
 
                }
 
                // The description scrolls inside a 236 by 28 band near the top, and the clip hides
                // the parts outside it.
                g.setClip(2, 3, 236, 28);
 
                g.setColor(16314961);
 
                g.drawString(nationDescriptions[menuCursor], textX, 5, Graphics.TOP | Graphics.LEFT);
 
                // Once the string has moved fully off the left edge it restarts at the right edge.
                // For example, with a 400 px string and a 240 px screen, it takes 320 paints at 2
                // px each to travel from 240 to -400.
                if (textX <= -font.stringWidth(nationDescriptions[menuCursor])) {
 
                    textX = screenWidth;
 
                }
 
                textX -= 2;
 
                drawBottomButtons(g, 0, gameImages[3], gameImages[4]);
 
                break;
 
            case 2:
 
                // Page 2: a black box with a prompt string and two answer strings placed at its
                // lower corners.
                g.setColor(0);
 
                g.fillRect(40, 80, screenWidth - 80, screenHeight - 160);
 
                g.setColor(16777215);
 
                g.drawString("\u662F\u5426\u7EE7\u7EED\u4E0A\u6B21", screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
 
                g.drawString("\u662F", 40, screenHeight - 80, Graphics.BOTTOM | Graphics.LEFT);
 
                g.drawString("\u5426", screenWidth - 40, screenHeight - 80, Graphics.BOTTOM | Graphics.RIGHT);
 
                break;
 
            case 3:
 
                paintVolume(g);
 
                break;
 
            case 4:
 
                paintAbout(g);
 
                break;
 
            case 5:
 
                // Page 5 repeats the layout of paintAbout, but uses the publisher lines and header
                // strip panelRects[4], and keeps its scroll in helpScroll and helpVisible.
                int aboutBug = 0;
 
                try {
 
                    g.setClip(0, 0, screenWidth, screenHeight);
 
                    g.drawImage(menuImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                    GameUtils.drawClipped(g, 0, 0, menuImages[4].getWidth(), 
 
                            menuImages[4].getHeight(), 120, 0, 1, menuImages[4]);
 
                    g.setClip(0, 0, screenWidth, screenHeight);
 
                    g.drawImage(menuImages[9], 13, 250, Graphics.TOP | Graphics.LEFT);
 
                    g.setClip(0, 0, screenWidth, screenHeight);
 
                    GameUtils.drawClipped(g, 0, panelRects[4][1], panelRects[4][2], 
 
                            panelRects[4][3], 78, 28, 0, menuImages[3]);
 
                    g.setClip(0, 0, screenWidth, screenHeight);
 
                    g.setFont(font);
 
                    g.setColor(0);
 
                    drawBottomButtons(g, 2, null, menuImages[2]);
 
                    for (int i = 0; i < helpVisible; i++) {
 
                        g.drawString(helpLines[i + helpScroll], 30, 70 + i * 20, Graphics.TOP | Graphics.LEFT);
 
                    }
 
                    // The up arrow shows while the text is scrolled down. The down arrow shows
                    // until the last page is reached, and both blink with isBlinkOn(3).
                    if (isBlinkOn(3)) {
 
                        if (helpScroll > 0) {
 
                            drawArrow(g, screenWidth / 2, 65, 0, 0xff0000);
 
                        }
 
                        if (helpScroll != helpLines.length - helpVisible) {
 
                            drawArrow(g, screenWidth / 2, screenHeight - 65, 1, 0xff0000);
 
                        }
 
                    }
 
                    blinkTick++;
 
                    drawBottomButtons(g, 2, null, menuImages[2]);
 
                } catch (Exception e) {
 
                    System.out.println("aboutBug = " + aboutBug);
 
                }
 
                break;
 
            case 6:
 
                // Page 6: the quit prompt over the menu background, with answer strings in the two
                // bottom corners.
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.drawImage(menuImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                GameUtils.drawClipped(g, 0, 0, menuImages[4].getWidth(), 
 
                        menuImages[4].getHeight(), 120, 0, 1, menuImages[4]);
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                GameUtils.drawOutlinedText("\u662F\u5426\u9000\u51FA\u6E38\u620F", 
 
                        screenWidth - font.stringWidth("\u662F\u5426\u9000\u51FA\u6E38\u620F") >> 1, 
 
                        20, 0xff0000, 16776960, g);
 
                g.setColor(16777215);
 
                g.drawString("\u662F", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
 
                g.drawString("\u5426", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                break;
 
            case 7:
 
                break;
 
            case 8:
 
                break;
 
            case 9:
 
                break;
 
            case 10:
 
                break;
 
            case 11:
 
                paintSelection(g);
 
                break;
 
            case 12:
 
                // Page 12 previews the chosen lane. The two overlays of the other lanes are drawn,
                // and the start marker is placed at that lane's first map point. For example,
                // cursor 0 means lane 2, so the marker goes to slotPositions[laneSlots[2][0]] =
                // slotPositions[10] = (72, 142).
                g.setClip(0, 0, screenWidth, screenHeight);
 
                g.drawImage(menuImages[10], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                g.drawImage(menuImages[17], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                switch (menuCursor) {
 
                    case 0:
 
                        g.drawImage(menuImages[20], fixedRects[1][0], fixedRects[1][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[19], fixedRects[0][0], fixedRects[0][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        g.drawImage(menuImages[22], slotPositions[laneSlots[2][0]][0], slotPositions[laneSlots[2][0]][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        // The heading is always the lane's first stage name, because this page
                        // comes before any level is played.
                        g.drawString(world.stageNames[lane][0], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        break;
 
                    case 1:
 
                        g.drawImage(menuImages[19], fixedRects[0][0], fixedRects[0][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[21], fixedRects[2][0], fixedRects[2][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[22], slotPositions[laneSlots[1][0]][0], slotPositions[laneSlots[1][0]][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        g.drawString(world.stageNames[lane][0], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        break;
 
                    case 2:
 
                        g.drawImage(menuImages[20], fixedRects[1][0], fixedRects[1][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[21], fixedRects[2][0], fixedRects[2][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[22], slotPositions[laneSlots[0][0]][0], slotPositions[laneSlots[0][0]][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        g.drawString(world.stageNames[lane][0], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        break;
 
                }
 
                drawBottomButtons(g, 0, gameImages[3], gameImages[4]);
 
                break;
 

        }
 
    }
 

    /**
     * Fills any empty slot of the loading bar images from /res/load/L0.png, L1.png and L2.png.
     */
    private static void loadLoadingImages() {
 
        for (int i = 0; i < loadImages.length; i++) {
 
            if (loadImages[i] == null) {
 
                loadImages[i] = GameUtils.loadImage("/res/load/L" + i + ".png");
 
            }
 
        }
 
    }
 

    /**
     * Handles keys for each play phase while state is 4, and is called from run() once per frame
     * before updateScene.
     */
    private void handleGameInput() {
 
        switch (phase) {
 
            case 0:
 
                // Phase 0 advances the battle here, and updateScene also advances the wave on the
                // same frame.
                world.update();
 
                // Back opens the pause menu. Phase must become 2 before switchPanel(0) saves and
                // loads the menu art.
                if (isKeyTapped(8192)) {
 
                    onSceneEvent(2);
 
                    switchPanel(0);
 
                }
 
                return;
 
            case 1:
 
                // From the map, confirm starts the level through the loading screen. phase is set
                // to 0 first, so play begins as soon as loading ends.
                if (isKeyTapped(16) || isKeyTapped(4096)) {
 
                    onSceneEvent(0);
 
                    switchState(4);
 
                }
 
                return;
 
            case 2:
 
                switch (panelState) {
 
                    case 0:
 
                        if (isKeyTapped(1) || isKeyTapped(4)) {
 
                            // The pause menu has four entries. Up or left moves back and wraps
                            // from 0 to 3, and down or right moves forward and wraps from 3 to 0.
                            menuCursor = menuCursor > 0
 
                                                ? menuCursor - 1
 
                                                : 3;
 
                        } else if (isKeyTapped(2) || isKeyTapped(8)) {
 
                            menuCursor = menuCursor < 3
 
                                                ? menuCursor + 1
 
                                                : 0;
 
                        } else if (isKeyTapped(16) || isKeyTapped(4096)) {
 
                            switch (menuCursor) {
 
                                case 0:
 
                                    // Entry 0 resumes play. panelState is left as it is, because
                                    // it is only read while phase is 2.
                                    onSceneEvent(0);
 
                                    break;
 
                                case 1:
 
                                    // loadSceneImages is called here for its images and settings.
                                    // The subState it also writes is only read while state is 3.
                                    switchPanel(3);
 
                                    loadSceneImages(3);
 
                                    break;
 
                                case 2:
 
                                    switchPanel(4);
 
                                    loadSceneImages(4);
 
                                    break;
 
                                case 3:
 
                                    switchPanel(6);
 
                                    break;
 
                                default:
 
                                    break;
 
                            }
 
                        } else if (isKeyTapped(8192)) {
 
                            // Back also resumes play.
                            onSceneEvent(0);
 
                        }
 
                        break;
 
                    case 1:
 
                    case 2:
 
                    case 5:
 
                        break;
 
                    case 3:
 
                        // Left and right on the volume panel change all three channels by 10
                        // together. Up and down are consumed without effect.
                        if (isKeyTapped(8192)) {
 
                            switchPanel(0);
 
                        } else if (isKeyTapped(1) || isKeyTapped(2)) {
 
                        } else if (isKeyTapped(4)) {
 
                            int volume = sound.volume - 10;
 
                            sound.setVolume(0, volume);
 
                            sound.setVolume(1, volume);
 
                            sound.setVolume(2, volume);
 
                        } else if (isKeyTapped(8)) {
 
                            int volume = sound.volume + 10;
 
                            sound.setVolume(0, volume);
 
                            sound.setVolume(1, volume);
 
                            sound.setVolume(2, volume);
 
                            // Raising the volume while sound is off turns sound on again and
                            // starts the play music on channel 1. For example, pressing right at
                            // volume 0 gives 10 and restarts that track.
                            if (!soundEnabled && sound.volume > 0) {
 
                                soundEnabled = true;
 
                                sound.playMusic(1);
 
                            }
 
                        }
 
                        break;
 
                    case 4:
 
                        if (isKeyTapped(1)) {
 
                            // clampStep keeps the scroll between the top and the last full page of
                            // about text.
                            aboutScroll = clampStep(aboutScroll, 0, 
 
                                    aboutLines.length - visibleLines, 1);
 
                        } else if (isKeyTapped(2)) {
 
                            aboutScroll = clampStep(aboutScroll, 0, 
 
                                    aboutLines.length - visibleLines, 2);
 
                        } else if (isKeyTapped(8192)) {
 
                            switchPanel(0);
 
                        }
 
                        break;
 
                    case 6:
 
                        if (isKeyTapped(16) || isKeyTapped(4096)) {
 
                            // Confirming quit goes back to the main list. subState is set to 0
                            // before state becomes 3, so the first menu frame shows that page.
                            loadSceneImages(0);
 
                            switchState(3);
 
                        } else if (isKeyTapped(8192)) {
 
                            switchPanel(0);
 
                        }
 
                        break;
 
                }
 
                return;
 
            case 3:
 
                // Phase 3 is the end screen, and back returns to the main menu.
                if (isKeyTapped(8192)) {
 
                    loadSceneImages(0);
 
                    switchState(3);
 
                }
 
                return;
 
            case 4:
 
                return;
 
            case 5:
 
                // On the result screen, only action 16 continues. Below level 20, even levels
                // other than 18 go to the reward screen (phase 7) and the rest go straight to the
                // map (phase 1). Level 20 ends the game. For example, level 4 goes to phase 7,
                // while levels 5 and 18 go to phase 1.
                if (isKeyTapped(16)) {
 
                    world.resetBattle();
 
                    if (world.level < 20) {
 
                        if (world.level % 2 == 0 && world.level != 0x12) {
 
                            onSceneEvent(7);
 
                        } else {
 
                            onSceneEvent(1);
 
                        }
 
                    } else {
 
                        onSceneEvent(3);
 
                    }
 
                }
 
                return;
 
            case 6:
 
                if (isKeyTapped(16)) {
 
                    // In phase 6, action 16 calls showDialog.
                    showDialog();
 
                }
 
                break;
 
            case 7:
 
                // After the reward screen, confirm moves on to the map.
                if (isKeyTapped(16)) {
 
                    onSceneEvent(1);
 
                }
 
                return;
 
            case 8:
 
                return;
 
        }
 
    }
 

    /**
     * Draws play according to phase, over the game background in phases 0, 2, 6 and 7. The font is
     * set first so that text in every branch uses it.
     */
    private void paintPhase(Graphics g) {
 
        g.setFont(font);
 
        switch (phase) {
 
            case 0:
 
                paintGameBase(g);
 
                return;
 
            case 1:
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                g.drawImage(menuImages[10], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                g.drawImage(menuImages[17], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                // Map: each lane draws the overlays of the other two lanes (menuImages[19] to [21]
                // at fixedRects) and then its own markers, in menuImages[25], [27] or [28] for
                // lanes 0, 1 and 2.
                switch (lane) {
 
                    case 0:
 
                        g.drawImage(menuImages[20], fixedRects[1][0], fixedRects[1][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[21], fixedRects[2][0], fixedRects[2][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        // The heading is the name of the current stage in this lane.
                        g.drawString(world.stageNames[lane][world.level], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        g.setClip(0, 0, screenWidth, screenHeight);
 
                        // Levels 0 to level - 1 get a cleared marker anchored at its bottom left,
                        // and the current level's point gets menuImages[26], centred. Level 0
                        // draws no markers at all. For example, lane 0 at level 3 marks points 10,
                        // 0 and 11 and centres the current marker on point 1.
                        for (int i = 0; i < world.level; i++) {
 
                            if (0 != world.level) {
 
                                g.drawImage(menuImages[25], 
 
                                        slotPositions[laneSlots[0][i]][0], 
 
                                        slotPositions[laneSlots[0][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                if (0 != world.level) {
 
                                    g.drawImage(menuImages[26], 
 
                                            slotPositions[laneSlots[0][world.level]][0], 
 
                                            slotPositions[laneSlots[0][world.level]][1], Graphics.HCENTER | Graphics.VCENTER);
 
                                } else if (0 == world.level) {
 
                                    g.drawImage(menuImages[25], 
 
                                            slotPositions[laneSlots[0][i]][0], 
 
                                            slotPositions[laneSlots[0][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                }
 
                            }
 
                        }
 
                        break;
 
                    case 1:
 
                        g.drawImage(menuImages[19], fixedRects[0][0], fixedRects[0][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[21], fixedRects[2][0], fixedRects[2][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        g.drawString(world.stageNames[lane][world.level], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        g.setClip(0, 0, screenWidth, screenHeight);
 
                        for (int i = 0; i < world.level; i++) {
 
                            if (0 != world.level) {
 
                                g.drawImage(menuImages[27], 
 
                                        slotPositions[laneSlots[1][i]][0], 
 
                                        slotPositions[laneSlots[1][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                if (0 != world.level) {
 
                                    g.drawImage(menuImages[26], 
 
                                            slotPositions[laneSlots[1][world.level]][0], 
 
                                            slotPositions[laneSlots[1][world.level]][1], Graphics.HCENTER | Graphics.VCENTER);
 
                                } else if (0 == world.level) {
 
                                    g.drawImage(menuImages[27], 
 
                                            slotPositions[laneSlots[1][i]][0], 
 
                                            slotPositions[laneSlots[1][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                }
 
                            }
 
                        }
 
                        break;
 
                    case 2:
 
                        g.drawImage(menuImages[20], fixedRects[1][0], fixedRects[1][1], Graphics.TOP | Graphics.LEFT);
 
                        g.drawImage(menuImages[19], fixedRects[0][0], fixedRects[0][1], Graphics.TOP | Graphics.LEFT);
 
                        g.setColor(0xff0000);
 
                        g.drawString(world.stageNames[lane][world.level], screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
 
                        g.setClip(0, 0, screenWidth, screenHeight);
 
                        for (int i = 0; i < world.level; i++) {
 
                            if (0 != world.level) {
 
                                g.drawImage(menuImages[28], 
 
                                        slotPositions[laneSlots[2][i]][0], 
 
                                        slotPositions[laneSlots[2][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                if (0 != world.level) {
 
                                    g.drawImage(menuImages[26], 
 
                                            slotPositions[laneSlots[2][world.level]][0], 
 
                                            slotPositions[laneSlots[2][world.level]][1], Graphics.HCENTER | Graphics.VCENTER);
 
                                } else if (0 == world.level) {
 
                                    g.drawImage(menuImages[28], 
 
                                            slotPositions[laneSlots[2][i]][0], 
 
                                            slotPositions[laneSlots[2][i]][1], Graphics.BOTTOM | Graphics.LEFT);
 
                                }
 
                            }
 
                        }
 
                        break;
 
                    default:
 
                        break;
 
                }
 
                // The map shows only the left soft-key image, which matches the confirm key
                // handled in phase 1.
                drawBottomButtons(g, 0, gameImages[3], null);
 
                return;
 
            case 2:
 
                // Overlays are drawn over the frozen game background. Panels 1, 2 and 5 add
                // nothing.
                paintGameBase(g);
 
                switch (panelState) {
 
                    case 0:
 
                        g.setClip(0, 0, screenWidth, screenHeight);
 
                        // Pause menu: box, four label strips cut from gameImages[7] in quarters,
                        // and for the selected row a bar from gameImages[6] plus the same quarter
                        // cut from gameImages[8].
                        g.drawImage(gameImages[5], screenWidth >> 1, (screenHeight >> 1) - 30, Graphics.HCENTER | Graphics.VCENTER);
 
                        for (int i = 0; i < 4; i++) {
 
                            // Row i is drawn at y (screenHeight >> 1) - 85 + 30i, which is 75 +
                            // 30i on the 320 px screen. The highlight bar sits at 66 + 30i, 9 px
                            // above.
                            GameUtils.drawClipped(g, 0, i * (gameImages[7].getHeight() / 4), 
 
                                    gameImages[7].getWidth(), gameImages[7].getHeight() / 4, 
 
                                    (screenWidth >> 1) - gameImages[7].getWidth() + 45, 
 
                                    (screenHeight >> 1) - 55 - 30 + i * 30, 0, gameImages[7]);
 
                            if (menuCursor == i) {
 
                                GameUtils.drawClipped(g, 0, 0, gameImages[6].getWidth(), 
 
                                        gameImages[6].getHeight(), 
 
                                        (screenWidth - gameImages[6].getWidth()) / 2, 66 + i * 30, 0, gameImages[6]);
 
                                GameUtils.drawClipped(g, 0, i * (gameImages[8].getHeight() / 4), 
 
                                        gameImages[8].getWidth(), gameImages[8].getHeight() / 4, 
 
                                        (screenWidth >> 1) - gameImages[8].getWidth() + 45, 
 
                                        (screenHeight >> 1) - 55 - 30 + i * 30, 0, gameImages[8]);
 
                            }
 
                        }
 
                        drawBottomButtons(g, 0, null, null);
 
                        break;
 
                    case 1:
 
                    case 2:
 
                    case 5:
 
                        break;
 
                    case 3:
 
                        paintVolume(g);
 
                        break;
 
                    case 4:
 
                        paintAbout(g);
 
                        break;
 
                    case 6:
 
                        // Quit confirmation over the game, answered by the keys handled in panel 6
                        // of handleGameInput.
                        g.setClip(0, 0, screenWidth, screenHeight);
 
                        g.drawImage(menuImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                        GameUtils.drawClipped(g, 0, 0, menuImages[4].getWidth(), 
 
                                menuImages[4].getHeight(), 120, 0, 1, menuImages[4]);
 
                        GameUtils.drawOutlinedText("\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355", 
 
                                screenWidth - font.stringWidth("\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355") >> 1, 
 
                                20, 0xff0000, 16776960, g);
 
                        g.setColor(16777215);
 
                        g.drawString("\u662F", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
 
                        g.drawString("\u5426", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                        break;
 
                }
 
                return;
 
            case 3:
 
                // End screen: a black fill, a heading string and a back label in the bottom right
                // corner.
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.setColor(0xff0000);
 
                g.drawString("\u6E38\u620F\u80DC\u5229", screenWidth >> 1, 40, Graphics.TOP | Graphics.HCENTER);
 
                g.drawString("\u8FD4\u56DE", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                return;
 
            case 4:
 
                // Phase 4 shows gameImages[2] with the two soft-key images. Its keys are read in
                // updateScene, not in handleGameInput.
                g.setClip(0, 0, screenWidth, screenHeight);
 
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.drawImage(gameImages[2], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                g.drawImage(gameImages[3], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
 
                g.drawImage(gameImages[4], screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                return;
 
            case 5:
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                // Result screen: the three statLines strings are drawn with GameUtils.drawNumber
                // at fixed points, using world.images[5].
                g.drawImage(gameImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                GameUtils.drawNumber(g, statLines[0], 7, 7, 120, 138, world.images[5], false);
 
                GameUtils.drawNumber(g, statLines[1], 7, 7, 130, 168, world.images[5], false);
 
                GameUtils.drawNumber(g, statLines[2], 7, 7, 124, 201, world.images[5], false);
 
                break;
 
            case 6:
 
                paintGameBase(g);
 
                g.setClip(0, 0, screenWidth, screenHeight);
 
                break;
 
            case 7:
 
                // Reward screen: the game background, then the hero sprite animated in the centre.
                paintGameBase(g);
 
                paintHeroes(g);
 
                return;
 
            case 8:
 
                return;
 
        }
 
    }
 

    /**
     * Steps a scroll value by one. Directions 1 and 4 step down and stop at 0, directions 2 and 8
     * step up and stop at max, and any other direction returns value unchanged. For example, value
     * 0 with direction 1 gives 0, and value 5 with max 5 and direction 2 gives 5.
     */
    private static int clampStep(int value, int min, int max, int direction) {
 
        switch (direction) {
 
            case 1:
 
            case 4:
 
                return value > 0
 
                                ? value - 1
 
                                : 0;
 
            case 2:
 
            case 8:
 
                return value < max
 
                                ? value + 1
 
                                : max;
 
        }
 
        return value;
 
    }
 

    /**
     * Volume page, shared by menu page 3 and pause panel 3: the background drawn twice, the frame
     * image at (13, 250), the header strip panelRects[2] from menuImages[3], a caption and the
     * level bar.
     */
    private void paintVolume(Graphics g) {
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(menuImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
 
        GameUtils.drawClipped(g, 0, 0, menuImages[4].getWidth(), 
 
                menuImages[4].getHeight(), 120, 0, 1, menuImages[4]);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(menuImages[9], 13, 250, Graphics.TOP | Graphics.LEFT);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        GameUtils.drawClipped(g, 0, panelRects[2][1], panelRects[2][2], 
 
                panelRects[2][3], 78, 28, 0, menuImages[3]);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.setColor(0);
 
        g.setFont(font);
 
        g.drawString("\u97F3\u91CF\u5927\u5C0F", screenWidth >> 1, 128, Graphics.TOP | Graphics.HCENTER);
 
        // Subtraction binds tighter than the shift, so this is (screenWidth - barWidth) / 2, the x
        // that centres the bar.
        int half = screenWidth - menuImages[23].getWidth() >> 1;
 
        g.drawImage(menuImages[23], half, screenHeight - 140, Graphics.TOP | Graphics.LEFT);
 
        // The clip shows only the filled part of the full bar image. It starts 17 px into the bar
        // and is 114 * volume / maxVolume px wide, multiplied before dividing so that integer
        // division keeps precision. For example, volume 50 of 100 gives 57 px.
        g.setClip(half + 17, screenHeight - 140, 114 * sound.volume / sound.maxVolume, 20);
 
        g.drawImage(menuImages[24], half, screenHeight - 140, Graphics.TOP | Graphics.LEFT);
 
        drawBottomButtons(g, 2, null, menuImages[2]);
 
    }
 

    /**
     * About page, shared by menu page 4 and pause panel 4. It has the same frame as the volume
     * page, the header strip panelRects[3], and visibleLines lines from aboutScroll onward, 20 px
     * apart from y 70.
     */
    private void paintAbout(Graphics g) {
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(menuImages[4], 0, 0, Graphics.TOP | Graphics.LEFT);
 
        GameUtils.drawClipped(g, 0, 0, menuImages[4].getWidth(), 
 
                menuImages[4].getHeight(), 120, 0, 1, menuImages[4]);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(menuImages[9], 13, 250, Graphics.TOP | Graphics.LEFT);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        GameUtils.drawClipped(g, 0, panelRects[3][1], panelRects[3][2], 
 
                panelRects[3][3], 78, 28, 0, menuImages[3]);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.setFont(font);
 
        g.setColor(0);
 
        for (int i = 0; i < visibleLines; i++) {
 
            g.drawString(aboutLines[i + aboutScroll], 30, 70 + i * 20, Graphics.TOP | Graphics.LEFT);
 
        }
 
        // The arrows blink with a period of 3 frames: an up arrow when not at the top, and a down
        // arrow until the last full page is reached.
        if (isBlinkOn(3)) {
 
            if (aboutScroll > 0) {
 
                drawArrow(g, screenWidth / 2, 65, 0, 0xff0000);
 
            }
 
            if (aboutScroll != aboutLines.length - visibleLines) {
 
                drawArrow(g, screenWidth / 2, screenHeight - 65, 1, 0xff0000);
 
            }
 
        }
 
        // blinkTick advances once per paint of this page, which is what makes isBlinkOn blink.
        blinkTick++;
 
        drawBottomButtons(g, 2, null, menuImages[2]);
 
    }
 

    /**
     * Draws page 11: the background, a title strip cut from menuImages[7], a 3 by 5 grid image,
     * and a coloured outline around the gridCursor cell.
     */
    private void paintSelection(Graphics g) {
 
        int[] colors = {
 
            16711680, 14884639, 11025725, 11354285, 13840083, 16711935
 
        };
 
        g.drawImage(menuImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
        GameUtils.drawClipped(g, 0, 53, 123, 37, 
 
                screenWidth - menuImages[7].getWidth() >> 1, 15, 0, menuImages[7]);
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(menuImages[10], screenWidth >> 1, screenHeight / 4, Graphics.TOP | Graphics.HCENTER);
 
        // The colour index advances once per paint and wraps after the last entry, so the outline
        // colour cycles frame by frame.
        if (colorIndex >= colors.length - 1) {
 
            colorIndex = 0;
 
        }
 
        colorIndex++;
 
        g.setColor(colors[colorIndex]);
 
        // Cells are 23 px apart and each outline is 18 by 18 px. For example, gridCursor 7 is row
        // 1, column 2, drawn 46 px right of the grid's left edge and 23 px below its top.
        for (int row = 0; row < 3; row++) {
 
            for (int col = 0; col < 5; col++) {
 
                if (gridCursor == row * 5 + col) {
 
                    g.drawRect((screenWidth - menuImages[10].getWidth() >> 1) + col * 23, 
 
                            screenHeight / 4 + row * 23, 18, 18);
 
                }
 
            }
 
        }
 
        int centerX = screenWidth >> 1;
 
        // Computes screenHeight * 2 / 4, which is 160 on the 320 px screen.
        int baseY = (screenHeight << 1) / 4;
 
        g.drawImage(menuImages[13], centerX, baseY, Graphics.TOP | Graphics.HCENTER);
 
        g.drawImage(menuImages[15], centerX, baseY + 10, Graphics.TOP | Graphics.LEFT);
 
        drawBottomButtons(g, 0, menuImages[11], menuImages[12]);
 
    }
 

    /**
     * Common play background: a white fill, world.render, and then two timed banners. Any
     * exception is printed, so a failed frame does not stop the loop.
     */
    private void paintGameBase(Graphics g) {
 
        try {
 
            g.setColor(16777215);
 
            g.fillRect(0, 0, screenWidth, screenHeight);
 
            world.render(g);
 
            // introTimer stops at 200, so the banners show only in the first stretch after
            // construction. gameImages[9] and [10] are shown below 100, and [9] and [11] from 121
            // to 189.
            introTimer++;
 
            if (introTimer > 200) {
 
                introTimer = 200;
 
            }
 
            g.setClip(0, 0, screenWidth, screenHeight);
 
            if (introTimer < 100) {
 
                g.drawImage(gameImages[9], screenWidth >> 1, 40, Graphics.TOP | Graphics.HCENTER);
 
                g.drawImage(gameImages[10], screenWidth >> 1, 40, Graphics.TOP | Graphics.HCENTER);
 
            }
 
            if (introTimer > 120 && introTimer < 190) {
 
                g.drawImage(gameImages[9], screenWidth >> 1, 40, Graphics.TOP | Graphics.HCENTER);
 
                g.drawImage(gameImages[11], screenWidth >> 1, 40, Graphics.TOP | Graphics.HCENTER);
 
            }
 
        } catch (Exception err) {
 
            System.out.println("gameDefaultDraw error =" + err);
 
        }
 
    }
 

    /**
     * Draws soft-key images in the bottom corners. Mode 0 draws both, mode 1 only the left and
     * mode 2 only the right, and a null image is skipped. The clip is reset first, because callers
     * often leave a narrower clip behind.
     */
    private static void drawBottomButtons(Graphics g, int mode, Image leftImage, Image rightImage) {
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        switch (mode) {
 
            case 0:
 
                if (leftImage != null) {
 
                    g.drawImage(leftImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
 
                }
 
                if (rightImage != null) {
 
                    g.drawImage(rightImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                }
 
                break;
 
            case 1:
 
                if (leftImage != null) {
 
                    g.drawImage(leftImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
 
                }
 
                break;
 
            case 2:
 
                if (rightImage != null) {
 
                    g.drawImage(rightImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
 
                }
 
                break;
 
        }
 
    }
 

    /**
     * Reward screen animation. Every tower whose kind matches the current level's skill type is
     * forced visible, set to state 1, centred on screen, drawn and then updated, so its animation
     * advances one step per paint.
     */
    private void paintHeroes(Graphics g) {
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.drawImage(gameImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
        for (int i = 0; i < world.towers.length; i++) {
 
            System.out.println("game.hero[i].id = " + world.towers[i].kind);
 
            System.out.println("game.smallScene = " + world.level);
 
            if (world.towers[i].kind == world.skillTypes[world.levelSlots[world.level]]) {
 
                world.towers[i].visible = true;
 
                world.towers[i].state = 1;
 
                world.towers[i].posX = screenWidth >> 1;
 
                world.towers[i].posY = screenHeight >> 1;
 
                world.towers[i].draw(g);
 
                world.towers[i].update();
 
            }
 
        }
 
    }
 

    /**
     * Called when the canvas is hidden. It returns at once while gm2010.isLoading() is true.
     * Otherwise it stops both music channels, remembers the current state unless the game is
     * already paused, and switches to the pause screen (state 5).
     */
    protected final void hideNotify() {
 
        if (gm2010.isLoading()) {
 
            return;
 
        }
 
        if (sound.playing[0]) {
 
            sound.stopMusic(0);
 
        }
 
        if (sound.playing[1]) {
 
            sound.stopMusic(1);
 
        }
 
        // Guarding against state 5 keeps a second hide from overwriting the screen the game should
        // return to.
        if (state != 5) {
 
            pendingState = state;
 
        }
 
        switchState(5);
 
        System.out.println("<hideNotify>");
 
    }
 

    /**
     * Only logs. Leaving the pause screen needs a key press, which run() handles in state 5.
     */
    protected final void showNotify() {
 
        System.out.println("<showNotify>");
 
    }
 

    /**
     * Clears the pending tap and the held and pressed bits. lastReleasedKey is left as it is.
     */
    private static void resetKeys() {
 
        keyState = 0;
 
        keyHeld = 0;
 
        keyPressedMask = 0;
 
    }
 

    /**
     * Answers true once after a release of action 32 (KEY_NUM0) and then clears it, so the same
     * release is not seen twice.
     */
    public static boolean consumeReleased(int key) {
 
        if (lastReleasedKey == 32) {
 
            lastReleasedKey = 0;
 
            return true;
 
        }
 
        return false;
 
    }
 

    /**
     * True only when the pending action equals key exactly, and then it is consumed. A
     * non-matching call leaves it in place, so a key that no handler checks stays pending until it
     * is released or another key is pressed.
     */
    public static boolean isKeyTapped(int key) {
 
        if (keyState == key) {
 
            keyState = 0;
 
            return true;
 
        }
 
        return false;
 
    }
 

    /**
     * Tests whether the bit for action 32 is in the held mask.
     */
    public static boolean isKeyHeld(int key) {
 
        if ((keyHeld & 32) != 0) {
 
            return true;
 
        }
 
        return false;
 
    }
 

    /**
     * True while any mapped action waits to be consumed. Unmapped keys give action 0 and so never
     * count.
     */
    private static boolean hasPendingKey() {
 
        if (keyState != 0) {
 
            return true;
 
        }
 
        return false;
 
    }
 

    /**
     * Runs on the platform's event thread and only stores the action, which the loop thread reads
     * on its next frame.
     */
    protected final void keyPressed(int keyCode) {
 
        try {
 
            int action = mapKeyToAction(keyCode);
 
            keyState = action;
 
            keyPressedMask |= action;
 
            keyHeld |= action;
 
            // A new press cancels any release that has not yet been consumed.
            lastReleasedKey = 0;
 
        } catch (Exception err) {
 
            System.out.println("ex  = " + err);
 
        }
 
    }

    protected final void keyReleased(int keyCode) {
 
        try {
 
            int action = mapKeyToAction(keyCode);
 
            // Releasing also drops the pending tap. A key pressed and released between two frames
            // is therefore never seen by isKeyTapped.
            keyHeld &= ~action;
 
            keyState = 0;
 
            lastReleasedKey = action;
 
        } catch (Exception err) {
 
        }
 
    }
 

    /**
     * Turns a key code into one action bit so that several can be combined in keyHeld: 1 up, 2
     * down, 4 left, 8 right, 16 for 5 and fire, 32 to 2048 for other digit and symbol keys, and
     * 4096 and 8192 for raw codes -6 and -7. Any other key gives 0.
     */
    private int mapKeyToAction(int keyCode) {
 
        // Digit, star and pound keys are tested first. Only other codes fall through to
        // getGameAction.
        if (keyCode == KEY_NUM5) {
 
            return 16;
 
        }
 
        if (keyCode == KEY_NUM0) {
 
            return 32;
 
        }
 
        // Raw codes -6 and -7 have no Canvas constant. Handlers treat 4096 like confirm and 8192
        // as back.
        if (keyCode == -6) {
 
            return 4096;
 
        }
 
        if (keyCode == -7) {
 
            return 8192;
 
        }
 
        if (keyCode == KEY_NUM2) {
 
            return 1;
 
        }
 
        if (keyCode == KEY_NUM8) {
 
            return 2;
 
        }
 
        if (keyCode == KEY_NUM4) {
 
            return 4;
 
        }
 
        if (keyCode == KEY_NUM6) {
 
            return 8;
 
        }
 
        if (keyCode == KEY_NUM1) {
 
            return 64;
 
        }
 
        if (keyCode == KEY_NUM3) {
 
            return 128;
 
        }
 
        if (keyCode == KEY_NUM7) {
 
            return 256;
 
        }
 
        if (keyCode == KEY_NUM9) {
 
            return 512;
 
        }
 
        if (keyCode == KEY_STAR) {
 
            return 1024;
 
        }
 
        if (keyCode == KEY_POUND) {
 
            return 2048;
 
        }
 
        // Arrow and fire game actions map to the same bits as digits 2, 8, 4, 6 and 5, so either
        // set of keys drives the menus.
        switch (getGameAction(keyCode)) {
 
            case UP:
 
                return 1;
 
            case LEFT:
 
                return 4;
 
            case RIGHT:
 
                return 8;
 
            case DOWN:
 
                return 2;
 
            case FIRE:
 
                return 16;
 
        }
 
        return 0;
 
    }
 

    /**
     * Per-frame work after input: the title demo, the wave update and the result-screen keys of
     * phase 4 during play, and the advance of the loading bar in state 6.
     */
    private void updateScene() {
 
        switch (state) {
 
            case 0:
 
                return;
 
            case 1:
 
                return;
 
            case 2:
 
                // The scheduler is reset by loadStateImages(2) and runs only while the world is in
                // demo mode.
                if (world.demoMode) {
 
                    world.scheduler.update();
 
                    return;
 
                }
 
                return;
 
            case 3:
 
                return;
 
            case 4:
 
                switch (phase) {
 
                    case 0:
 
                        world.updateWave();
 
                        break;
 
                    case 1:
 
                    case 2:
 
                    case 3:
 
                    case 8:
 
                        break;
 
                    case 4:
 
                        // Phase 4 keys: confirm restarts play through the loading screen, and back
                        // returns to the main list.
                        if (isKeyTapped(4096)) {
 
                            onSceneEvent(0);
 
                            switchState(4);
 
                        } else if (isKeyTapped(8192)) {
 
                            loadSceneImages(0);
 
                            switchState(3);
 
                        }
 
                        break;
 
                }
 
                return;
 
            case 5:
 
                return;
 
            case 6:
 
                try {
 
                    System.gc();
 
                    // The bar always advances by loadStep. Once the worker has finished, the step
                    // also grows by 2 per frame. For example, from 100 with step 10 the bar reads
                    // 110, 122, 136, 152, 170, 190, then 212, which is clamped to 200.
                    loadProgress += loadStep;
 
                    if (!CleanupTask.running) {
 
                        loadStep += 2;
 
                    }
 
                    if (loadProgress >= 200) {
 
                        loadProgress = 200;
 
                        // When the worker is done, a full bar is painted at once, held for 500 ms,
                        // and then the target state's images are loaded, which also sets state and
                        // ends the loading screen.
                        if (!CleanupTask.running) {
 
                            repaint();
 
                            serviceRepaints();
 
                            try {
 
                                Thread.sleep(500L);
 
                            } catch (InterruptedException err) {
 
                                err.printStackTrace();
 
                            }
 
                            try {
 
                                loadStateImages(CleanupTask.action);
 
                            } catch (Exception err) {
 
                                err.printStackTrace();
 
                            }
 
                            // Dialog fields and the bar values are set back to their starting
                            // values, so the next load starts from an empty bar with step 10.
                            dialogCount = 0;
 
                            dialogLimit = 0;
 
                            dialogIndex = 0;
 
                            loadingDone = false;
 
                            loadExtra = 0;
 
                            dialogLines = null;
 
                            dialogLines = new String[20];
 
                            System.gc();
 
                            loadProgress = 0;
 
                            loadStep = 10;
 
                        } else {
 
                            // While the worker is still running, the bar is pushed back below
                            // full, so it hovers just under 200 until the worker finishes. For
                            // example, it goes 190, then 200, then back to 190.
                            loadProgress -= loadStep;
 
                        }
 
                    }
 
                    System.gc();
 
                } catch (Exception err) {
 
                    err.printStackTrace();
 
                }
 
                break;
 
        }
 
    }
 

    /**
     * Paints the current top-level state. Menu pages and play phases are handed to paintState and
     * paintPhase, and the font is set first for every branch.
     */
    protected final void paint(Graphics g) {
 
        g.setFont(font);
 
        switch (state) {
 
            case 0:
 
                g.setColor(16777215);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                // The logo state paints one white frame and then, from inside paint, switches to
                // the title, which loads the title images on the painting thread.
                switchState(2);
 
                break;
 
            case 1:
 
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.drawImage(menuImages[15], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                return;
 
            case 2:
 
                // In demo mode the title background and the scheduler's drawing replace the normal
                // title.
                if (world.demoMode) {
 
                    g.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
 
                    world.scheduler.draw(g);
 
                    break;
 
                }
 
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.drawImage(menuImages[5], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
 
                // The prompt image at (84, 260) blinks with a period of 3 paints, counted by
                // blinkTick.
                if (isBlinkOn(3)) {
 
                    g.drawImage(menuImages[7], 84, 260, Graphics.TOP | Graphics.LEFT);
 
                }
 
                blinkTick++;
 
                return;
 
            case 3:
 
                paintState(g);
 
                break;
 
            case 4:
 
                paintPhase(g);
 
                break;
 
            case 5:
 
                g.setColor(0);
 
                g.fillRect(0, 0, screenWidth, screenHeight);
 
                g.setColor(16777215);
 
                g.drawString("\u6E38\u620F\u6682\u505C", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
 
                // The second text bounces. Each paint moves it by 3 px on each axis, and a step
                // flips when the text reaches 0 or the far edge, measured with this string's width
                // and the font's height.
                pauseTextX += pauseDx;
 
                pauseTextY += pauseDy;
 
                if (pauseTextX <= 0) {
 
                    pauseDx = 3;
 
                }
 
                if (pauseTextX >= screenWidth - font.stringWidth("\u6309\u4EFB\u610F\u952E\u8FD4\u56DE")) {
 
                    pauseDx = -3;
 
                }
 
                if (pauseTextY <= 0) {
 
                    pauseDy = 3;
 
                }
 
                if (pauseTextY >= screenHeight - font.getHeight()) {
 
                    pauseDy = -3;
 
                }
 
                g.drawString("\u6309\u4EFB\u610F\u952E\u8FD4\u56DE", pauseTextX, pauseTextY, Graphics.TOP | Graphics.LEFT);
 
                return;
 
            case 6:
 
                try {
 
                    g.fillRect(0, 0, screenWidth, screenHeight);
 
                    g.setColor(0);
 
                    // Fill width is width * loadProgress / 200, computed in integer steps. For
                    // example, a 200 px bar at progress 100 gives 200 * 1000 / 200 = 1000, then
                    // 1000 * 100 / 1000 = 100 px.
                    int progressWidth = loadImages[0].getWidth() * 1000 / 200 * loadProgress / 1000;
 
                    int barWidth = loadImages[2].getWidth();
 
                    int barX = (screenWidth - loadImages[0].getWidth()) / 2;
 
                    int barY = screenHeight - 20;
 
                    int height = loadImages[0].getHeight();
 
                    g.drawImage(loadImages[0], barX, barY, Graphics.TOP | Graphics.LEFT);
 
                    // The fill image is clipped to the progress width over the empty bar. The
                    // marker piece sits 21 px above, and its x follows progressWidth.
                    GameUtils.drawClipped(g, 0, 0, progressWidth, height, barX, barY, 0, loadImages[1]);
 
                    GameUtils.drawClipped(g, 0, 0, progressWidth, 
 
                            loadImages[2].getHeight(), progressWidth - 15, barY - 21, 0, loadImages[2]);
 
                } catch (Exception err) {
 
                    err.printStackTrace();
 
                }
 
                break;
 
        }
 
    }
 

    /**
     * Loop body for one frame: act on keys for the current state, call updateScene, paint
     * synchronously with repaint and serviceRepaints, then sleep to fill 80 ms. Each frame sits in
     * its own try block, so one exception is printed and the loop carries on. notifyDestroyed is
     * called once running is false.
     */
    public final void run() {
 
        while (running) {
 
            try {
 
                long frameStart = System.currentTimeMillis();
 
                switch (state) {
 
                    case 1:
 
                        // Confirm turns sound on, starts channel 0 and applies the current volume.
                        // Back mutes channels 0 and 2. Both then go to the logo state, which
                        // passes on to the title.
                        if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                            sound.playMusic(0);
 
                            sound.setVolume(0, sound.volume);
 
                            sound.setVolume(2, sound.volume);
 
                            soundEnabled = true;
 
                            switchState(0);
 
                        } else if (isKeyTapped(8192)) {
 
                            soundEnabled = false;
 
                            sound.setVolume(0, 0);
 
                            sound.setVolume(2, 0);
 
                            switchState(0);
 
                        }
 
                        break;
 
                    case 2:
 
                        // While world.demoMode is set, input goes to the scheduler. Otherwise any
                        // key opens the main menu.
                        if (world.demoMode) {
 
                            world.scheduler.checkTrigger();
 
                        } else if (hasPendingKey()) {
 
                            resetKeys();
 
                            loadSceneImages(0);
 
                            switchState(3);
 
                        }
 
                        break;
 
                    case 3:
 
                        switch (subState) {
 
                            case 0:
 
                                // While the no-record notice is up, only back is acted on, and it
                                // simply hides the notice.
                                if (noRecordShown) {
 
                                    if (isKeyTapped(8192)) {
 
                                        noRecordShown = false;
 
                                    }
 
                                    break;
 
                                }
 
                                // Up and down wrap through the six entries, 0 to 5.
                                if (isKeyTapped(1)) {
 
                                    menuCursor = menuCursor != 0
 
                                                        ? menuCursor - 1
 
                                                        : 5;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(2)) {
 
                                    menuCursor = menuCursor != 5
 
                                                        ? menuCursor + 1
 
                                                        : 0;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                                    switch (menuCursor) {
 
                                        // Entry 0 starts a new game from level 0 and opens the
                                        // selection page. Entry 1 loads a save and goes to the map
                                        // through the loading screen, or shows the notice if there
                                        // is none. Entries 2 to 5 open the volume, about,
                                        // publisher and quit pages.
                                        case 0:
 
                                            world.level = 0;
 
                                            loadSceneImages(1);
 
                                            break;
 
                                        case 1:
 
                                            if (saveManager.load()) {
 
                                                System.out.println("game.smallScene = " + world.level);
 
                                                onSceneEvent(1);
 
                                                switchState(4);
 
                                            } else {
 
                                                noRecordShown = true;
 
                                            }
 
                                            break;
 
                                        case 2:
 
                                            loadSceneImages(3);
 
                                            break;
 
                                        case 3:
 
                                            loadSceneImages(4);
 
                                            break;
 
                                        case 4:
 
                                            loadSceneImages(5);
 
                                            break;
 
                                        case 5:
 
                                            loadSceneImages(6);
 
                                            break;
 
                                        default:
 
                                            break;
 
                                    }
 
                                }
 
                                break;
 
                            case 1:
 
                                // On the selection page, up or left moves back and down or right
                                // moves forward, wrapping through 0 to 2.
                                if (isKeyTapped(1)) {
 
                                    menuCursor = menuCursor != 0
 
                                                        ? menuCursor - 1
 
                                                        : 2;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(2)) {
 
                                    menuCursor = menuCursor != 2
 
                                                        ? menuCursor + 1
 
                                                        : 0;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(4)) {
 
                                    menuCursor = menuCursor != 0
 
                                                        ? menuCursor - 1
 
                                                        : 2;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(8)) {
 
                                    menuCursor = menuCursor != 2
 
                                                        ? menuCursor + 1
 
                                                        : 0;
 
                                    break;
 
                                }
 
                                if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                                    // The choice is reversed into a lane number, 2 - menuCursor,
                                    // and the lane preview page (12) opens.
                                    switch (menuCursor) {
 
                                        case 0:
 
                                            lane = 2;
 
                                            loadSceneImages(12);
 
                                            break;
 
                                        case 1:
 
                                            lane = 1;
 
                                            loadSceneImages(12);
 
                                            break;
 
                                        case 2:
 
                                            lane = 0;
 
                                            loadSceneImages(12);
 
                                            break;
 
                                        default:
 
                                            break;
 
                                    }
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(0);
 
                                }
 
                                break;
 
                            case 2:
 
                                if (isKeyTapped(4096)) {
 
                                    loadSceneImages(12);
 
                                } else if (isKeyTapped(8192)) {
 
                                    // the back key is only consumed here
 
                                }
 
                                break;
 
                            case 3:
 
                                if (isKeyTapped(8192)) {
 
                                    loadSceneImages(0);
 
                                } else if (isKeyTapped(1) || isKeyTapped(2)) {
 
                                    // up and down are consumed without effect
 
                                } else if (isKeyTapped(4)) {
 
                                    // Same volume control as the pause panel, except that
                                    // restoring sound restarts channel 0, the menu music.
                                    int volume = sound.volume - 10;
 
                                    sound.setVolume(0, volume);
 
                                    sound.setVolume(1, volume);
 
                                    sound.setVolume(2, volume);
 
                                } else if (isKeyTapped(8)) {
 
                                    int volume = sound.volume + 10;
 
                                    sound.setVolume(0, volume);
 
                                    sound.setVolume(1, volume);
 
                                    sound.setVolume(2, volume);
 
                                    if (!soundEnabled && sound.volume > 0) {
 
                                        soundEnabled = true;
 
                                        sound.playMusic(0);
 
                                    }
 
                                }
 
                                break;
 
                            case 4:
 
                                if (isKeyTapped(1)) {
 
                                    aboutScroll = clampStep(aboutScroll, 0, 
 
                                            aboutLines.length - visibleLines, 1);
 
                                } else if (isKeyTapped(2)) {
 
                                    aboutScroll = clampStep(aboutScroll, 0, 
 
                                            aboutLines.length - visibleLines, 2);
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(0);
 
                                }
 
                                break;
 
                            case 5:
 
                                if (isKeyTapped(1)) {
 
                                    helpScroll = clampStep(helpScroll, 0, 
 
                                            helpLines.length - helpVisible, 1);
 
                                } else if (isKeyTapped(2)) {
 
                                    helpScroll = clampStep(helpScroll, 0, 
 
                                            helpLines.length - helpVisible, 2);
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(0);
 
                                }
 
                                break;
 
                            case 6:
 
                                if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                                    // Confirming quit ends the loop after this frame, and the loop
                                    // then calls notifyDestroyed.
                                    running = false;
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(0);
 
                                }
 
                                break;
 
                            case 8:
 
                                if (isKeyTapped(8192)) {
 
                                    loadSceneImages(7);
 
                                }
 
                                break;
 
                            case 11:
 
                                // Left and right move through all 15 cells, wrapping from 0 to 14
                                // and back and crossing rows. Up and down move by a whole row of 5
                                // and stop at the top and bottom rows.
                                if (isKeyTapped(4)) {
 
                                    gridCursor = gridCursor != 0
 
                                                        ? gridCursor - 1
 
                                                        : 14;
 
                                } else if (isKeyTapped(8)) {
 
                                    gridCursor = gridCursor != 14
 
                                                        ? gridCursor + 1
 
                                                        : 0;
 
                                }
 
                                if (isKeyTapped(1)) {
 
                                    if (gridCursor > 4) {
 
                                        if (gridCursor > 4 && gridCursor <= 9) {
 
                                            gridCursor -= 5;
 
                                        } else if (gridCursor > 9 && gridCursor <= 14) {
 
                                            gridCursor -= 5;
 
                                        }
 
                                    }
 
                                } else if (isKeyTapped(2)) {
 
                                    if (gridCursor <= 4) {
 
                                        gridCursor += 5;
 
                                    } else if (gridCursor > 4 && gridCursor <= 9) {
 
                                        gridCursor += 5;
 
                                    } else if (gridCursor > 9 && gridCursor <= 14) {
 
                                    }
 
                                } else if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                                    // confirm keys are consumed without effect
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(1);
 
                                }
 
                                break;
 
                            case 12:
 
                                // Confirm on the lane preview starts play at phase 0 through the
                                // loading screen. Back returns to the selection page.
                                if (isKeyTapped(4096) || isKeyTapped(16)) {
 
                                    onSceneEvent(0);
 
                                    switchState(4);
 
                                } else if (isKeyTapped(8192)) {
 
                                    loadSceneImages(1);
 
                                }
 
                                break;
 
                        }
 
                        break;
 
                    case 4:
 
                        handleGameInput();
 
                        break;
 
                    case 5:
 
                        // Any mapped key leaves the pause screen. Play (4) is restored by setting
                        // state directly, which skips the loading screen and keeps the world as it
                        // was, and its music restarts. Other states are re-entered through
                        // switchState, which reloads their images.
                        if (hasPendingKey()) {
 
                            if (pendingState == 4) {
 
                                state = 4;
 
                                if (soundEnabled) {
 
                                    sound.playMusic(1);
 
                                                                        sound.setVolume(1, sound.volume);
 
                                }
 
                            } else {
 
                                switchState(pendingState);
 
                            }
 
                            // Clearing the keys keeps the key that resumed the game from also
                            // acting on the restored screen.
                            resetKeys();
 
                        }
 
                        break;
 
                }
 
                updateScene();
 
                repaint();
 
                serviceRepaints();
 
                // Wraps the frame count so that it never grows without bound.
                if (++frameCounter > 10000) {
 
                    frameCounter = 0;
 
                }
 
                long elapsed = System.currentTimeMillis() - frameStart;
 
                Thread.yield();
 
                // Each frame takes at least 80 ms, about 12 frames a second. For example, a 30 ms
                // frame sleeps 50 ms, and a frame over budget sleeps 1 ms so that other threads
                // still run.
                if (elapsed < 80L) {
 
                    Thread.sleep(80L - elapsed);
 
                } else {
 
                    Thread.sleep(1L);
 
                }
 
            } catch (Exception err) {
 
                err.printStackTrace();
 
            }
 
        }
 
        midlet.notifyDestroyed();
 
    }
 

    private void showDialog() {
 
        int debugStep = 0;
 
        try {
 
            if (0 <= 0 * (dialogLimit + 1)) {
 
                dialogIndex = -1;
 
            } else {
 
                dialogIndex = 0 - 1;
 
            }
 
            debugStep = 1;
 
            dialogLines[dialogIndex].length();
 
        } catch (Exception ex) {
 
            System.out.println("dialog  error = " + ex + debugStep);
 
        }
 
    }
 

    /**
     * Splits text into lines no wider than maxWidth. It breaks at a newline when the text before
     * it fits, and otherwise at the widest prefix that fits. The search starts from the previous
     * line's length, so lines of similar width need few steps. Any exception stops the split and
     * returns the lines collected so far.
     */
    private static String[] wrapText(String text, Font font, int maxWidth) {
 
        Vector<String> lines = new Vector<String>();
 
        String remaining = text;
 
        int defaultBreak = 1;
 
        int i = 0;
 
        try {
 
            while (!remaining.equals("")) {
 
                int nextBreak;
 
                // A newline is used only if the text before it fits the width. A newline at index
                // 0 gives an empty line, which is then dropped below.
                if ((nextBreak = remaining.indexOf("\n")) > 0 && 
 
                        font.stringWidth(remaining.substring(0, nextBreak)) >= maxWidth) {
 
                    nextBreak = -1;
 
                }
 
                if (nextBreak == -1) {
 
                    // When the previous line's length is longer than what is left, the rest of the
                    // text becomes the final line.
                    if (defaultBreak > remaining.length()) {
 
                        nextBreak = remaining.length();
 
                    } else {
 
                        nextBreak = defaultBreak;
 
                        // If the guessed prefix is too wide the search moves left, otherwise
                        // right, until the prefix fits and one more character would not. For
                        // example, with 12 px characters and maxWidth 190, the search stops at 15
                        // characters (180 px), because 16 would be 192 px.
                        int dir = font.stringWidth(remaining.substring(0, nextBreak)) > maxWidth ? -1 : 1;
 
                        // The bound test guards substring(0, nextBreak + 1), and reaching the end
                        // of the text stops the search.
                        if (nextBreak < remaining.length()) {
 
                            while (font.stringWidth(remaining.substring(0, nextBreak)) > maxWidth || 
 
                                    font.stringWidth(remaining.substring(0, nextBreak + 1)) <= maxWidth) {
 
                                nextBreak += dir;
 
                                if (nextBreak == remaining.length()) {
 
                                    break;
 
                                }
 
                            }
 
                        }
 
                    }
 
                }
 
                // The chosen length becomes the starting guess for the next line.
                defaultBreak = nextBreak;
 
                lines.addElement(remaining.substring(0, defaultBreak));
 
                if (defaultBreak == remaining.length()) {
 
                    remaining = "";
 
                } else {
 
                    remaining = remaining.substring(defaultBreak);
 
                    // A newline that ended a line is removed, so the next line does not start with
                    // it.
                    if (remaining.substring(0, 1).equals("\n")) {
 
                        remaining = remaining.substring(1);
 
                    }
 
                }
 
            }
 
        } catch (Exception err) {
 
            err.printStackTrace();
 
        }
 
        String[] result = new String[lines.size()];
 
        lines.copyInto(result);
 
        return result;
 
    }
 

    /**
     * Blinks with on and off spans of period ticks each. blinkTick wraps at 2 * period, and the
     * first period ticks are on. For period 3, ticks 0, 1 and 2 are on, 3, 4 and 5 are off, and 6
     * wraps to 0. The counter is advanced by the pages that call this.
     */
    static boolean isBlinkOn(int period) {
 
        if (blinkTick >= period << 1) {
 
            blinkTick = 0;
 
        }
 
        if (blinkTick / period % 2 == 0) {
 
            return true;
 
        }
 
        return false;
 
    }
 

    /**
     * Draws a small arrow of three lines, 1, 3 and 5 px long, with its tip at (x, y). Direction 0
     * points up, 1 down, 2 left and 3 right. It blinks with isBlinkOn(3) on top of any blink check
     * the caller makes.
     */
    private static void drawArrow(Graphics g, int x, int y, int direction, int color) {
 
        g.setClip(0, 0, screenWidth, screenHeight);
 
        g.setColor(color);
 
        if (isBlinkOn(3)) {
 
            switch (direction) {
 
                case 0:
 
                    for (int i = 0; i < 3; i++) {
 
                        g.drawLine(x - i, y + i, x + i, y + i);
 
                    }
 
                    break;
 
                case 1:
 
                    for (int i = 0; i < 3; i++) {
 
                        g.drawLine(x - i, y - i, x + i, y - i);
 
                    }
 
                    break;
 
                case 2:
 
                    for (int i = 0; i < 3; i++) {
 
                        g.drawLine(x + i, y - i, x + i, y + i);
 
                    }
 
                    break;
 
                case 3:
 
                    for (int i = 0; i < 3; i++) {
 
                        g.drawLine(x - i, y - i, x - i, y + i);
 
                    }
 
                    break;
 
            }
 
        }
 
    }
 

    /**
     * Fills every empty slot of gameImages from /res/game/0.png to 11.png. It is the only loader
     * in this class for the slots outside 3 to 7.
     */
    public final void loadGameImages() {
 
        for (int i = 0; i < gameImages.length; i++) {
 
            if (gameImages[i] == null) {
 
                gameImages[i] = GameUtils.loadImage("/res/game/" + i + ".png");
 
            }
 
        }
 
    }
 

    /**
     * Returns the index of the first sprite whose action is -1, or -1 when there is none. Elements
     * are read in order, so a null element before a free one throws NullPointerException.
     */
    static int findInactiveSlot(Sprite[] sprites) {
 
        for (int i = 0; i < sprites.length; i++) {
 
            if (sprites[i].action == -1) {
 
                return i;
 
            }
 
        }
 
        return -1;
 
    }
 
}
