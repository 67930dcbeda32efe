/*
 * Sound effect backend called from native code: SoundInit creates one 16-stream SoundPool,
 * SoundLoad loads a sample and blocks until it seems ready, and the channel methods pass channel
 * ids straight to SoundPool. On API 8 and later the load listener calls wakeUp to notify a
 * SoundLoad waiting on this object's monitor; older platforms probe with silent plays. SoundInit
 * must run before the other sound calls, which dereference soundPool.
 */
package com.valvilia.sexy;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;

import java.lang.reflect.Field;

import proguard.annotation.Keep;

public class SoundPoolMgr extends Component {
    
    /**
     * Set by SoundInit; picks between waiting for the load callback and polling in SoundLoad.
     */
    protected boolean callbacksSupported;

    public SoundPool soundPool;
    
    public void attach(SexyActivity activity) {
    	super.attach(activity);
    	NativeInitJNI();
    }
    
    /**
     * Synchronized because notify needs this monitor; it blocks until SoundLoad releases it by
     * entering wait.
     */
    public synchronized void wakeUp() {
    	notify();
    }
    
	// Native-calls...
	
    @Keep
    public void SoundInit() {
    	if (soundPool == null)
    	{
	    	// Create sound pool that will be used for sound effects
	    	soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
	    	
	    	// Apply async onLoad handling for API >= 8:
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	    	{
	    		SoundPoolCompat.registerLoadListener(this);
	    		callbacksSupported = true;
	    	}
	    	else
	    	{
	    		callbacksSupported = false;
	    	}
		}
    }

    @Keep
    public synchronized int SoundLoad(String assetName, boolean fromResources) {
    	// Stays -1 when the asset class is missing or a load step throws; the wait below still
    	// runs.
    	int soundId = -1;
    	try {
    		if (fromResources)
    		{
	    		Class<?> assetClass = SexyActivity.activityClass;
	    		if (assetClass == null)
	    			return -1;
	    		
    			// Reads the public static int field of that name from SexyActivity.activityClass
    			// and loads that id.
    			Field field = assetClass.getField(assetName);
	        	int fileId = field.getInt(assetClass);
	        	soundId = soundPool.load(activity, fileId, 1);
    		}
    		else
    		{
           		soundId = soundPool.load(assetName, 1);
    		}
    	}
    	catch(Exception e)
    	{
    	}
    		
    	// Back this with waiting for onLoad or response when playing is allowed...
    	if (!callbacksSupported)
    	{	    		
    		long start = SystemClock.uptimeMillis();
    		// At most 100 tries and one second: a positive stream id from a silent play means the
    		// sample is ready.
    		for (int i = 0; i < 100; i++)
    		{
    			if ((SystemClock.uptimeMillis() - start) >= 1000) // wait at most 1 second
   					break;
    			
    			// Zero volume keeps the probe silent, and it is stopped at once.
    			int streamId = soundPool.play(soundId, 0.0f, 0.0f, 0, 0, 1.0f);
    			if (streamId > 0)
    			{
    				soundPool.stop(streamId);
    				break;
    			}
    			
    			// Wait for 10 ms before trying again:
    			try
    			{
    				// Works as a 10 ms sleep that also releases this monitor.
    				wait(10);
    			}
    			catch (InterruptedException e) { }
    		}			
    	}
    	else
    	{
    		// Wait for notification that onLoad occurred:
    		try
    		{
    			// SoundLoad holds the monitor from the load call until here, so a wakeUp from the
    			// listener waits until this wait begins; it ends on that notify or after one
    			// second.
    			wait(1000);
    		}
    		catch (InterruptedException e) { }
    	}
    	
      	return soundId;
    }

    @Keep
    public int SoundCreateChannel(int soundId, float volume, float freq, int loops, boolean restartable) {
    	// Both sides get the same volume and freq is the rate; a result of 0 or less means play
    	// failed, returned as -1.
    	int channel = soundPool.play(soundId, volume, volume, 0, loops, freq);
    	if (channel <= 0)
    		return -1;
    	// Pausing right after play lets SoundPlay set loops and resume later.
    	if (restartable) // Start the channel paused when requested:
    		soundPool.pause(channel);
    	return channel;
    }    
    
    @Keep
    public void SoundPause(int channel) {
    	soundPool.pause(channel);
    }
    
    @Keep
    public void SoundPlay(int channel, int loops) {
    	// Set loops (so that we can initially pause the sounds):
    	soundPool.setLoop(channel, loops);
    	// setLoop first so a channel created paused takes its loop count before it resumes.
    	soundPool.resume(channel);
    }
    
    @Keep
    public void SoundSetFrequency(int channel, float rate) {
    	soundPool.setRate(channel, rate);
    }
    
    @Keep
    public void SoundSetVolume(int channel, float volume) {
    	soundPool.setVolume(channel, volume, volume);
    }
    
    @Keep
    public void SoundStop(int channel) {
    	soundPool.stop(channel);
    }

    @Keep
    public void SoundUnload(int soundId) {
    	soundPool.unload(soundId);
    }
    
    private native void NativeInitJNI();
}
