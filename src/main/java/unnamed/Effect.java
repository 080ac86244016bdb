/*
 * Actor that loads two images, /res/b/0.png and /res/b/1.png, and takes its size from the first
 * one. It starts at x 0, at the backdrop's offsetY, with 1000 hp. It counts as active while action
 * is not -1: the constructor sets action 0 through changeAction, and reset turns it off again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Effect extends Actor 
{
	Image[] images;

	public Effect(BattleScene game)
	{
		super(game);
		this.images = new Image[2];
		// Action must be -1 first, or changeAction(0) would see the same action and return early.
		this.action = -1;
		this.posX = 0;
		this.posY = game.backdrop.offsetY;
		for (int i = 0; i < this.images.length; i++) {
			if (this.images[i] == null)
				this.images[i] = GameUtils.loadImage("/res/b/" + i + ".png");
		}
		this.width = this.images[0].getWidth();
		this.height = this.images[0].getHeight();
		changeAction(0);
		this.hp = 1000;
		this.maxHp = this.hp;
	}

	
	public final void setVelocity(int velX, int velY)
	{
		this.velX = velX;
		this.velY = velY;

	}
	public final void changeAction(int action) {
		if (action == this.action){
			return;
		}
		switch (action) {
		case 0:
			this.frameIndex = 0;
			break;
		}
		this.action = action;
	}

	
	/**
	 * posX is the horizontal centre and posY the bottom; e.g. posX 50, posY 100, width 20 and
	 * height 30 give 40, 70, 20, 30.
	 */
	public final int[] getBodyRect() {
		int[] rect = new int[4];
		rect[0] = this.posX - (this.width >> 1);
		rect[1] = this.posY - this.height;
		rect[2] = this.width;
		rect[3] = this.height;
		return rect;
	}

	public final void reset() {
		this.action = -1;
	}

	public final boolean isActive() {
		return this.action != -1;
	}
}
