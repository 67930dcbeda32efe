/*
 * Starts the engine from scratch and checks what it is told at start: the JNI set-up of each
 * module and of the activity, the folders with two sizes above zero, the device type, the screen
 * size and locale, and that the GL view is the first child of the content view. The private static
 * nativeReady is cleared by reflection before the activity is built, so the start runs even if an
 * earlier test in the process has already done it.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Display;
import android.view.ViewGroup;

import com.valvilia.burgershop2.premium.BurgerShop2GooglePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test public void startHandsTheEngineItsModulesFoldersDeviceAndScreen() throws Exception {
		// The engine is started once per process; this test starts it again
		Field nativeReady = SexyActivity.class.getDeclaredField("nativeReady");
		nativeReady.setAccessible(true);
		nativeReady.setBoolean(null, false);

		BurgerShop2GooglePay activity = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup().get();

		for (String module : new String[] { "AdMgr", "AnalyticsMgr", "FacebookMgr", "GameServMgr",
				"MediaPlayerMgr", "SoundPoolMgr", "UserDataMgr", "SexyActivity" })
			EngineLog.await(module + ".NativeInitJNI(");

		// Only the two numbers after the first argument are checked, and each must be above zero.
		Matcher dirs = Pattern.compile("SexyActivity\\.NativeInitDirs\\(.*, (\\d+), (\\d+), .*").matcher(EngineLog.await("SexyActivity.NativeInitDirs("));
		assertTrue(dirs.matches());
		assertTrue(Long.parseLong(dirs.group(1)) > 0);
		assertTrue(Long.parseLong(dirs.group(2)) > 0);

		// The device type must be 35.
		EngineLog.await("SexyActivity.NativeInitDeviceType(35, ");

		Display display = activity.getWindowManager().getDefaultDisplay();
		Locale locale = Locale.getDefault();
		String start = EngineLog.await("SexyActivity.NativeAppStart(");
		// The start call must begin with the display's width and height and end with the default
		// locale's language and country joined by a dash, such as en-US.
		assertTrue(start, start.startsWith("SexyActivity.NativeAppStart(" + display.getWidth() + ", " + display.getHeight() + ", "));
		assertTrue(start, start.endsWith(", " + locale.getLanguage() + "-" + locale.getCountry() + ")"));

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.glView, content.getChildAt(0));
	}
}
