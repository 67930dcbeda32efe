/*
 * GL renderer that casts its context to SexyActivity and passes init, resize and every frame to
 * static native functions; the viewport is set to the full surface before native code hears the
 * new size.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class SexyRenderer implements GLSurfaceView.Renderer {
	
	private SexyActivity activity;

    public SexyRenderer(Context context) {
    	// The cast throws ClassCastException unless the context is a SexyActivity.
    	activity = (SexyActivity) context;
    }

    public void onDrawFrame(GL10 gl) {
    	nativeRender();
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
        nativeResize(w, h);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (gl instanceof GL11)
        {
        }

        /* Let the native code do its business */
        nativeInit();
    }

   private static native void nativeInit();
   private static native void nativeResize(int w, int h);
   private static native void nativeRender();
}
