package com.valvilia.sexy;

import android.media.SoundPool;

// Wakes the sound pool manager when a sample has finished loading:

class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
	
	SoundPoolMgr manager;
	  
	LoadCompleteListener(SoundPoolMgr caller) {
		manager = caller;
	}
	  
	/**
	 * soundPool must be created before this is called.
	 */
	public static void register(SoundPoolMgr caller) {
		LoadCompleteListener listener = new LoadCompleteListener(caller);
		caller.soundPool.setOnLoadCompleteListener(listener);
	}
	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {	
		// Any sample finishing, whatever its status, wakes the waiting loader.
		manager.wakeUp();
	}
}
