package com.cyvaza.reader.net;

import com.cyvaza.reader.postprocess.ArchiveQueue;
import com.cyvaza.reader.ui.MainWindow;
import com.cyvaza.reader.ui.SpeedChart;
import com.cyvaza.reader.util.Messages;

 /**
 * this background task updates the status bar with the current speed in
 * kb/sec. it updates the status label with the current speed every two
 * seconds and it also updates the speed/time chart.
 * 
 *
 */
public final class SpeedMonitor implements Runnable{
	/** singleton instance of this class */
	private static SpeedMonitor instance = null;
	/** keeps track of how many kilobytes were downloaded since last speed check */
	private int bytesSinceLastTick = 0;
	/** semaphore lock object used to synchronize access to byte counter */ 
	private Object lock = null;
	/** the thread this instance will run on */
	private Thread thread = null;
	
	
	/**
	 * get the singleton instance of this class
	 * 
	 * @return the singleton instance of this class
	 */
	public static SpeedMonitor getInstance(){
		if (instance == null){
			instance = new SpeedMonitor();
		}
		return instance;
	}
	
	
	/**
	 * Creating the instance starts the two second loop, so the first getInstance call also starts
	 * the background thread.
	 */
	private SpeedMonitor(){
		lock = new Object();
		thread = new Thread(this);
		thread.start();
	}
	
	
	/**
	 * counts one more kilobyte downloaded in the current two second
	 * period; the argument is not used
	 * 
	 * @param num not used
	 */
	public final void addBytes(int num){
		synchronized(lock){
			// Each call counts one kilobyte whatever num holds, because the callers call it once
			// per kilobyte read.
			bytesSinceLastTick += 1;
		}
	}
	
	
	
	/**
	 * fetch the number of kilobytes downloaded in the last two
	 * seconds as well as the total count and use this info to
	 * figure the speed in kb/sec. update the status label and
	 * update the speed/time chart.
	 */
	public final void run() {

		// This loop has no exit, so the thread runs for the life of the process.
		for ( ; ; ){

			/* wait two seconds */
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {

				// An interrupt is only printed and the loop goes on, so interrupting the thread
				// does not stop it.
				e1.printStackTrace();
			}			


			/* update the status label */
			int speed = 0;
			synchronized(lock){
				// Ticks come every two seconds, so halving gives kb/sec; 31 calls in a period give
				// 15, since integer division drops the half.
				speed = bytesSinceLastTick / 2;
				// The count is cleared under the same lock it was read under, so a kilobyte added
				// between the read and the reset can't be lost.
				bytesSinceLastTick = 0;
			}
			
			StringBuilder last10seconds = new StringBuilder();
			

			String  time = "";
			// A zero speed would divide by zero below, so a zeroed time is shown instead.
			if (speed <= 0){
				time = "00:00:00";
			}else{
				// Seconds left is the byte count divided by speed; a count of 7200 at speed 2
				// gives 3600 seconds, shown as 01:00:00.
				long seconds = ByteCounter.getInstance().getCount() / speed;

				// 3725 seconds gives 1 hour with 125 left, which is 2 minutes and 5 seconds, shown
				// as 01:02:05.
				int hours = (int)seconds /3600;               // round down
				int remainder = (int)(seconds % 3600);
				int mins =  remainder/60;                     // round down
				int secs = remainder % 60;

				// Each part is padded to two digits, and 100 hours or more shows all its digits.
				String hourstring = (hours<10 ? "0" : "") + hours ;
				String minstring = (mins<10 ? "0" : "") + mins;
				String secstring = (secs<10 ? "0" : "") + secs;
				time = hourstring +  ":" + minstring + ":" + secstring;
			}


			
			last10seconds.append(time);
			last10seconds.append(" - Speed: ");
			last10seconds.append(speed);
			last10seconds.append(" Kb/sec");
			
			last10seconds.append(" - Total: ");
			// PersistentCounter counts kilobytes, so dividing by 1024 gives megabytes.
			last10seconds.append(PersistentCounter.getInstance().getCount()/1024);
			last10seconds.append(" Mb");
			
			SpeedChart.getInstance().updateSpeed(speed);
			
			StringBuilder statusBar = new StringBuilder();
			// While the archive queue is busy, the status bar shows the translated message in
			// place of time and speed.
			if (ArchiveQueue.getInstance().isBusy()){
				statusBar.append(Messages.getInstance().translate("RepairAndUncompress"));
			}else{
				statusBar.append(time);
				statusBar.append(" - ");
				statusBar.append(speed);
				statusBar.append(" Kb/sec");
			}

			// The shell can be null before the window is open, and then this tick's update is
			// skipped.
			if (MainWindow.getInstance().getShell() != null){
				// asyncExec runs the update on the display thread, because SWT widgets may only be
				// touched from that thread.
				MainWindow.getInstance().getShell().getDisplay().asyncExec(new UiUpdater(this, last10seconds, statusBar));
			}



		}
	}
}
