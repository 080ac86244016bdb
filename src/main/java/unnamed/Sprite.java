/*
 * Base state shared by game characters: owning scene, action and frame, position, size, velocity
 * and visibility.
 */
package unnamed;

/** 角色类基类 */
public class Sprite
{
	BattleScene game;

	int action;

	int frameIndex;

	boolean animationEnded;

	int kind;

	int type;

	int posX, posY;

	int width, height;

	int velX, velY, facing, direction, timer;

	boolean visible = false;

	public Sprite(BattleScene game){
		this.game = game;
	}
}
