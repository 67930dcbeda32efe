/*
 * Hosts the native engine in an Android activity. onCreate locks orientation and goes full screen,
 * then createGLView runs initEngine before building the GL view. Lifecycle, back-press and
 * activity-result events are passed to moduleHost. The managers are static, so one set serves
 * every activity instance. Methods marked @Keep are entry points for native code: those that touch
 * the UI hop to the UI thread, and results go back to native code through glView.queueEvent.
 */
package com.valvilia.sexy;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import proguard.annotation.Keep;

public class SexyActivity extends Activity {
	static {
		// Runs once when the class is initialized, before any native method below can be called.
		System.loadLibrary("bass");
		System.loadLibrary("SexyAndroid");
	}

	protected static Class<?> activityClass;

	public static HashSet<Integer> activeIds = new HashSet<Integer>();

	/**
	 * Static, so the managers and any providers set in onExtraInit persist when the activity is
	 * recreated in the same process.
	 */
	public static AdMgr adMgr = new AdMgr();
	public static AnalyticsMgr analyticsMgr = new AnalyticsMgr();
	public static FacebookMgr facebookMgr = new FacebookMgr();		
	public static GameServMgr gameServMgr = new GameServMgr();
	public static MediaPlayerMgr mediaPlayerMgr = new MediaPlayerMgr();
	public static SoundPoolMgr soundPoolMgr = new SoundPoolMgr();
	public static PlatformBridge platformBridge = new PlatformBridge();		
	public static UserDataMgr userDataMgr = new UserDataMgr();

	public Component moduleHost;

	/**
	 * While false, HasInternetConnection reports a connection without checking.
	 */
	public boolean hasNetworkAccess = false;
	public boolean lockOrientation = true;	

	public GLSurfaceView glView;	
	public FilteredEditText inputView;		

	public SexyActivity() {
		moduleHost = new Component();
	}

	private static native void NativeAppStart(int width, int height, long mem, float dpiX, float dpiY, String language);

	private static native void NativeInitDeviceType(int androidVer, String brand, String manufacturer, String model,
			String product, String deviceId);

	private static native void NativeInitDirs(String path, long packOffset, long packLength, String filesPath, String cachePath, String storagePath);

	private native void NativeInitJNI();
	
	private native static void NativeMsgBoxNotifyResult(int id, int result);

	/**
	 * Returns an empty string unless WRITE_EXTERNAL_STORAGE is granted and external storage is
	 * mounted. From FROYO on it uses the app's external files directory, and is empty if that is
	 * unavailable. Older releases build the path from the runtime class's package, e.g.
	 * "<external>/Android/data/com.valvilia.burgershop2.premium/files/" for BurgerShop2GooglePay,
	 * ending in a slash the newer branch lacks.
	 */
	public String getStoragePath() {
		String storagePath = "";
		int res = this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid());
		if((res == PackageManager.PERMISSION_GRANTED) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				File dir = ExternalFilesHelper.resolveFilesDir(this);
				storagePath = dir == null ? "" : dir.getAbsolutePath();
			}
			else
			{
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				if(externalPath != null)
				{
					storagePath = externalPath + "/Android/data/" + getClass().getPackage().getName() + "/";
					storagePath += "files/";
				}
			}
		}
		return storagePath;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the system lists interfaces and
	 * addresses. Returns an empty string when there is none or when SocketException is thrown.
	 */
	@Keep String GetLocalIP4Address() {
		Enumeration<NetworkInterface> en;
		try {
			en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	/**
	 * Bytes allocated on the native heap, narrowed to int; sizes above Integer.MAX_VALUE wrap to
	 * wrong values.
	 */
	@Keep public int GetProcessMemUsage() {
		return (int) Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * Without permission to read network state it answers true, so native code proceeds as if
	 * online. With permission it is true only when an active network exists and is connected.
	 */
	@Keep public boolean HasInternetConnection() {
		if (!hasNetworkAccess)
			return true;

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected())
				return true;
		}

		return false;
	}

	@Keep public void LaunchEmail(final String subject, final String body,
			final String to) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendEmail(subject, body, to);
			}
		});
	}

	public void sendEmail(final String subject, final String body,
			final String to) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.setType("plain/text");

		// Exact, case-sensitive prefix test: only a body beginning with "<html>" is converted to
		// styled text.
		if (body.startsWith("<html>"))
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(body));
		else
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

		startActivity(Intent.createChooser(emailIntent, ""));
	}

	@Keep public void LaunchURL(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openUrl(url);
			}
		});
	}

	/**
	 * A URL no installed app can open only produces a debug log line; native code is not told.
	 */
	public void openUrl(String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			this.startActivity(myIntent);
		} 
		catch (ActivityNotFoundException e) {
			AppLog.debug("Activity not found for url: " + url);
		}
	}

	/**
	 * Returns at once; the choice arrives later through NativeMsgBoxNotifyResult with the same id:
	 * 1000 for the first button, 1001 for the second.
	 */
	@Keep public void MsgBox(final int id, String title, String message,
			String button1, String button2) {
		AppLog.info("MessageBox: " + title + " - " + message);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showMessageBox(id, title, message, button1, button2);
			}
		});
	}

	public void showMessageBox(final int id, String title, String message,
			String button1, String button2) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Only a button closes the box, so native code always gets a result.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, button1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Moves the native callback from the UI thread that delivers the click
						// onto the GL thread.
						glView.queueEvent(new Runnable() {
							@Override
							public void run() {
								NativeMsgBoxNotifyResult(id, 1000);
							}
						});

					}
				});

		// A null or empty second label gives a one-button box, which can only report 1000.
		if (button2 != null && button2.length() > 0)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							glView.queueEvent(new Runnable() {
								@Override
								public void run() {
									NativeMsgBoxNotifyResult(id, 1001);
								}
							});
						}
					});

		dialog.show();
	}

	/**
	 * The empty listener means either button just closes the dialog and nothing is reported.
	 */
	public void showSimpleDialog(String title, String message, String button1, String button2)
	{
		showDialogOnUi(title, message, button1, button2, new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{				
			}
		});
	}

	public void showDialogOnUi(final String title, final String message, final String button1, final String button2, final DialogInterface.OnClickListener onClick)
	{
		runOnUiThread(new Runnable() 
		{
			@Override public void run()
			{
				showDialogNow(title, message, button1, button2, onClick);
			}
		});	
	}

	/**
	 * Unlike showMessageBox this dialog stays cancelable, so it can close without the listener
	 * running. Both buttons share one listener, which tells them apart by its which argument.
	 */
	public void showDialogNow(String title, String message, String button1, String button2, DialogInterface.OnClickListener onClick)
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, button1, onClick);

		if (button2 != null && button2.length() > 0)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, onClick);

		dialog.show();
	}

	/**
	 * Runs on every activity creation, even when native setup is skipped. The host's children are
	 * cleared, the eight static managers are added in a fixed order, and only then is the host
	 * attached to this activity.
	 */
	protected void initModules()
	{
		moduleHost.clearChildren();

		moduleHost.addChild(adMgr);
		moduleHost.addChild(analyticsMgr);
		moduleHost.addChild(facebookMgr);
		moduleHost.addChild(gameServMgr);
		moduleHost.addChild(mediaPlayerMgr);
		moduleHost.addChild(soundPoolMgr);
		moduleHost.addChild(platformBridge);
		moduleHost.addChild(userDataMgr);

		moduleHost.attach(this);
	}

	/**
	 * Has two phases. Module setup, NativeInitJNI and the permission check run for every instance.
	 * The block guarded by the static nativeReady runs once per process, so a recreated activity
	 * reuses the engine already started. It runs before glView is created, so code reached from
	 * here, onExtraInit included, must not use glView.
	 */
	protected void initEngine() {
		long packOffset = 0;
		long packLength = 0;
		
		initModules();
		NativeInitJNI();

		// Recorded for every instance, before NativeAppStart, so HasInternetConnection knows
		// whether it may query connectivity.
		int res = this.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid());
		if (res == PackageManager.PERMISSION_GRANTED)
			hasNetworkAccess = true;

		if (!nativeReady) {
			nativeReady = true;			
			String path = getApplicationInfo().sourceDir;

			try {
				AssetManager assetManager = getAssets();
				// Finds the pack inside the APK and passes its start offset and length within the
				// file at sourceDir to native code. openFd throws if the asset is missing or
				// stored compressed, which leaves both values at 0.
				AssetFileDescriptor afd = assetManager.openFd("pakfiletable.wmv");
				if (afd != null) {
					packOffset = afd.getStartOffset();
					packLength = afd.getLength();
					afd.close();
				}
			} catch (IOException e) {
			}

			String filesPath = this.getFilesDir().getAbsolutePath();			
			String cachePath = this.getCacheDir().getAbsolutePath();
			String storagePath = getStoragePath();

			// The native calls follow a fixed order: directories, then device type, then
			// NativeAppStart.
			NativeInitDirs(path, packOffset, packLength, filesPath, cachePath, storagePath);
			ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);

			Display display = getWindowManager().getDefaultDisplay();
			final DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			int w = display.getWidth();
			int h = display.getHeight();

			String language = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			// Gives "en-US" for English in the US, or just "en" when the country is empty.
			String locale = language;
			if(country.length() > 0)
				locale += "-" + country;

			long availRam = memoryInfo.availMem;

			// Sets AppConfig.deviceId, which NativeInitDeviceType reads below, so it must come
			// first.
			initDeviceId();
			detectLargeScreen(w, h, metrics.xdpi, metrics.ydpi);
			onExtraInit();

			NativeInitDeviceType(android.os.Build.VERSION.SDK_INT,
					android.os.Build.BRAND, android.os.Build.MANUFACTURER,
					android.os.Build.MODEL, android.os.Build.PRODUCT, AppConfig.deviceId);

			NativeAppStart(w, h, availRam, metrics.xdpi, metrics.ydpi, locale);
		}
	}

	public void initDeviceId() {
		String deviceID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Falls back to the fixed "1234" when ANDROID_ID is null, so such devices share one id.
		AppConfig.deviceId = deviceID == null ? "1234" : deviceID;
	}

	/**
	 * Divides pixels by dpi per axis and enables AppConfig.debugEnabled when either side exceeds
	 * 5.5 inches. For example, 1920 px at 320 dpi is 6.0 inches, so true; 1280 by 720 at 320 dpi
	 * gives 4.0 by 2.25, so false. A dpi of 0 gives infinity for a non-zero size and counts as
	 * large.
	 */
	public void detectLargeScreen(int w, int h, float dx, float dy) {
		float wInch = w / dx;
		float hInch = h / dy;

		boolean screen55Inch = (wInch > 5.5f) || (hInch > 5.5f);

		if (screen55Inch)
			AppConfig.debugEnabled = true;
		else
			AppConfig.debugEnabled = false;
	}

	/**
	 * Empty hook for subclasses, called only inside initEngine's once-per-process block, before
	 * NativeAppStart.
	 */
	protected void onExtraInit() {

	}


	@Keep public void LogFromCPP(String theString) {
		AppLog.debug(theString);
	}

	@Override public void onBackPressed() {
		// Default back handling runs only when the host returns false.
		if(!moduleHost.onBackPressed())
			super.onBackPressed();
	}

	@Override public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE allows both landscape directions but was added in
		// GINGERBREAD; older releases get fixed landscape.
		if (lockOrientation) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Must precede setContentView, which createGLView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		createGLView();

		moduleHost.create(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		releaseModules();
	}

	protected void releaseModules()
	{
		moduleHost.destroy();
	}

	@Override protected void onPause() {
		super.onPause();
		moduleHost.pause();
		if (glView != null)
			glView.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
		moduleHost.resume();

		if (glView != null)
		{
			glView.onResume();
			glView.requestFocus();
		}

	}

	@Override protected void onStart() {
		super.onStart();
		moduleHost.start();
	}

	@Override protected void onStop() {
		super.onStop();
		moduleHost.stop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		moduleHost.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Must run on the UI thread, which ShowKeyboard arranges. Shows the keyboard for inputView
	 * when set, else for glView; hiding always uses glView's window token.
	 */
	public void setKeyboardVisible(boolean visible) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible)
		{
			// Show the keyboard
			if(inputView != null)
				mgr.showSoftInput(inputView, 0);
			else
				mgr.showSoftInput(glView, 0);
		}
		else
			// Hide the keyboard
			mgr.hideSoftInputFromWindow(glView.getWindowToken(), 0);
	}

	@Keep public void ShowInputMethodPicker()
	{
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showInputMethodPicker();
	}

	@Keep public void ShowKeyboard(final boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setKeyboardVisible(visible);
			}
		});
	}

	@Keep public void TestMethod(int _keyCode, int _rawCode, int _unicodeChar, int _metaState) {

	}

	/**
	 * true sends the task to the background and keeps the process alive. false releases the
	 * modules here, because the process is then killed at once and onDestroy will not run.
	 */
	@Keep public void Shutdown(boolean goForMulti) {
		if (goForMulti) {
			moveTaskToBack(true);

		} else {
			releaseModules();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Static, so it outlives activity instances and is reset only by a new process.
	 */
	private static boolean nativeReady = false;

	protected void createGLView() {
		initEngine();

		glView = new SexyGLSurfaceView(this);
		setContentView(glView);
		glView.requestFocus();
	}
	
	/**
	 * Keeps the getExternalFilesDir call, added in FROYO, in a class reached only from
	 * getStoragePath's FROYO branch.
	 */
	private static class ExternalFilesHelper
	{
		static File resolveFilesDir(Context context)
		{
			return context.getExternalFilesDir(null);
		}
	}	
}
