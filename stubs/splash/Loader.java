/*
 * Stand-in for the splash/loader screen library that gm2010 shows before the game. The real
 * library is outside code that is not available; this plain replacement shows its own screen in
 * the colours it is given, and the first key press finishes it and runs the callback.
 */
package splash;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Loader extends Canvas {

    private boolean finished;
    private int titleBackground, titleText, textBackground, textColor, buttonBackground, buttonText;
    private Runnable callback;
    private Displayable next;
    private Display display;

    /** The flag is accepted and not used: the stand-in always waits for a key. */
    public Loader(boolean flag) {
        setFullScreenMode(true);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitleColors(int background, int text) {
        titleBackground = background;
        titleText = text;
    }

    public void setTextColors(int background, int text) {
        textBackground = background;
        textColor = text;
    }

    public void setButtonColors(int background, int text) {
        buttonBackground = background;
        buttonText = text;
    }

    /** Shows this screen; after the callback, next is shown when it is not null. */
    public void show(Displayable next, Runnable callback, MIDlet midlet) {
        this.next = next;
        this.callback = callback;
        display = Display.getDisplay(midlet);
        display.setCurrent(this);
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        g.setColor(textBackground);
        g.fillRect(0, 0, w, h);
        g.setColor(titleBackground);
        g.fillRect(0, 0, w, 24);
        g.setColor(titleText);
        g.drawString("Loader", w / 2, 4, Graphics.TOP | Graphics.HCENTER);
        g.setColor(textColor);
        g.drawString("Press any key", w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(buttonBackground);
        g.fillRect(0, h - 24, w, 24);
        g.setColor(buttonText);
        g.drawString("OK", w / 2, h - 20, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) {
            callback.run();
        }
        if (next != null) {
            display.setCurrent(next);
        }
    }
}
