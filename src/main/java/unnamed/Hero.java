/*
 * The player character, driven once per frame by update. update first applies any pending hit in
 * stats, then lets script choose an action through changeAction, then advances the current state
 * and finally hands the hero to the scene's collision processing. changeAction sets velocity,
 * plays sound or launches projectiles from the scene's shared pool, and resets the animation
 * frame. render draws the sprite, then either a dashed aim line (kind 0) or a health bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 游戏主角 */
public class Hero extends Actor 
{
	static int templateLength;
	static short[][] templates;

	/** 动画帧序列 */
	private int[] frameSequence = { 5, 6, 7, 8 };

	/**
	 * sequenceIndex steps through frameSequence each time a state 7 or 8 animation ends and wraps
	 * to 0 at its length; sequenceCount counts those steps and is cleared with it.
	 */
	private int sequenceIndex, sequenceCount;

	/**
	 * Read by update's script 0 and 1 to choose between attacking and walking.
	 */
	boolean enemyNear, enemyInRange;

	/**
	 * The launch and aim points are used by kind 0 shots and by render's aim line.
	 */
	int aimX = 0, aimY = 0, launchOffsetX = 9, launchOffsetY = -16, launchX = 0,
			launchY = 0;

	/**
	 * 构造函数
	 */
	public Hero(BattleScene game) {
		super(game);
		this.action = -1;
		// Starting in state 4 means update skips scripted actions until consumeEndFlag leads to
		// reset, and changeAction(4) is ignored meanwhile.
		this.state = 4;
	}

	/**
	 * 改变主角动作
	 */
	public final void changeAction(int action) {
		// Asking for the current state does nothing, so the per-frame script calls don't restart
		// the animation; a negative actionIds entry also refuses the action.
		if (action == this.state || actionIds[action] < 0){
			return;
		}
		animationEnded = false;
		boolean success = true;

		switch (action) {
		case 0:
			setVelocity(0, 0);
			break;
		case 1:
			setVelocity(walkSpeed, 0);
			break;
		case 2:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			break;
		case 3:
			// A running countdown is kept; only a zero timer starts a new one of 2.
			if (timer == 0) {
				this.timer = 2;
			}
			setVelocity(velX, velY);
			break;
		case 4:
			System.out.println("HERO DEAD!!!!!!!!!");
			if (consumeEndFlag())
				reset();
			break;
		case 5:
			// SoundPlayer.playSound ignores both arguments and plays its one-shot slot 2.
			GameScreen.sound.playSound(2, 1);
			break;
		case 6:
			if (kind == 0) {
				int projectileType = 0;
				// Types 1, 10 and 20 pick projectile ids 0, 1 and 2; any other type uses 0.
				if (type == 1){
					projectileType = 0;
				} else if (type == 10){
					projectileType = 1;
				} else if (type == 20){
					projectileType = 2;
				}
				Projectile projectile;
				int projectileSlot;
				// findInactiveSlot gives -1 when every projectile is busy, and the shot is then
				// dropped.
				if ((projectileSlot = GameScreen.findInactiveSlot(game.projectiles)) >= 0) {
					// Example: launchX 30 and aimX -10 gives aimX 30, so aimX is never smaller
					// than launchX in magnitude.
					if (Math.abs(aimX) < launchX)
						aimX = launchX;
					projectile = game.projectiles[projectileSlot];
					projectile.launch(projectileType, 0, launchX, launchY, 0, aimX,aimY, 0);
				}
			}
			// These launches ignore kind: types 7, 17 and 27 fire id 3, type 3 fires id
			// 4, each from 5 px above the hero.
			int projectileSlot;
			if ((type == 17 || 
				  type == 7 ||
				 (type == 27)) && ((projectileSlot =

					GameScreen.findInactiveSlot(game.projectiles)) >= 0)) {
				Projectile projectile = game.projectiles[projectileSlot];
				projectile.launch(
						3,
						0, this.posX, this.posY - 5, 0, 0, 0, 0);
			}
			if (type == 3
					&& ((projectileSlot = GameScreen
							.findInactiveSlot(game.projectiles)) >= 0)) {
				Projectile projectile = game.projectiles[projectileSlot];
				projectile.launch(
						4,
						0, this.posX, this.posY - 5, 0, 0, 0, 0);
			}
			break;
		case 13:
			setVelocity(0, 0);
			break;
		default: // 未知状态
			success = false;
			System.out.println("No such Action!!   :" + action);
			break;
		}

		// An unknown action leaves state and frameIndex unchanged.
		if (success) {
			frameIndex = 0;
			state = action;
		}
	}

	/**
	 * 重置动画帧序列
	 */
	private void resetSequence() {
		sequenceCount = 0;
		sequenceIndex = 0;
	}

	/**
	 * 刷新主角状态
	 */
	public final void update() 
	{
		int effectSlot;
		// stats holds a pending hit: index 2 is the facing, 3 the damage, 4 the reaction. It is
		// cleared once applied, so each hit counts once; while the hero is in state 2 the hit
		// waits.
		if (this.stats != null) {
			if (this.state != 2) {
				int hitFacing = stats[2];
				int damage = stats[3];
				int hitReaction = stats[4];
				if ((effectSlot = GameScreen.findInactiveSlot(this.game.effects)) != -1) { // 闲置的特效存档
					Effect2 activeEffect = this.game.effects[effectSlot];
					activeEffect.start(effectSlot, 0,
									0, hitFacing, this.posX, this.posY);
				}
				// A random extra from GameUtils.randomInt(3) is added to the damage and taken off
				// as negative health.
				addHealth(-(damage + GameUtils.randomInt(3)));

				// Only reaction 0 changes the action; any other value just takes the damage.
				switch (hitReaction)
				{
				case 0:
					if (this.hp <= 0) {
						changeAction(4);
					}else{
						changeAction(2);
					}
					break;
				}
				stats = null;
			}
		}
		if (this.state != 4 && !this.game.demoMode) {
			switch (this.script) {
			case 0:
				if (enemyNear)
					changeAction(5);
				else changeAction(1);
				break;
			case 1:
				if (enemyInRange) {
					// Firing at an enemy in range happens only on even frames, halving the rate.
					if (this.game.frameCounter % 2 == 0) {
						changeAction(6);
					}
				} else {
					changeAction(1);
				}
				break;
			}
		}

		switch (this.state) { // 根据当前状态，刷新主角状态
		case 0:
			if (consumeEndFlag()) {
				frameIndex = 0;
			}
			break;
		case 1:
			posX += velX;
			posY += velY;

			// Position is clamped to x 0 to screenWidth - 20 and y 0 to screenHeight.
			if (posX <= 0) {
				posX = 0;
			} else if (posX >= GameScreen.screenWidth - 20) {
				posX = GameScreen.screenWidth - 20;
			}
			if (posY <= 0) {
				posY = 0;
			} else if (posY >= GameScreen.screenHeight) {
				posY = GameScreen.screenHeight;
			}

			if (consumeEndFlag()) {
				changeAction(0);
			}
			break;
		case 2:
			if (consumeEndFlag()) {
				changeAction(0);
			}
			break;
		case 4:
			if (consumeEndFlag()) {
				reset();
			}
			break;
		case 5:
			if (consumeEndFlag()) {
				changeAction(0);
			}
			break;
		case 6:
			if (consumeEndFlag()) {
				// After a kind 0 shot the hero goes to state 13, which loops its animation until
				// the script asks for another action.
				if (kind == 0) {
					changeAction(13);
					break;
				}
				changeAction(0);
			}
			break;
		case 7:
			if (consumeEndFlag()) {
				changeAction(0);
				this.sequenceIndex += 1;
				if (this.sequenceIndex >= frameSequence.length) {
					resetSequence();
				}
				this.sequenceCount += 1;
			}
			break;
		case 8:
			if (consumeEndFlag()) {
				changeAction(0);
				this.sequenceIndex += 1;
				if (this.sequenceIndex >= frameSequence.length) {
					resetSequence();
				}
				this.sequenceCount += 1;
			}
			break;
		case 9:
			if (consumeEndFlag()) {
				changeAction(0);
			}
			break;
		case 12: // 镜头跟随主角滚动
			// The camera keeps the hero between one third and two thirds of the screen width and
			// between 4/6 and 5/6 of its height. Each frame it scrolls by the distance outside
			// that band divided by the frame count, at least 1. E.g. width 240, scrollX 0, posX
			// 40: the band starts at 80, so with 4 frames the scroll is -10.
			int frameCount = this.frameIndices[this.actionIds[this.state]].length;
			int hero_xOffset = 0, hero_yOffset = 0;

			if (this.posX < this.game.scrollX + this.game.screenWidth / 3) {
				if ((hero_xOffset = -Math.abs(this.posX - this.game.scrollX
						- this.game.screenWidth / 3)
						/ frameCount) == 0)
					hero_xOffset = -1;
			} else if (this.posX > this.game.scrollX
					+ (this.game.screenWidth / 3 << 1)) {
				if ((hero_xOffset = Math.abs(this.posX - this.game.scrollX
						- (this.game.screenWidth / 3 << 1))
						/ frameCount) == 0)
					hero_xOffset = 1;
			}
			if (this.posY < this.game.scrollY
					+ (this.game.screenHeight / 6 << 2)) {
				if ((hero_yOffset = -Math.abs(this.posY - this.game.scrollY
						- (this.game.screenHeight / 6 << 2))
						/ frameCount) == 0)
					hero_yOffset = -1;
			} else if (this.posY > this.game.scrollY
					+ this.game.screenHeight / 6 * 5) {
				if ((hero_yOffset = Math.abs(this.posY - this.game.scrollY
						- this.game.screenHeight / 6 * 5)
						/ frameCount) == 0)
					hero_yOffset = 1;
			}

			this.game.scroll(hero_xOffset, hero_yOffset);
			if (consumeEndFlag()) {
				changeAction(0);
			}
			break;
		case 13:
			if (consumeEndFlag()) {
				frameIndex = 0;
			}
			break;
		}
		// Collisions are processed after the movement of this frame.
		game.collisions.process(this);
	}

	
	public final void render( Graphics g)
	{
		draw(g);
		
		// The clip is reset after draw, so the aim line and health bar can use the whole screen.
		g.setClip( 0, 0, game.screenWidth, game.screenHeight );
		
		if ( kind == 0 )
		{
			
			
			g.setColor(0xFF0000);
			int x0 = launchX; 
			int len = Math.abs(launchX - aimX);
			// Integer steps of a twentieth of the distance; 22 steps, every even one drawn,
			// overshoot the aim. Example: launchX 0, aimX 100 gives a step of 5 and reaches 110.
			// Distances under 20 give a step of 0.
			int ofx = len/20;
			int y0 = launchY; 
			len = Math.abs(launchY - aimY);
			int ofy = len/20;
			int cnt = 22;
			for(int i=0;i<cnt ;i++)
			{
				if(i%2==0)
				{
					g.drawLine(x0+i*ofx,y0+i*ofy,x0+i*ofx+ofx,y0+i*ofy+ofy);
				}
			}
			g.fillArc(x0+ofx*(cnt-1), y0+ofy*(cnt-1), 5, 5, 0, 360);
			// While kind is 0 the health bar is not drawn.
			return;
		}
		if ( !game.demoMode )
		{
			g.setClip( 0, 0, game.screenWidth, game.screenHeight );
			g.setColor( 0 );
			// Black 25 by 5 frame 8 px above the head; the red fill is 23 * hp / maxHp wide, e.g.
			// hp 50 of 100 gives 11.
			g.fillRect( posX - 12, posY - height - 8, 25, 5 );

			g.setColor( 0xff0000 );
			g.fillRect( posX - 11, posY - height - 8 + 1, 23 * hp / maxHp, 3 );
		}
	}
}
