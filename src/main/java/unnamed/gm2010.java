/*
 * MIDlet entry that shows a splash Loader before the game. If the loader isn't finished, it is
 * shown and its callback starts the game; otherwise the game starts at once. invokeStartApp clears
 * the display, resets MyMIDlet's static state and runs the base startApp. startApp and pauseApp do
 * nothing while loading, and an exception in the constructor ends the MIDlet.
 */
package unnamed;

import arrow.MyMIDlet;

import javax.microedition.lcdui.Display;

import splash.Loader;

public class gm2010 extends MyMIDlet {

    private Loader loader;
    private static gm2010 instance;
    public gm2010() {
        try {
	    instance = this;
            loader = new Loader(false);
	    if (!loader.isFinished()) {
		loader.setTitleColors(0x0, 0xFFFFFF);
		loader.setTextColors(0, 0xFFFFFF);
		loader.setButtonColors(0, 0xFFFFFF);
		// 加载界面结束后启动游戏
		loader.show(null, new Runnable() {
		    public void run() {
		        invokeStartApp();
		    }
		}, instance);
	    } else {
	        // Clearing loader makes isLoading return false from now on.
	        loader = null;
		invokeStartApp();
	    }
        }
        catch (Exception e) {
	    notifyDestroyed();
        }
    }
    public void invokeStartApp() {
        Display.getDisplay(this).setCurrent(null);
	// old_init runs first, so the base startApp builds a new GameScreen.
	super.old_init();

	try {
	    super.startApp();
	} catch (Exception e) {
        }
    }
    public void startApp() {
         if (!isLoading())
         try {
             super.startApp();
         } catch (Exception e) {
         }
    }
    
    public void pauseApp() {
         if (!isLoading()) {
             try {
                 super.pauseApp();
             } catch (Exception e) {
             }
         }
    
    }
    public static boolean isLoading() {
        // Reads the static instance set in the constructor.
        if (instance.loader != null && !instance.loader.isFinished()) {
	    return true;
	} else {
	    return false;
	}
    }
    static gm2010 getInstance() {
        return instance;
    }
}
