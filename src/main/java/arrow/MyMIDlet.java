/*
 * Base MIDlet that shows one GameScreen. startApp builds the canvas only once, keeps it in a
 * static field, makes it current on the display and prints the device's platform properties.
 * old_init clears both static references and stores this MIDlet, so the next startApp builds a new
 * GameScreen; gm2010 calls old_init right before startApp.
 */
package arrow;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class MyMIDlet  extends MIDlet {
	private static MIDlet midlet;
    private static GameScreen gameCanvas;
    
    
    
    /**
     * Drops any canvas left in the static fields and records this MIDlet in midlet.
     */
    public void old_init(){
        midlet = null;
        gameCanvas = null;
    	midlet = this;
    }
           
    

    protected void destroyApp(boolean  unconditional){
    	
    }
    public void pauseApp() {
	}

	public void startApp() {
		// The canvas is null only on the first start or after old_init, so resuming after a pause
		// shows the same canvas again.
		if(gameCanvas==null) {
			gameCanvas = new GameScreen(this);
		}		
		Display.getDisplay(this).setCurrent(gameCanvas);
        System.out.println("===========================");
        System.out.println(System.getProperty("microedition.profiles"));
        System.out.println(System.getProperty("microedition.configuration"));
        System.out.println(System.getProperty("microedition.locale"));
        System.out.println(System.getProperty("microedition.platform"));
        System.out.println(System.getProperty("microedition.encoding"));
        System.out.println("===========================");
	}
}
