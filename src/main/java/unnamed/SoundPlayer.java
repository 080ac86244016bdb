/*
 * Holds three players made once in the constructor: looping MIDI tracks in slots 0 and 1 and a
 * one-shot WAV in slot 2, each realized and prefetched with its VolumeControl kept. playMusic and
 * stopMusic start or stop a slot by id and record it in playing. playSound ignores its arguments
 * and starts slot 2 only when it isn't already playing. A failure while loading is printed and
 * leaves the later slots null.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * <p>Title: 音乐类</p>
 */
public class SoundPlayer  
{

	private Player[] players;	        // 多个播放器
	boolean[] playing;
	private VolumeControl[] volumeControls;
	/**
	 * maxVolume caps setVolume; volume keeps the last level that was applied.
	 */
	int maxVolume;
	int volume;
	
	/**
	 * 构造函数
	 * 加载游戏音效
	 */
	public SoundPlayer(){
		players = new Player[3];
		playing = new boolean[3]; 
		volumeControls = new VolumeControl[3];
		maxVolume =80; 
		volume = maxVolume; 
		// step shows how far slot 0 got when loading failed, and is printed with the exception.
		int step=0;
		try{//以免放声音出错
			if (players[0] == null) {
				step =1;
				players[0] = Manager.createPlayer(
						getClass().getResourceAsStream("/res/sound/game1.mid"),
						"audio/midi");
				step =2;
				players[0].realize();
				volumeControls[0] = (VolumeControl) (players[0]
						.getControl("VolumeControl"));
				players[0].prefetch();
				step =3;
				// A loop count of -1 repeats the track until stopMusic.
				players[0].setLoopCount(-1);
			}
			
			if (players[1] == null){
				players[1] = Manager
						.createPlayer(getClass().getResourceAsStream(
								"/res/sound/game2.mid"), "audio/midi");
				players[1].realize();
				volumeControls[1] = (VolumeControl) (players[1]
						.getControl("VolumeControl"));
				players[1].prefetch();
				players[1].setLoopCount(-1);
			} 
	

			if (players[2] == null) {
				players[2] = Manager.createPlayer(
						getClass().getResourceAsStream("/res/sound/knife"), "audio/x-wav");
				players[2].realize();
				volumeControls[2] = (VolumeControl) (players[2]
						.getControl("VolumeControl"));
				players[2].prefetch();						
			}

		}catch (Exception e) {
			System.out.println("load music = " + e + step);
		}

	}
	
	/**
	 * 播放短音
	 * @param id 音效ID
	 */
	public final void playSound(int id, int volume){
		// A request made while the effect is still playing is dropped rather than restarting the
		// sound.
		if (players[2] != null && 
			players[2].getState() != Player.STARTED) {
			// The loop count is set before start, because a started player refuses setLoopCount.
			players[2].setLoopCount(1);        // 播放一次
			try {
				players[2].prefetch();
				players[2].start();
				playing[2] = true;
			} catch (MediaException e) {
				System.err.println("music err: " + e + " " + 2);
			}
		}
	}

	/**
	 * 播放音乐
	 * @param id 音效 ID
	 */
	public final void playMusic(int id){
		try {
			players[id].prefetch();
			players[id].start();
			playing[id] = true;
		}
		catch (MediaException e) {
			System.err.println("music err: " + e + " " + id);
		}
	}

	// 停止播放
	public final void stopMusic(int id){
		try 
		{
			players[id].stop();
			playing[id] = false;
		} catch (MediaException e){
		}
	}

	
	
	
    /**
     * 
     * @param id 音乐类型
     * @param level 音量 
     */
   public final void setVolume(int id,int level)
   {
	   // Level is clamped to 0 to maxVolume, e.g. 120 becomes 80 and -5 becomes 0; volume changes
	   // only when the slot has a control.
	   if(level<=0)
		   level =0 ;         
	   else if(level>=maxVolume)  
		   level =maxVolume;
          
	   try
        {
	   if(volumeControls[id]!=null) {         
		   volumeControls[id].setLevel(level);                       
		   volume =level;
        }
   } 
   catch(Exception e) {
       System.out.println("setVolume " + e );         
   }

   }

}
