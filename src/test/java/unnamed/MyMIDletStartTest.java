/*
 * Launches arrow.MyMIDlet through the emulator, as the platform would, and waits until its display
 * shows a GameScreen.
 */
package unnamed;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MyMIDletStartTest {

    @Test
    public void platformStartOfTheWrappedMidletShowsTheGameScreen() throws Exception {
        Phone.launch("arrow.MyMIDlet");
        Phone.waitFor("the game screen", new Callable<Boolean>() {
            public Boolean call() {
                return Phone.shown() instanceof GameScreen;
            }
        });
    }
}
