/*
 * Thin wrappers over the multi-pointer MotionEvent methods, reached through MotionCompat only when
 * the platform supports them.
 */
package com.valvilia.sexy;

import android.view.MotionEvent;

class MotionEventApi5 {
	static final int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	static final int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
	
	static final float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}
	
	static final float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
