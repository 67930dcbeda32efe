/*
 * Forwards to LoadCompleteListener.register; SoundPoolMgr calls it on API level 8 and later.
 */
package com.valvilia.sexy;

class SoundPoolCompat {
	
	public static void registerLoadListener(SoundPoolMgr caller) {
		LoadCompleteListener.register(caller);
	}
}
