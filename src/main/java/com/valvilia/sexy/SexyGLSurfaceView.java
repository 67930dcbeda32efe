/*
 * GL surface view that owns the renderer and turns touch, key, text input and pause or resume into
 * calls to native functions. Each event is captured on the UI thread and wrapped in a Runnable
 * given to queueEvent, so the native calls run on the GL thread in arrival order. Last positions
 * per pointer id are kept so that moves under two pixels are dropped.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

class SexyGLSurfaceView extends GLSurfaceView {
    
    /**
     * Pointer ids 0 to 9 get stored positions; higher ids are still sent but never filtered for
     * small moves.
     */
    protected final int maxTouchPoints = 10;
    protected int pointerCount = 0;
    
    /**
     * Last reported position per pointer id, set on each down and each forwarded move.
     */
    protected float[] touchX;
    protected float[] touchY;
    
    SexyRenderer renderer;


    public SexyGLSurfaceView(Context context) {
        super(context);
        
        touchX = new float[maxTouchPoints];
        touchY = new float[maxTouchPoints];
        
        // Focus in touch mode lets the view take key events and the soft keyboard.
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        renderer = new SexyRenderer(context);
        setRenderer(renderer);
    }
    
    // Input connection that forwards typed text to native code
    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs)
    {
        // Asks for plain text with no suggestions, and no extract UI keeps the game view on screen
        // instead of a full-screen editor.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD |
                             EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new GLInputConnection(this, false);
    }

    @Override
    public void onSizeChanged(int viewWidth, int viewHeight, int oldViewWidth, int oldViewHeight) {
    	super.onSizeChanged(viewWidth, viewHeight, oldViewWidth, oldViewHeight);
    }    

	// ===== Touch Input =====
    
    public static native void SexyIOSTouchEvent(int action, int id, float x, float y);

	public boolean onTouchEvent(MotionEvent event) {
		// pass the touch positions on to native code
        int action;
        // The defaults cover one pointer at index 0, used by down, up and cancel.
        int endIndex = 1;
        int startIndex = 0;
        // Native action codes: 0 down, 1 move, 2 up, 3 cancel.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            action = 1;
            // A move carries every active pointer, so each index is forwarded.
            endIndex = MotionCompat.getPointerCount(event);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            action = 0;
            // The changed pointer's index is packed into the action bits, e.g. action 0x0105 gives
            // index 1, so only that pointer is sent.
            startIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            endIndex = startIndex + 1;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            action = 2;
            startIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            endIndex = startIndex + 1;
            break;
            
        case MotionEvent.ACTION_DOWN:
            action = 0;
            break;            
        case MotionEvent.ACTION_UP:
            // The last pointer going up is sent as 2, like a secondary pointer going up.
            action = 2;
            break;            
        // An outside touch is forwarded as a move of all pointers.
        case MotionEvent.ACTION_OUTSIDE:
            action = 1;
            endIndex = MotionCompat.getPointerCount(event);
            break;
        case MotionEvent.ACTION_CANCEL:
        	action = 3;
            break;

        // Returning true still consumes actions of no interest, with no native call.
        default:
        	// we got an event of no interest
            return true;           
        }
        
        for (int i=startIndex; i<endIndex; ++i) {
        	final int pointerId = MotionCompat.getPointerId(event, i);
        	final float x = MotionCompat.getX(event, i);
        	final float y = MotionCompat.getY(event, i);
        	// The anonymous Runnable needs final locals, so this pointer's values are captured
        	// here for the later GL-thread call.
        	final int eventAction = action;
        	
        	// remember down positions and skip moves of less than two pixels
        	if (pointerId >= 0 && pointerId < maxTouchPoints) {
	        	if (action == 0)
	        	{
	        		touchX[pointerId] = x;
	        		touchY[pointerId] = y;
	        	}
	        	else if (action == 1)
	        	{
	        		// A move counts only if either axis changed by at least 2 from the stored
	        		// position, e.g. 100 to 101.5 is skipped, 100 to 102 is sent and becomes the
	        		// new base.
	        		if (Math.abs(x - touchX[pointerId]) >= 2 || Math.abs(y - touchY[pointerId]) >= 2)
	        		{
	        			touchX[pointerId] = x;
	        			touchY[pointerId] = y;
	        		}
	        		else
	        		{
	        			// The stored position is kept, so a slow drag builds up until it crosses
	        			// the threshold.
	        			continue; // no action
	        		}
	        	}
        	}
        	
        	queueEvent(new Runnable() {
    			public void run() {
                    SexyIOSTouchEvent(eventAction, pointerId, x, y);
    	        }
        	});
        }
        
        return true;
    }

	// ===== Keyboard Input =====
    
    public static native void SexyIOSKeyEvent(int keyCode, int keyEvent);	

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Starts from the key's Unicode character, 0 for keys without one; delete and enter are
        // then mapped to 8 and newline.
        int keyChar = event.getUnicodeChar(); 
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DEL:
        	keyChar = 8; // backspace
        	break;
        case KeyEvent.KEYCODE_ENTER:
        	keyChar = '\n';
        	break;
            
        case KeyEvent.KEYCODE_VOLUME_UP:            
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_MUTE:
        case KeyEvent.KEYCODE_VOLUME_MUTE:
        	// These keys are still sent to native code below, but returning false lets the system
        	// handle them too.
        	handled = false; // Let system process these keystrokes
        	break;
            
        default: 
        	break;
        }
        
        final int charCode = keyChar;
        queueEvent(new Runnable() {
        	public void run() {
		        // The key code is offset by 1000, e.g. KEYCODE_ENTER (66) arrives as 1066 with
		        // character 10.
		        SexyIOSKeyEvent(charCode, keyCode + 1000);
        	}
        });

        return handled;
     }
     
     // Forwards each character of a multi-character key event
     public boolean onKeyMultiple (int keyCode, int repeatCount, KeyEvent event)
     {
         boolean handled = false;
         // Only the ACTION_MULTIPLE form with KEYCODE_UNKNOWN carries a character string; other
         // multiple events return false.
         if( event.getAction() == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN )
         {
             String chars = event.getCharacters();
             for (int i = 0; i < chars.length(); i = chars.offsetByCodePoints(i, 1))
             {
                 // Steps over whole code points, so a surrogate pair is sent once, as one code.
                 final int code = chars.codePointAt(i);
                 queueEvent(new Runnable() {
                	 public void run() {
                		 // Sent with 1000, the value onKeyDown would send for key code 0.
                		 SexyIOSKeyEvent(code, 1000);
                	 }
                 });
             }
             handled = true;
         }
         return handled;
     }	
	
     // ===== Activity Transitions =====     
     public static native void SexyIOSAppTransition(int event);
     
     /**
      * Pause and resume reach native code as transitions 0 and 1 through the same GL-thread queue
      * as input, after the base class has handled them.
      */
     public void onPause() {
 		super.onPause();
 		// queue the command to pass to native code
 		queueEvent(new Runnable() {
 			public void run() {
 				SexyIOSAppTransition(0);
 			}
 		});
     }
 
     public void onResume() {
 		super.onResume();
 		// queue the command to pass to native code
 		queueEvent(new Runnable() {
 			public void run() {
 				SexyIOSAppTransition(1);
 			}
 		});
 	}
}
