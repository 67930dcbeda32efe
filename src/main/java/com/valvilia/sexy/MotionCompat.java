/*
 * Reads pointer count, id and coordinates from a MotionEvent, using the per-pointer calls on API
 * level 5 and later and treating the event as one pointer with id 0 on older platforms.
 */
package com.valvilia.sexy;

import android.os.Build;
import android.view.MotionEvent;

class MotionCompat {
	
	/**
	 * Fixed at class load; the API 5 calls live in MotionEventApi5 and are reached only when this
	 * is true.
	 */
	static final boolean multiTouchSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	
	static final int getPointerCount(MotionEvent event) {
		return multiTouchSupported ? MotionEventApi5.getPointerCount(event) : 1;
	}

	static final int getPointerId(MotionEvent event, int pointerIndex) {
		return multiTouchSupported ? MotionEventApi5.getPointerId(event, pointerIndex) : 0;
	}
	
	static final float getX(MotionEvent event, int pointerIndex) {
		return multiTouchSupported ? MotionEventApi5.getX(event, pointerIndex) : event.getX();
	}
	
	static final float getY(MotionEvent event, int pointerIndex) {
		return multiTouchSupported ? MotionEventApi5.getY(event, pointerIndex) : event.getY();
	}	
}
