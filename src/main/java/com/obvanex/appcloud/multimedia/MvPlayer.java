/*
 * Wraps one shared MediaPlayer behind static methods. getPlayer creates the player on first use.
 * reset, pause and seek each run on a new thread only while the idle flag is set, and clear it
 * until the work ends, so a call made during a running job is dropped. release runs regardless of
 * idle and nulls the player inside the same lock. The reset job sends message 10 to the handler
 * when it finishes, and message 11 is also sent after five seconds.
 */
package com.obvanex.appcloud.multimedia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class MvPlayer {
	private static MediaPlayer player;
	/**
	 * False while a background job runs; reset, pause, seek and start2 do nothing until it is true
	 * again.
	 */
	private static volatile boolean idle = true;
	// release() waits for a running reset, pause or seek, and those skip a released player
	private static final Object lock = new Object();
	private static Handler handler;
	public static void setHandler(Handler handler) {
		MvPlayer.handler = handler;
	}
	
	public static boolean isIdle() {
		return idle;
	}
	
	public static MediaPlayer getPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			idle = true;
		}
		return player;
	}
	
	public static synchronized void reset() {
		if (idle) {
			idle = false;
			new Thread(new Runnable() { public final void run() {
				Log.v("MVPlayer", "start reset");
				synchronized (lock) {
					if (player != null) {
						player.reset();
					}
				}
				Log.v("MVPlayer", "reset end");
				idle = true;
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 10;
					handler.sendMessage(msg);
				}
			}}).start();
			
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 11;
				// Sent five seconds after the reset is queued, whether or not the reset has
				// finished, so the handler gets 11 besides the 10 sent when the job ends.
				handler.sendMessageDelayed(msg, 5000);
			}
		}
	}
	
	public static synchronized void pause() {
		if (idle) {
			idle = false;
			new Thread(new Runnable() { public final void run() {
				synchronized (lock) {
					if (player != null) {
						player.pause();
					}
				}
				idle = true;
			}}).start();
		}
	}
	
	public static synchronized void seek(final int position) {
		if (idle) {
			idle = false;
			new Thread(new Runnable() { public final void run() {
				synchronized (lock) {
					if (player != null) {
						player.seekTo(position);
					}
				}
				idle = true;
			}}).start();
		}
	}
	
	public static void start2() {
		if (idle && player != null) {
			player.start();
		}
	}
	
	public static void release() {
		// Does not check idle, so it can queue behind a running job; the lock makes it wait for
		// that job to leave its block.
		idle = false;
		new Thread(new Runnable() { public final void run() {
			synchronized (lock) {
				MediaPlayer oldPlayer = player;
				player = null;
				
				if (oldPlayer != null) {
					oldPlayer.stop();
					oldPlayer.release();
				}
			}
			idle = true;
		}}).start();
	}
}
