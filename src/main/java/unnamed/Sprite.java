package unnamed;

/** 角色类基类 */
public class Sprite
{
	BattleScene game;

	int action;

	int nextAction;

	boolean flipped;

	int hurtTimer;

	int heading;

	int posX, posY;

	int width, height;

	int velX, velY, layer, lifeFrames, timer;

	/**
	 * Sprites start hidden until visible is set.
	 */
	boolean visible = false;

	public Sprite(BattleScene game){
		this.game = game;
	}
}
