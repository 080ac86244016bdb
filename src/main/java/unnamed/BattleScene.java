/*
 * Runs one battle screen: each tick it moves towers, enemies, projectiles and the castle, spawns
 * enemies on a timed schedule, and charges skills that spend gold and then summon a tower. init()
 * or loadStage() must run first, because they fill the object pools, the static tables and the
 * resource cache that reset(), the spawn methods and every update and render loop read. Both spawn
 * methods fill a free pool slot using an actor record plus the cached animation data for its
 * resource id. The battle ends through canvas.onSceneEvent: 5 when the earned count reaches the
 * wave total, and 4 when the castle goes inactive.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Input is handled by update() and the simulation by updateWave(), which calls updateEntities()
 * itself; render() draws the result.
 */
public class BattleScene
{   
	/**
	 * Copied from GameScreen's static size in the constructor and used for HUD layout and
	 * clamping.
	 */
	public int screenWidth;
	public int screenHeight;
	public int scrollX,scrollY;
	
	/**
	 * Compared in updateWave against the sum of every enemy row's spawn limit, and zeroed by
	 * resetBattle.
	 */
	int earned;
	int tick;
	
	/**
	 * A fixed pool of 30 slots that spawnTower reuses through findInactiveSlot. The loops in
	 * update and render index every slot without a null check, so init or loadStage must fill it
	 * first.
	 */
	Hero[] towers=new Hero[30]; //An array to store the dynamic gameobjects 
	GameScreen canvas;
	
	/**
	 * True while skill i is charging. Index i lines up with skillTimers, skillDurations,
	 * skillCosts, skillTypes and skillStatus.
	 */
	private boolean[] skillActive=new boolean[9];
	/**
	 * Ticks since skill i was activated. render draws it as the slot's fill height.
	 */
	private int[] skillTimers=new int[9];
	private int[] skillDurations={80,80,90,30,120,140,160,180,200}; //ticks until the summon of a skill is ready
	/**
	 * A skill can only start when gold is at least its cost, and the cost is taken on the first
	 * charging tick. It is also printed over each unlocked slot.
	 */
	private int[] skillCosts={10,20,30,40,500,550,600,650,700};
	
	/**
	 * HUD images, loaded once by reset from /res/g/<index>.png. render uses indices 0 to 4 and 6
	 * to 8.
	 */
	Image[] images=new Image[9];
	
	
	private int[] slotX={0,22,45,67,92,120,149,177,205};
	/**
	 * The first four slots sit 6 px lower and are 24 px tall, while the last five are 30 px tall
	 * at 0, so every slot's bottom lands at y 30.
	 */
	private int[] slotBaseY={6,6,6,6,0,0,0,0,0};
	private int[] slotBarHeight={24,24,24,24,30,30,30,30,30};
	private int[] slotBarWidth={23,23,23,23,29,29,29,29,29,29};
	/**
	 * Width of the unlocked-slots bar, indexed by levelSlots[level]. For example, 2 shows the
	 * first 67 px, which covers slots 0 to 2.
	 */
	private int[] levelBarWidths={23,45,67,90,121,149,177,205,234,234};
	
	/**
	 * Sets up only the canvas link, the scheduler, the collision handler and the screen size. The
	 * pools and tables are still empty until init().
	 */
	public BattleScene(GameScreen canvas)
	{
		//All the initialization code is placed in init().
		this.canvas=canvas;
		this.scheduler=new Scheduler(this);
	
		screenWidth=GameScreen.screenWidth;
		screenHeight=GameScreen.screenHeight;
		scrollX=0;
		scrollY=0;
		
		this.collisions=new CollisionHandler(this);
	}
	
	
	
	/**
	 * Reads input once per tick: it moves the aim of towers in states 6 and 13, then starts any
	 * skill whose key was tapped.
	 */
	public final void update()
	{

		for(int i=0;i<towers.length;i++)
		{ 
		  	Hero tower;
		  	switch((tower =towers[i]).state)
		  	{
		  		case 6:
		  		
				// State 6 folds a negative aim back positive and then moves it 10 px toward 0 each
				// tick. For example, -50 becomes 50 and then 40, and it stops at 0.
				tower.aimX=Math.abs(tower.aimX);
				tower.aimX-=10;
				if(tower.aimX<0)tower.aimX=0;
				break;
				
				case 13:
				
			    // There is no break after this, so on the release tick the rest of case 13 still
			    // runs this tick.
			    if(GameScreen.consumeReleased(32)==true)
				tower.changeAction(6);
				
				// While the key is held, aimX grows by 10 per tick and wraps to -screenWidth past
				// the screen edge. On release, the abs() below makes it shrink back down to
				// launchX.
				if(GameScreen.isKeyHeld(32)==true){
				tower.aimX+=10;
				// Example with screenWidth 240: an aimX of 235 becomes 245, which is past the
				// edge, so it becomes -240.
				if(tower.aimX>GameScreen.screenWidth)tower.aimX=-GameScreen.screenWidth;				
				break;
				}

				tower.aimX=Math.abs(tower.aimX);
				tower.aimX-=10;	
				// Once the key is up, the aim never drops below the tower's launch point.
				if(tower.aimX<tower.launchX)tower.aimX=tower.launchX;
				break;
		    
		    default:
		
		    }
		}
		
		// Advances each charging skill by one tick and pays for it on the first tick.
		for(int i=0;i<skillActive.length;i++){
			if(this.skillActive[i]==true){ 
 			
    	    	this.skillTimers[i]++;
    	    	if (this.skillTimers[i]==1){
    	    		gold-=skillCosts[i];
    	    		// Every activation check below reads gold before any deduction, so two skills
    	    		// tapped on one tick can both start. Here gold stops at 0; for example, 25 -
    	    		// 10 - 20 ends at 0.
    	    		if(gold<=0) gold=0;
    	    	}
     				
    	    	// When the charge is full, a tower is summoned from template skillTypes[i] of the
    	    	// current stage. For example, skill 0 fills at tick 80 and spawns template 6,
    	    	// which is actor 16 in stage 0. The skill then goes idle again.
    	    	if(this.skillTimers[i]>=this.skillDurations[i]){
    	    		
    			this.spawnTowerRecord(this.stage,skillTypes[i]);
    			this.skillTimers[i]=0;
    			this.skillActive[i]=false;
    			}
    			
    	    }
    	}
		
		// Each skill needs its key bit tapped, enough gold and status 1. Skills 0 to 3 keep status
		// 1, so they can be reused after their summon. Skills 4 to 8 set status 2 and stay blocked
		// until reset turns 2 back into 1.
		if(GameScreen.isKeyTapped(64)==true&&gold>=skillCosts[0]&&skillStatus[0]==1)this.skillActive[0]=true; //Skill1 activate 
        if(GameScreen.isKeyTapped(1)==true&&gold>=skillCosts[1]&&skillStatus[1]==1)this.skillActive[1]=true; //Skill2 activate
        if(GameScreen.isKeyTapped(128)==true&&gold>=skillCosts[2]&&skillStatus[2]==1)this.skillActive[2]=true; //Skill3 activate
        if(GameScreen.isKeyTapped(4)==true&&gold>=skillCosts[3]&&skillStatus[3]==1)this.skillActive[3]=true; //Skill4 activate
        if(GameScreen.isKeyTapped(16)==true&&gold>=skillCosts[4]&&skillStatus[4]==1){this.skillActive[4]=true;skillStatus[4]=2;} //Skill5 activate
        if(GameScreen.isKeyTapped(8)==true&&gold>=skillCosts[5]&&skillStatus[5]==1){this.skillActive[5]=true;skillStatus[5]=2;} //Skill6 activate
        if(GameScreen.isKeyTapped(256)==true&&gold>=skillCosts[6]&&skillStatus[6]==1){this.skillActive[6]=true;skillStatus[6]=2;} //Skill7 activate
        if(GameScreen.isKeyTapped(2)==true&&gold>=skillCosts[7]&&skillStatus[7]==1){this.skillActive[7]=true;skillStatus[7]=2;} //Skill8 activate
        if(GameScreen.isKeyTapped(512)==true&&gold>=skillCosts[8]&&skillStatus[8]==1){this.skillActive[8]=true;skillStatus[8]=2;} //Skill9 activate
        
	}
	
	/**
	 * Per-skill state: 0 locked, 1 available, 2 used. reset sets the first levelSlots[level]+1
	 * entries to 1.
	 */
	int[] skillStatus={1,0,0,0,0,0,0,0,0,0}; //the skill status of display
	int[] skillTypes={6,8,7,9,4,3,1,2,5}; //tower template summoned by each skill
	
	public int gold=100;
    
    //-------------------------------------
    // UpdateWave:updates the whole wave. 
    // Main looper
    //-------------------------------------
	
	private int[] spawnCounts;
	/**
	 * Ticks since reset. Row delays and intervals are measured against it in units of 50 ticks.
	 */
	private int waveTick;
	
	/**
	 * Entities update first, then new enemies may spawn, and then the win and loss checks run.
	 * Both scene events can fire on the same tick.
	 */
	public final void updateWave()
	{

		this.updateEntities(); //update all entities
	
		// The level's flat enemy table is cut into rows of Enemy.waveRecordLength shorts, one row per
		// enemy kind in the wave. The row order matches spawnCounts.
		short[][] wave=new short[Enemy.enemyTable[this.stage][this.level].length/Enemy.waveRecordLength][Enemy.waveRecordLength]; 

		for(int i=0;i<wave.length;i++)
		{
			for(int j=0;j<Enemy.waveRecordLength;j++){
			wave[i][j]=Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+j];
			}
			// A row spawns when waveTick is at least delay*50 (column 4), waveTick is a multiple
			// of interval*50 (column 3), and fewer than limit (column 2) have spawned. For
			// example, delay 2, interval 3 and limit 4 spawn at ticks 150, 300, 450 and 600. An
			// interval of 0 makes the modulo throw ArithmeticException.
			if( (this.waveTick>=Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+4]*50)&& (this.waveTick)%(Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+3]*50)==0 && this.spawnCounts[i]<Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+2])
			{
				this.spawnEnemy(wave[i]);
				this.spawnCounts[i]++;
			}
		}
		this.waveTick++;
		
		
		// Cycles through 0..40, which is 41 distinct values.
		frameCounter++;
		if(frameCounter>40)frameCounter=0;

		// Total enemies planned for the wave: the sum of column 2 over every row.
		int total=0;
		for(int i=0;i<Enemy.enemyTable[this.stage][this.level].length/Enemy.waveRecordLength;i++)
		total+=Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+2];
		
		if(this.earned>=total)
		{
		   this.canvas.onSceneEvent(5);

		}
		
		if(this.castle.isActive()==false)
		{
		
		  this.canvas.onSceneEvent(4);
		}
	}
	
	int frameCounter=0;         //Frame counter 
	
	/**
	 * Draws back to front: the two backdrop halves, the castle, the entities, then the HUD. Any
	 * exception is caught and printed, so a missing image drops the rest of the frame instead of
	 * stopping the loop.
	 */
	public final void render(Graphics g)
	//Main rendering function
	{
		try
		{
	
		g.drawImage(this.backdrop.topImage,0,0,Graphics.TOP|Graphics.LEFT);
		g.drawImage(this.backdrop.bottomImage,0,this.backdrop.game.screenHeight,Graphics.LEFT|Graphics.BOTTOM);
	
		//Renders different states.
		switch(this.castle.action) 
		{
			case 0:
				g.drawImage(this.castle.images[0],this.castle.posX,this.castle.posY,Graphics.LEFT|Graphics.BOTTOM);
			break;
	
			case 2:
				g.drawImage(this.castle.images[0],this.castle.posX,this.castle.posY,Graphics.LEFT|Graphics.BOTTOM);
				g.setColor(0xFF0000);
				g.drawImage(this.castle.images[1],this.castle.posX,this.castle.posY,Graphics.LEFT|Graphics.BOTTOM);
			break;
		}
		
		this.renderEntities(g);
	
		//State bar rendering
		int debug=0;
		try
		{

		g.setClip(0,0,this.screenWidth,this.screenHeight);
	    g.drawImage(this.images[0],3,this.screenHeight-12,Graphics.LEFT|Graphics.BOTTOM);//state board
		g.drawImage(this.images[1],this.screenWidth,0,Graphics.TOP|Graphics.RIGHT); //HP sprite
	
	    // The HP bar is cut to hp*width/maxHp and right-aligned. For example, hp 300 of 1000 on an
	    // 80 px bar shows 24 px. A maxHp of 0 throws, which the inner catch handles.
	    GameUtils.drawClipped(g,0,0,this.castle.hp*this.images[2].getWidth()/this.castle.maxHp,this.images[2].getHeight(),this.screenWidth-this.images[2].getWidth(),0,0,this.images[2]);//HP bar
	    debug=1;

		g.setColor(0xFF0000);
		g.setClip(0,0,this.screenWidth,this.screenHeight);

	
 		// Each stage uses its own 30 px tall row of the images[7] and images[8] strips: y 0, 30 or
 		// 60.
 		if(this.stage==0){
        	GameUtils.drawClipped(g,0,0, levelBarWidths[levelSlots[level]],30,3,this.screenHeight-12-30,0,this.images[7]);//unlocked slots bar
        	for(int i=0;i<this.slotX.length;i++ ){
        	// The fill height is h = barHeight*timer/duration. Both the source and destination y
        	// move down by barHeight-h, so the fill grows upward from the slot's bottom. For
        	// example, slot 0 at 40 of 80 gives h 12, source y 18 and destination y
        	// screenHeight-24.
        	GameUtils.drawClipped(g,this.slotX[i],slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i]+this.slotBarHeight[i],this.slotBarWidth[i],this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i],3+this.slotX[i],this.screenHeight-12-30+slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/skillDurations[i]+this.slotBarHeight[i],0,this.images[8]);
        	}
        }else if(this.stage==1){
        	GameUtils.drawClipped(g,0,30, levelBarWidths[levelSlots[level]],30,3,this.screenHeight-12-30,0,this.images[7]);//unlocked slots bar
        	for(int i=0;i<this.slotX.length;i++ ){
        	GameUtils.drawClipped(g,this.slotX[i],slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i]+this.slotBarHeight[i]+30,this.slotBarWidth[i],this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i],3+this.slotX[i],this.screenHeight-12-30+slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/skillDurations[i]+this.slotBarHeight[i],0,this.images[8]);
        	}
        }else if(this.stage==2){
        	GameUtils.drawClipped(g,0,60, levelBarWidths[levelSlots[level]],30,3,this.screenHeight-12-30,0,this.images[7]);//unlocked slots bar
        	for(int i=0;i<this.slotX.length;i++ ){
        	GameUtils.drawClipped(g,this.slotX[i],slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i]+this.slotBarHeight[i]+60,this.slotBarWidth[i],this.slotBarHeight[i]*this.skillTimers[i]/this.skillDurations[i],3+this.slotX[i],this.screenHeight-12-30+slotBaseY[i]-this.slotBarHeight[i]*this.skillTimers[i]/skillDurations[i]+this.slotBarHeight[i],0,this.images[8]);
        	}
        }
        debug=2;
        		
        // Costs are printed only for unlocked slots. The shorter slots 0 to 3 put their text 5 px
        // lower than the taller slots 4 to 8.
        for(int i=0;i<levelSlots[level]+1;i++) 
        {
        	if(i<=3)	GameUtils.drawNumber(g, ""+skillCosts[i], 5, 7, this.slotX[i]+5, this.screenHeight-43, this.images[6], false);
        	else GameUtils.drawNumber(g, ""+skillCosts[i], 5, 7, this.slotX[i]+5, this.screenHeight-48, this.images[6], false);        
        } 
        debug=3;
       
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
		
			
		// The gold board is centered along the bottom edge, and the number starts 5 px right of
		// center.
		g.drawImage(this.images[3],this.screenWidth>>1,this.screenHeight-this.images[3].getHeight(),Graphics.TOP|Graphics.HCENTER);//gold board
		GameUtils.drawNumber(g, ""+this.gold, 7, 7, (this.screenWidth>>1)+5, this.screenHeight-this.images[3].getHeight(), this.images[4], false);
	  	}
		catch(Exception e)
		{
		System.out.println("stateBar err ="+e+"debug="+debug);
		}
	
		}
		catch(Exception e)
		{
		System.out.println("game err:"+e+",debug="+0);	
		}
	}


	/**
	 * Recounts aliveEnemies from scratch, updates every active enemy, tower and projectile, and
	 * applies any pending castle damage.
	 */
	public final void updateEntities()
	{
	 	aliveEnemies=0;
	 	for(int i=0;i<this.enemies.length;i++)
		 {
		 	if(this.enemies[i].isActive()==true)
			{	
				aliveEnemies++;
				this.enemies[i].update();
			}
		}
		for(int i=0;i<this.towers.length;i++)
		{
			if(this.towers[i].isActive()==true)
				this.towers[i].update();
		}
	
		if(this.castle!=null)
		{
			// When stats is set, element 3 is taken off the castle's health exactly once. stats is
			// then cleared, so the same hit is not applied again on the next tick.
			Effect castle=this.castle;
			if(castle.stats!=null)
			{
				castle.addHealth(-castle.stats[3]);
				if(castle.hp<=0) castle.changeAction(4);
				castle.stats=null;
			}
				
			switch(castle.action) 
			{
			 	// The castle stays in action 2 until its timer passes 10, then it returns to
			 	// action 0 and the timer is reset.
			 	case 2:
			 		castle.timer++;
					if(castle.timer>10)
	        		{
	        			castle.timer=0;
						castle.changeAction(0);
					}
					break;

 				case 4:
					// Action -1 has no case in render, so the destroyed castle is no longer drawn.
					this.castle.action=-1;
					break;

			}
			
		}
	
		for(int i=0;i<this.projectiles.length;i++)
		{
			// Projectiles are checked for null, unlike towers and enemies, because loadStage does
			// not refill this pool.
			if(this.projectiles[i]==null)
				continue;
				
			if(this.projectiles[i].isActive()==true)
				this.projectiles[i].update();
		}
	}
	
	//The Renderer of entities  
	public final void renderEntities(Graphics g)
	{
		for(int i=0;i<this.towers.length;i++)
		{
			if(this.towers[i].isActive()==true)
			{
				this.towers[i].render(g);
			}
		}
	
		// Enemies are drawn from the last slot to the first, so a lower-index enemy is drawn over
		// a higher-index one.
		for(int i=this.enemies.length-1;i>=0;i--)
		{
			if(this.enemies[i].isActive()==true)
			{
				(this.enemies[i]).render(g);
			}
		}
	
		for(int i=0;i<this.projectiles.length;i++)
		{
			if(this.projectiles[i]==null)
				continue;
			
	
			if(this.projectiles[i].isActive()==true) 
				this.projectiles[i].draw(g);
		}

		for(int i=0;i<this.effects.length;i++)
		{
			if(this.effects[i].isActive()==true)
			{
				this.effects[i].draw(g);
			}
		}

	}
	
	//Scrolling
	public final void scroll(int dx,int dy)
	{
		this.scrollX+=dx;

		this.scrollY+=dy;

		if(this.scrollX<=0) this.scrollX=0;
		else if(this.scrollX+this.screenWidth>=this.screenWidth){this.scrollX=this.screenWidth; }
	
		if(this.scrollY<=0) this.scrollY=0;
		else if(this.scrollY+this.screenHeight>=this.screenHeight){this.scrollY=this.screenHeight; }
	
	}
	
	//drawClipped rendering
	public static void drawClipped(Graphics gfx,int offSetX,int offSetY,int clipWidth,int clipHeight,int destX,int destY,int anchor,Image img)
	{
		GameUtils.drawClipped(gfx, offSetX, offSetY, clipWidth, clipHeight, destX, destY, anchor, img);
	}
	
	/**
	 * First index into Hero.templates and Enemy.enemyTable, and it also picks the HUD strip row.
	 * It is set by init from GameScreen.lane or by loadStage.
	 */
	public int stage;
	/**
	 * Second index into enemyTable and the index into levelSlots, so it must stay within
	 * levelSlots' 20 entries.
	 */
	public int level=0;
	
	//-------------------------------------------------------------------
	// General:The section for resources and loading
	//-------------------------------------------------------------------
	
	//Level init 
    public final void reset()
	{ 
    	// Images already loaded are skipped, so calling reset again reloads nothing.
    	for(int i=0;i<this.images.length;i++)
		{
			if(this.images[i]==null)
			{
				this.images[i]=GameUtils.loadImage("/res/g/"+i+".png");
			}

		
		}
    	// Template 0 has kind 0 in every stage, so each level starts with the fixed aiming tower
    	// in state 13.
    	spawnTowerRecord(stage, 0);
	  
	    
		this.scroll(0, 0);
		// Sized from the current level's row count, so a level change needs reset before
		// updateWave runs.
		this.spawnCounts=new int[Enemy.enemyTable[this.stage][this.level].length/Enemy.waveRecordLength];
		this.waveTick=0;
		
		for(int i=0;i<skillActive.length;i++){
			this.skillActive[i]=false;
	    }
	    for(int i=0;i<skillTimers.length;i++){
	       this.skillTimers[i]=0;	
	    }
	    // Unlocks the skills for this level. For example, level 5 has levelSlots value 2, which
	    // unlocks skills 0 to 2. Used skills, status 2, are then made available again.
	    for(int i=0;i<levelSlots[level]+1;i++)
	    {
	      this.skillStatus[i]=1;
	    }
	    for(int i=0;i<skillStatus.length;i++)
	    {
	    	if(this.skillStatus[i]==2)
	    		this.skillStatus[i]=1;
	    }
	}

	
	/**
	 * Reads kind (element 0), actor index (1) and script (4) from the template, then reads the
	 * actor's seven fields. The tower goes into the first free pool slot; if the pool is full,
	 * nothing happens. The actor's resource id must already be cached by loadActorResources, or
	 * the Vector lookup fails.
	 */
	public final void spawnTower(short[] towerInfo)
	{
		short kind = towerInfo[0];
		short dataIndex = towerInfo[1];
		short script = towerInfo[4];
		
		System.out.println("index = "+dataIndex);

	
		// Actor records are 7 shorts: type, resource id, life, attack power, walk speed, and body
		// width and height.
		short type = Actor.actorTable[dataIndex * Actor.recordLength];
		short resId = Actor.actorTable[dataIndex * Actor.recordLength + 1];
		short life = Actor.actorTable[dataIndex * Actor.recordLength + 2];
		short attackPower = Actor.actorTable[dataIndex * Actor.recordLength + 3];
		
		
		short walkSpeed=Actor.actorTable[dataIndex * Actor.recordLength + 4];
		short bodyWidth=Actor.actorTable[dataIndex * Actor.recordLength + 5];
		short bodyHeight=Actor.actorTable[dataIndex * Actor.recordLength + 6];
	

		int index;
		if((index=GameScreen.findInactiveSlot(this.towers))>=0) //Find the empty slot in the array of hero
		{
		    String resKey=resId+"";
		    
			// The cached Vector holds nine parts in a fixed order. spawnEnemy reads them with the
			// same indices, so the loader and both readers must agree on that order.
			short[][]  frameIndices  = (short[][]  )((Vector)allActorRes.get(resKey)).elementAt(0); 
			short[][][] partLists = (short[][][] )((Vector)allActorRes.get(resKey)).elementAt(1); 
			short[][]  partRects = (short[][]  )((Vector)allActorRes.get(resKey)).elementAt(2); 
	
			int[][] skillFrames = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(3);	
			int[][] hitBoxes = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(4); 
	
			int[][] skillOffsets = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(5); 
			int[] actionIds = (int[] )((Vector)allActorRes.get(resKey)).elementAt(6); 
	
			int[] skillIds    = (int[] )((Vector)allActorRes.get(resKey)).elementAt(7); 
	
			Image[] partImages = (Image[] )((Vector)allActorRes.get(resKey)).elementAt(8);
		
			this.towers[index].setActorData(frameIndices,partLists,partRects,skillFrames,hitBoxes,skillOffsets,actionIds,skillIds,partImages);
			
			this.towers[index].kind=kind;
			this.towers[index].action=0; 
			this.towers[index].type=type;

			this.towers[index].width=bodyWidth;
			this.towers[index].height=bodyHeight;

			this.towers[index].attackPower=attackPower;
			
			this.towers[index].hp=life;
			this.towers[index].maxHp=life;
			
			this.towers[index].facing=1;
			this.towers[index].direction=1;
			
			this.towers[index].walkSpeed=walkSpeed;
			this.towers[index].script=script;
			// In demo mode, the tower is placed at screen center, y 291, in state 0.
			if(this.towers[index].game.demoMode==true)
			{
			
				this.towers[index].posX=this.towers[index].game.screenWidth/2;
				this.towers[index].posY=291;
				this.towers[index].setVelocity(0,0);
	   		    this.towers[index].changeAction(0);
			}else
			{
 				// Kind 0 stays fixed at (17, 104) with its launch point taken from its offsets,
 				// and it aims through state 13 in update. Every other kind enters at x -10 on
 				// ground y 236 and walks right at walkSpeed.
 				if(kind==0)
				{

					this.towers[index].posX=17;
					this.towers[index].posY=104;
					this.towers[index].launchX=this.towers[index].posX+this.towers[index].launchOffsetX;
					this.towers[index].launchY=this.towers[index].posY+this.towers[index].launchOffsetY;
					this.towers[index].changeAction(13);
				}
				else
				{
					this.towers[index].posX=-10;
					this.towers[index].posY=236;
					this.towers[index].setVelocity(walkSpeed,0);
		   		    this.towers[index].changeAction(1);
	    		} 
			}		
			
			this.towers[index].aimX=this.towers[index].launchX;
			// The aim starts on the same ground line, y 236, that walking towers use.
			this.towers[index].aimY=236;
		
			this.towers[index].visible=true;
			System.out.println("init hero");
		
		} 
	}
     
	/**
	 * Copies the five shorts of template templateIndex from the stage's row. For example, stage 0
	 * template 6 reads offset 30 and gets {6, 16, 10, 100, 0}.
	 */
	public final void spawnTowerRecord(int stage,int templateIndex)
	{
		short[] stageTemplates=Hero.templates[stage];
		// Tower templates are 5 shorts: kind, actor index, two more fields, and the script.
		short[] template=new short[]{stageTemplates[templateIndex*Hero.templateLength+0],stageTemplates[templateIndex*Hero.templateLength+1],stageTemplates[templateIndex*Hero.templateLength+2],stageTemplates[templateIndex*Hero.templateLength+3],stageTemplates[templateIndex*Hero.templateLength+4]};
		this.spawnTower(template);
	}
		
  
	/**
	 * Uses wave-row columns 0 to 7: kind, actor index, limit, interval, delay, script, score flag
	 * and bonus. All of them go to configure. If no enemy slot is free, nothing is spawned.
	 */
	public final void spawnEnemy(short[] enemyInfo)
	{
		short kind = enemyInfo[0];
		short dataIndex = enemyInfo[1];
		short limit = enemyInfo[2];

		short interval = enemyInfo[3];
		short delay = enemyInfo[4];	
		short script = enemyInfo[5];
		short scoreFlag = enemyInfo[6];
		short bonus = enemyInfo[7];
		

		short type = Actor.actorTable[dataIndex*Actor.recordLength];
		short resId = Actor.actorTable[dataIndex*Actor.recordLength+1];
		short life = Actor.actorTable[dataIndex*Actor.recordLength+2];
		short attackPower = Actor.actorTable[dataIndex*Actor.recordLength+3];
		
		short walkSpeed=Actor.actorTable[dataIndex*Actor.recordLength+4];
		short bodyWidth=Actor.actorTable[dataIndex*Actor.recordLength+5];
		short bodyHeight=Actor.actorTable[dataIndex*Actor.recordLength+6];
		

		int index;
		if((index=GameScreen.findInactiveSlot(this.enemies))>=0)
		{ 
		    String resKey=resId+"";
		    
			short[][]  frameIndices  = (short[][]  )((Vector)allActorRes.get(resKey)).elementAt(0); 
			short[][][] partLists = (short[][][] )((Vector)allActorRes.get(resKey)).elementAt(1); 
			short[][]  partRects = (short[][]  )((Vector)allActorRes.get(resKey)).elementAt(2); 
	
			int[][] skillFrames = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(3);	
			int[][] hitBoxes = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(4); 
	
			int[][] skillOffsets = (int[][] )((Vector)allActorRes.get(resKey)).elementAt(5); 
			int[] actionIds = (int[] )((Vector)allActorRes.get(resKey)).elementAt(6); 
	
			int[] skillIds    = (int[] )((Vector)allActorRes.get(resKey)).elementAt(7); 

			Image[] partImages = (Image[] )((Vector)allActorRes.get(resKey)).elementAt(8);
		
			this.enemies[index].setActorData(frameIndices,partLists,partRects,skillFrames,hitBoxes,skillOffsets,actionIds,skillIds,partImages);
	
			// Life is passed twice, as both current and maximum health.
			this.enemies[index].configure(kind,type,attackPower,life,life,script,walkSpeed,bodyWidth,bodyHeight,limit,interval,delay,scoreFlag,bonus);
		
		}

	}

	/**
	 * Drops the backdrop and every cached actor resource. Spawning needs loadActorResources again,
	 * through init or loadStage, before it can find its data.
	 */
	public final void clearAll()
	{
		System.out.println("<clear game all>");
		this.backdrop=null;
		this.allActorRes=new Hashtable();
		System.gc();
	}

	//Full init of the battle for the selected stage
	public final void init()
	{
		this.stage=GameScreen.lane;
		for(int i=0;i<this.towers.length;i++)
		{
			this.towers[i]=new Hero(this);
		}
		for(int i=0;i<this.enemies.length;i++)
		{
			this.enemies[i]=new Enemy(this);
		}
		for(int i=0;i<this.projectiles.length;i++)
		{
			this.projectiles[i]=new Projectile(this);
		}
		for(int i=0;i<this.effects.length;i++)
		{
			this.effects[i]=new Effect2(this);
		}
		this.createBackdrop();
		this.castle=new Effect(this);
		Projectile.loadImages();
		Effect2.loadImages();
		initActorTable();
		initHeroTable();
		Enemy.initTables();
		this.loadActorResources();
	}

	//Re-init for another stage, keeping the castle and projectiles
	public final void loadStage(int stage)
	{
		this.stage=stage;
		for(int i=0;i<this.towers.length;i++)
		{
			this.towers[i]=new Hero(this);
		}
		for(int i=0;i<this.enemies.length;i++)
		{
			this.enemies[i]=new Enemy(this);
		}
		for(int i=0;i<this.effects.length;i++)
		{
			this.effects[i]=new Effect2(this);
		}
		this.createBackdrop();
		Effect2.loadImages();
		initActorTable();
		initHeroTable();
		Enemy.initTables();
		this.loadActorResources();
	}

	private void createBackdrop()
	{
		this.backdrop=new MapBackground(this,0);
	}

	//Actor table: 7 values per actor
	private static void initActorTable()
	{
		Actor.recordLength=7;
		Actor.actorTable=new short[]{0,0,1000,55,1,38,51,1,1,1800,100,1,31,46,2,2,1300,70,1,33,50,3,3,800,35,1,44,47,4,4,1000,80,1,44,36,5,5,1600,90,1,31,46,6,6,60,5,2,19,22,7,7,60,8,1,18,19,8,8,70,15,3,26,32,9,9,80,30,4,35,43,10,10,1800,100,1,39,47,11,11,800,35,1,39,43,12,12,1600,90,1,53,47,13,13,1300,70,1,38,43,14,14,1000,80,1,38,50,15,15,1000,55,1,38,50,16,16,60,5,2,17,19,17,17,60,8,1,14,20,18,18,70,15,3,25,28,19,19,80,30,4,35,38,20,20,1800,100,1,28,49,21,21,1000,35,1,42,53,22,22,800,70,1,42,52,23,23,1000,90,1,53,51,24,24,1600,80,1,35,48,25,25,1300,55,1,36,51,26,26,60,5,2,19,16,27,27,60,8,1,16,18,28,28,70,15,3,20,28,29,29,80,30,4,29,40};
	}

	//Tower templates per stage: 5 values per tower
	private static void initHeroTable()
	{
		Hero.templateLength=5;
		Hero.templates=new short[][]{{0,10,10,100,-1,1,11,10,100,0,2,12,10,100,0,3,13,10,100,0,4,14,10,100,0,5,15,10,100,0,6,16,10,100,0,7,17,10,100,1,8,18,10,100,0,9,19,10,100,0},{0,1,10,100,-1,1,5,10,100,0,2,4,10,100,0,3,0,10,50,0,4,3,10,100,1,5,2,10,100,0,6,6,10,100,0,7,7,10,100,1,8,8,10,100,0,9,9,10,100,0},{0,20,10,100,-1,2,22,10,100,0,1,21,10,100,0,4,24,10,100,0,3,23,10,100,0,5,25,10,100,0,6,26,10,100,0,7,27,10,100,0,8,28,10,100,0,9,29,10,100,0}};
	}

	/**
	 * Collects the resource ids for every tower template of the stage and every enemy row of the
	 * current level. It then drops cached ids that are not in that list and loads the missing ones
	 * from /res/a/<id>.bin. Duplicate ids are harmless because containsKey stops a second load.
	 */
	private void loadActorResources()
	{
		String path="/res/a/";
		String ext=".bin";
		Vector resIds=new Vector();
		for(int i=0;i<Hero.templates[this.stage].length/Hero.templateLength;i++)
		{
			short towerIndex=Hero.templates[this.stage][i*Hero.templateLength+1];
			short resId=Actor.actorTable[towerIndex*Actor.recordLength+1];
			resIds.addElement(resId+"");
		}
		for(int i=0;i<Enemy.enemyTable[this.stage][this.level].length/Enemy.waveRecordLength;i++)
		{
			short enemyIndex=Enemy.enemyTable[this.stage][this.level][i*Enemy.waveRecordLength+1];
			short resId=Actor.actorTable[enemyIndex*Actor.recordLength+1];
			resIds.addElement(resId+"");
		}
		//drop the resources this stage does not need
		Enumeration keys=this.allActorRes.keys();
		while(keys.hasMoreElements())
		{
			Object key=keys.nextElement();
			// Keys are always decimal strings of resource ids, so they parse back to ints for the
			// comparison.
			int id=Integer.parseInt(key.toString());
			boolean found=false;
			for(int i=0;i<resIds.size();i++)
			{
				if(id==Integer.parseInt(resIds.elementAt(i).toString()))
				{
					found=true;
					break;
				}
			}
			if(!found)
				this.allActorRes.remove(key);
		}
		//load the missing ones
		for(int i=0;i<resIds.size();i++)
		{
			int id=Integer.parseInt(resIds.elementAt(i).toString());
			if(!allActorRes.containsKey(id+""))
			{
				allActorRes.put(id+"",Actor.loadActorData(path+id+ext));
				System.out.println("new dataIndex="+id);
			}
		}
		System.out.println("allActorRes.size="+allActorRes.size());
	}

	/**
	 * Clears the battle counters and all skill charging. Gold and skillStatus are left unchanged
	 * here.
	 */
	public final void resetBattle()
	{
		this.tick=0;
		this.earned=0;
		for(int i=0;i<skillActive.length;i++)
		{
			this.skillActive[i]=false;
			this.skillTimers[i]=0;
		}
	}

	
	/**
	 * Recounted from zero at the start of every updateEntities.
	 */
	private static int aliveEnemies;  

       
	/**
	 * Maps a resource id, as a string, to the nine-part Vector that spawnTower and spawnEnemy
	 * read.
	 */
	private Hashtable allActorRes=new Hashtable();
    MapBackground backdrop;           
	Enemy[] enemies=new Enemy[30];
	/**
	 * The defended structure. updateEntities and render drive it through hp, maxHp, stats, action
	 * and timer.
	 */
	Effect castle;
	Scheduler scheduler;

	boolean demoMode;

	Projectile[] projectiles=new Projectile[50];

 	Effect2[] effects=new Effect2[30];

	CollisionHandler collisions;              
    
	/**
	 * Indexed by level, the value is the highest unlocked skill index, rising by one every two
	 * levels. For example, level 7 gives 3, which unlocks skills 0 to 3 and shows a 90 px bar.
	 */
	int[] levelSlots={0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,8,8};
    String[][] stageNames = {{
		        "\u6893\u6f7c","\u5b9b\u57ce","\u6c49\u4e2d","\u8d64\u58c1","\u65b0\u91ce",
		        "\u4e34\u5ddd","\u8346\u5dde","\u8c6b\u7ae0","\u6c38\u5b89","\u957f\u6c99",
		        "\u6c5f\u5dde","\u5357\u6d77","\u5efa\u5b81","\u5ef6\u5e73","\u6c38\u660c",
		        "\u5efa\u5b89","\u6b66\u9633","\u5434\u90e1","\u57ce\u90fd","\u5efa\u4e1a"
		    },

		    {
		        "\u5b9b\u57ce","\u897f\u51c9","\u8d64\u58c1","\u957f\u5b89","\u4e34\u5ddd",
		        "\u8bb8\u660c","\u8c6b\u7ae0","\u5bff\u6625","\u957f\u6c99","\u5f90\u5dde",
		        "\u5357\u6d77","\u5156\u5dde","\u5ef6\u5e73","\u9752\u5dde","\u5efa\u5b89",
		        "\u5e7d\u5dde","\u5434\u90e1","\u5e76\u5dde","\u5efa\u4e1a","\u6d1b\u9633"
		    },

		    {
		        "\u6893\u6f7c","\u897f\u51c9","\u6c49\u4e2d","\u957f\u5b89","\u65b0\u91ce",
		        "\u8bb8\u660c","\u8346\u5dde","\u5bff\u6625","\u6c38\u5b89","\u5f90\u5dde",
		        "\u6c5f\u5dde","\u5156\u5dde","\u5efa\u5b81","\u9752\u5dde","\u6c38\u660c",
		        "\u5e7d\u5dde","\u6b66\u9633","\u5e76\u5dde","\u57ce\u90fd","\u6d1b\u9633"
		    }};

	
}
