package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet unnamed.gm2010 in MicroEmulator's headless mode inside the test JVM and plays it
 * as a user would: key codes go to the shown canvas's own keyPressed and keyReleased.
 */
final class Phone {
    static final int KEY_0 = 48, KEY_1 = 0x31, KEY_2 = 0x32, KEY_3 = 0x33, KEY_4 = 0x34, KEY_5 = 0x35, KEY_6 = 0x36,
            KEY_8 = 0x38, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Phone() {
    }

    /** Starts the MIDlet and waits for the loader screen that gm2010 puts up first. */
    static void start() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() != null) {
            return;
        }
        launch("unnamed.gm2010");
        waitFor("the loader screen", new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof splash.Loader;
            }
        });
    }

    /** Has the emulator start the named MIDlet class, as the platform does, on its own thread. */
    static void launch(final String midletClass) {
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                        midletClass});
            }
        });
        emulator.setDaemon(true);
        emulator.start();
    }

    static void startToTitle(int soundKey) throws Exception {
        start();
        toTitle(soundKey);
    }

    static void startToMenu(int soundKey) throws Exception {
        startToTitle(soundKey);
        toMenu();
    }

    /** Dismisses the loader and answers the sound prompt with the given key. */
    static void toTitle(int soundKey) throws Exception {
        press(KEY_5);
        waitForState(1);
        press(soundKey);
        waitFor("the title demo", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return intField("state") == 2 && world().demoMode;
            }
        });
    }

    /** Skips the three title demo rounds with the right soft key and opens the main menu. */
    static void toMenu() throws Exception {
        for (int round = 1; round <= 3; round++) {
            press(RIGHT_SOFT);
            final int next = round;
            waitFor("demo round " + next, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return round(world()) >= next;
                }
            });
        }
        press(KEY_1);
        waitForState(3);
    }

    /** From the main menu: new game, the nation on the given cursor, its map preview, the battle. */
    static void newGame(int nationCursor) throws Exception {
        press(KEY_5);
        waitFor("the nation page", subState(1));
        cursorTo(nationCursor);
        press(KEY_5);
        waitFor("the map preview", subState(12));
        press(KEY_5);
        waitForBattle(0);
    }

    /** Moves the shared menu cursor down, wrapping, until it is on the given entry. */
    static void cursorTo(int entry) throws Exception {
        while (intField("menuCursor") != entry) {
            press(KEY_8);
        }
    }

    static void waitForBattle(final int phase) throws Exception {
        waitFor("battle phase " + phase, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return intField("state") == 4 && intField("phase") == phase;
            }
        });
    }

    static Callable<Boolean> subState(final int subState) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return intField("subState") == subState;
            }
        };
    }

    /**
     * A battle of the given lane and level built as the game builds it (init, then reset), for
     * tests that drive it frame by frame instead of waiting for the frame loop. The game itself
     * stays at the sound prompt, where only the confirm and soft keys are read.
     */
    static BattleScene battle(int lane, int level) throws Exception {
        if (!(shown() instanceof GameScreen)) {
            start();
            press(KEY_1);
            waitForState(1);
        }
        GameScreen.lane = lane;
        BattleScene scene = new BattleScene((GameScreen) shown());
        scene.init();
        scene.level = level;
        scene.reset();
        return scene;
    }

    /** One frame of a running battle as GameScreen runs it: input, update, paint. */
    static void frame(BattleScene scene, Graphics g) {
        scene.update();
        scene.updateWave();
        scene.render(g);
    }

    static Graphics screen() {
        return Image.createImage(240, 320).getGraphics();
    }

    static Displayable shown() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key, holding it until the frame loop has taken it or half a second. */
    static void press(int keyCode) throws Exception {
        down(keyCode);
        long end = System.currentTimeMillis() + 500;
        while (((Integer) get("keyState")).intValue() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        up(keyCode);
        Thread.sleep(100);
    }

    static void down(int keyCode) throws Exception {
        key("keyPressed", keyCode);
    }

    static void up(int keyCode) throws Exception {
        key("keyReleased", keyCode);
    }

    private static void key(String handler, int keyCode) throws Exception {
        Canvas canvas = (Canvas) shown();
        Class<?> type = canvas.getClass();
        while (!declares(type, handler)) {
            type = type.getSuperclass();
        }
        Method method = type.getDeclaredMethod(handler, int.class);
        method.setAccessible(true);
        method.invoke(canvas, Integer.valueOf(keyCode));
    }

    private static boolean declares(Class<?> type, String handler) {
        try {
            type.getDeclaredMethod(handler, int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Reads a field of the shown GameScreen, such as state, subState, phase or world. */
    static Object get(String field) throws Exception {
        Field f = GameScreen.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(shown());
    }

    static int round(BattleScene world) throws Exception {
        Field f = Scheduler.class.getDeclaredField("round");
        f.setAccessible(true);
        return f.getInt(world.scheduler);
    }

    static int intField(String field) throws Exception {
        return ((Integer) get(field)).intValue();
    }

    static BattleScene world() throws Exception {
        return (BattleScene) get("world");
    }

    static void waitForState(final int state) throws Exception {
        waitFor("GameScreen state " + state, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return intField("state") == state;
            }
        });
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call().booleanValue()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
