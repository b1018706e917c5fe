package com.cyvaza.reader.net;

/** 
 * singleton that adds a short pause to downloads to slow them down
 * 
 *
 */
public final class SpeedThrottle {
	
	private static SpeedThrottle instance = null;
	
	private int delay = 0;
	
	private int level = 10;
	
	
	public static SpeedThrottle getInstance(){
		if (instance == null){
			instance = new SpeedThrottle();
		}
		return instance;
	}
	
	/**
	 * add a pause in newsclients to slow down speed
	 *
	 */
	public void slowDown(){
		// The delay steps by 10 ms up to 100, and the level steps from 10 down to 0, so level
		// always equals 10 minus delay/10.
		if (delay < 100){
			delay += 10;
			level -= 1;
		}
	}
	
	/**
	 * remove pause in newsclients to speed up speed
	 *
	 */
	public void speedUp(){
		if (delay > 0){
			delay -= 10;	
			level += 1;
		}
	}
	
	/**
	 * @return the current throttle level
	 */
	public int getLevel(){
		return level;
	}
	
	/**
	 * pause a newsclient for delay millis to adjust the speed
	 * 
	 *
	 */
	public final void pause(){
		if (delay != 0){
			try{
				// downloadFile pauses once per kilobyte, so at the 100 ms maximum a download can't
				// pass about 10 kb/sec.
				Thread.sleep(delay);
			}catch (InterruptedException e){
				e.printStackTrace();
			}
		}		
	}

}
