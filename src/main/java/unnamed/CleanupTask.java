/*
 * When the static action is 4, run collects garbage, refreshes the game and reloads the canvas
 * images, then clears the static running flag.
 */
package unnamed;

public class CleanupTask implements Runnable 
{
	public static boolean running;
	public static int action;
	private GameScreen canvas;
	public CleanupTask(GameScreen canvas)
	{
		this.canvas = canvas;
	}
	
	
	public final void run() 
	{
		try
		{
			switch (action)
			{
			case 4:
				System.gc();
				GameScreen.refreshGame();
				
				canvas.loadGameImages();
				System.gc();
				System.gc();
				break;
			}
				// An exception skips this line, so running stays true after a failed step.
				running = false;
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
