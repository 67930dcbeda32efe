/*
 * Input method connection for the GL view that turns committed text and deletions into single key
 * events queued onto the GL thread, rather than editing a text buffer.
 */
package com.valvilia.sexy;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.BaseInputConnection;

class GLInputConnection extends BaseInputConnection {
	
	protected SexyGLSurfaceView surfaceView;
	protected SpannableStringBuilder editBuffer;
	
	public GLInputConnection(SexyGLSurfaceView targetView, boolean fullEditor) {
		super(targetView, fullEditor);
		
		editBuffer = new SpannableStringBuilder();
		surfaceView = targetView;
	}
	
	/**
	 * Returning false tells the input method that batch editing is not supported.
	 */
	@Override
    public boolean beginBatchEdit() {
        return false;
    }
	
	@Override
    public boolean endBatchEdit() {
		return false;
    }
	
	@Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
		// Each character becomes its own queued event with key code 0, so committing "abc" makes
		// three native calls in order.
		for (int i = 0; i < text.length(); i++) {
		    final char ch = text.charAt(i);
		    
		    surfaceView.queueEvent(new Runnable() {
		        public void run() {
		            SexyGLSurfaceView.SexyIOSKeyEvent(ch, 0);
		        }
		    });
		}
		return true;
    }
	
	@Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		// Backspace, we only do before and ignore after...
        for (int i = 0; i < beforeLength; i++) {
		    // Each character before the cursor is sent as code 8, the same backspace value
		    // onKeyDown sends for delete; afterLength is ignored.
		    surfaceView.queueEvent(new Runnable() {
		        public void run() {
		            SexyGLSurfaceView.SexyIOSKeyEvent(8, 0);
		        }
		    });	        
	    }
        return true;
    }

    @Override
    public Editable getEditable() {
        return super.getEditable();
    }
}
