/*
 * Robolectric tests for the input and drawing paths of the game's GL view: touches, keys, typed
 * text, the soft keyboard, the renderer callbacks, and pause, resume and the back key. launch
 * builds the activity, waits until the engine has been told the app is active, then clears the log
 * so that each test sees only the engine calls it caused. Each engine call is one log line, so
 * most tests await the last line they expect and then compare the whole list in order.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.valvilia.burgershop2.premium.BurgerShop2GooglePay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

	/**
	 * Kept so that tests can drive pause and resume of the activity.
	 */
	ActivityController<BurgerShop2GooglePay> controller;
	BurgerShop2GooglePay activity;
	SexyGLSurfaceView view;

	@Before public void launch() {
		controller = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup();
		activity = controller.get();
		view = (SexyGLSurfaceView) activity.glView;
		EngineLog.await("SexyGLSurfaceView.SexyIOSAppTransition(1)");
		ShadowLog.clear();
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer, id 0, with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// Two fingers, ids 0 and 1, the second at (100, 200)
	void touchSecond(int action) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 * i;
			coords[i].y = 200 * i;
		}
		long now = SystemClock.uptimeMillis();
		// Pointer index 1 shifted into the action makes the event about the second finger.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test public void touchReachesTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 15, 20);
		touch(MotionEvent.ACTION_UP, 15, 20);
		touch(MotionEvent.ACTION_OUTSIDE, 30, 40);
		touch(MotionEvent.ACTION_CANCEL, 15, 20);
		// The first number is the action the engine gets: down 0, move 1, up 2, cancel 3, with an
		// outside touch sent as a move; the second is the pointer id.
		EngineLog.await("SexyGLSurfaceView.SexyIOSTouchEvent(3, ");
		assertEquals(List.of("SexyGLSurfaceView.SexyIOSTouchEvent(0, 0, 10.0, 20.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(1, 0, 15.0, 20.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(2, 0, 15.0, 20.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(1, 0, 30.0, 40.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(3, 0, 15.0, 20.0)"), EngineLog.lines());
	}

	@Test public void movesUnderTwoPixelsAreDroppedAndPointerChangesSendOnlyTheirPointer() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// A move of 1.9 pixels on both axes is dropped, while the move to (12, 20) is 2 pixels in
		// x and is sent.
		touch(MotionEvent.ACTION_MOVE, 11.9f, 21.9f);
		touch(MotionEvent.ACTION_MOVE, 12, 20);
		// Pointer down and up send only pointer 1 at (100, 200), as actions 0 and 2, and nothing
		// for pointer 0.
		touchSecond(MotionEvent.ACTION_POINTER_DOWN);
		touchSecond(MotionEvent.ACTION_POINTER_UP);
		EngineLog.await("SexyGLSurfaceView.SexyIOSTouchEvent(2, ");
		assertEquals(List.of("SexyGLSurfaceView.SexyIOSTouchEvent(0, 0, 10.0, 20.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(1, 0, 12.0, 20.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(0, 1, 100.0, 200.0)",
				"SexyGLSurfaceView.SexyIOSTouchEvent(2, 1, 100.0, 200.0)"), EngineLog.lines());
	}

	@Test public void keysReachTheEngineWithTheirCodePlus1000() {
		// Each key is consumed and reaches the engine as a character and its key code plus 1000:
		// A, code 29, gives 97 and 1029, DEL 67 gives 8 and 1067, ENTER 66 gives 10 and 1066.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		// A multiple-character event sends each code point with 1000, so the surrogate pair
		// arrives as the single value 128512.
		activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "a\uD83D\uDE00", 0, 0));
		EngineLog.await("SexyGLSurfaceView.SexyIOSKeyEvent(128512, 1000)");
		assertEquals(List.of("SexyGLSurfaceView.SexyIOSKeyEvent(97, 1029)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(8, 1067)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(10, 1066)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(97, 1000)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(128512, 1000)"), EngineLog.lines());
	}

	@Test public void volumeKeysAreForwardedButNotConsumed() {
		// Volume up reaches the engine as 0 with 24 plus 1000, but onKeyDown answers false so the
		// system still changes the volume.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		EngineLog.await("SexyGLSurfaceView.SexyIOSKeyEvent(0, 1024)");
	}

	@Test public void typedTextReachesTheEngineWithZero() {
		InputConnection connection = view.onCreateInputConnection(new EditorInfo());
		// The two characters before the cursor become two backspaces (8), the five after it send
		// nothing, and each committed character goes with 0.
		connection.deleteSurroundingText(2, 5);
		connection.commitText("hi", 1);
		EngineLog.await("SexyGLSurfaceView.SexyIOSKeyEvent(105, 0)");
		assertEquals(List.of("SexyGLSurfaceView.SexyIOSKeyEvent(8, 0)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(8, 0)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(104, 0)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(105, 0)"), EngineLog.lines());
	}

	@Test public void softKeyboardIsShownAndHidden() {
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The looper is idled after each call before the keyboard state is read.
		activity.ShowKeyboard(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(input).isSoftInputVisible());
		activity.ShowKeyboard(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(input).isSoftInputVisible());
		// The host records no picker; the call must reach the input manager without failing
		activity.ShowInputMethodPicker();
	}

	@Test public void rendererDrivesTheEngine() {
		final List<Object> viewports = new ArrayList<Object>();
		// A proxy GL10 records the arguments of each glViewport call and returns null for every
		// other method.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glViewport"))
						viewports.add(List.of(args));
					return null;
				});
		// The three callbacks in order must send init, resize with the surface size and one render
		// to the engine, and set the viewport once to the whole 800 by 480 surface.
		view.renderer.onSurfaceCreated(gl, null);
		view.renderer.onSurfaceChanged(gl, 800, 480);
		view.renderer.onDrawFrame(gl);
		assertEquals(Collections.singletonList(List.of(0, 0, 800, 480)), viewports);
		assertEquals(List.of("SexyRenderer.nativeInit()", "SexyRenderer.nativeResize(800, 480)",
				"SexyRenderer.nativeRender()"), EngineLog.lines());
	}

	@Test public void pauseAndResumeReachTheEngineAndBackGoesToModulesFirst() {
		controller.pause();
		// Pause must send transition 0 and resume transition 1.
		EngineLog.await("SexyGLSurfaceView.SexyIOSAppTransition(0)");
		controller.resume();
		EngineLog.await("SexyGLSurfaceView.SexyIOSAppTransition(1)");

		final boolean[] asked = new boolean[1];
		// A child that answers true takes the back press, so the activity stays; with no children
		// left, back finishes the activity.
		activity.moduleHost.addChild(new Component() {
			@Override public boolean onBackPressed() {
				asked[0] = true;
				return true;
			}
		});
		activity.onBackPressed();
		assertTrue(asked[0]);
		assertFalse(activity.isFinishing());
		activity.moduleHost.clearChildren();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
