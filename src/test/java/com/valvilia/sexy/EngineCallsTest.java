/*
 * Robolectric tests of the calls the engine makes into the game activity and the answers that come
 * back: message boxes and dialogs, URLs and mail, the network check, the local address, logging,
 * memory use, shutdown, the platform bridge, and backup and restore of user files. JUnit makes a
 * new test object for each test, so the field initializer builds and sets up a fresh activity
 * every time. Work the activity posts to the UI thread is run with idle before any dialog or
 * started activity is checked. Answers sent to the engine are found as log lines with
 * EngineLog.await.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.backup.BackupHelperDispatcher;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.Spanned;
import android.view.View;

import com.valvilia.burgershop2.premium.BurgerShop2GooglePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

	BurgerShop2GooglePay activity = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup().get();

	/**
	 * Runs everything queued on the main looper, where dialogs are built and activities are
	 * started.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test public void messageBoxButtonsReachTheEngine() {
		// The id 7 comes back with the result: the positive button must report 1000 and, for the
		// second box, the negative button 1001.
		activity.MsgBox(7, "Title", "Message", "Yes", "No");
		idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(box).getTitle());
		assertEquals("Message", shadowOf(box).getMessage());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		EngineLog.await("SexyActivity.NativeMsgBoxNotifyResult(7, 1000)");

		activity.MsgBox(8, "Title", "Message", "Yes", "No");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		EngineLog.await("SexyActivity.NativeMsgBoxNotifyResult(8, 1001)");
	}

	@Test public void anEmptySecondLabelGivesOneButton() {
		// An empty second label leaves the negative button hidden, so only one button shows.
		activity.MsgBox(9, "Title", "Message", "OK", "");
		idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, box.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		activity.showSimpleDialog("Simple", "Text", "OK", null);
		idle();
		box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Simple", shadowOf(box).getTitle());
		assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Clearing the log just before the click lets the check show that a simple dialog's button
		// sends nothing to the engine.
		ShadowLog.clear();
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of(), EngineLog.lines());
	}

	@Test public void urlOpensAViewIntentAndAMissingAppIsOnlyLogged() {
		activity.LaunchURL("https://example.com/help");
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/help", view.getDataString());

		AppConfig.debugEnabled = true;
		// checkActivities makes startActivity fail when no activity handles the intent, so the
		// unknown scheme takes the not-found path, which is logged because debug is on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.LaunchURL("unknown:nothing");
		idle();
		assertEquals("Activity not found for url: unknown:nothing", ShadowLog.getLogsForTag("com.valvilia").get(0).msg);
	}

	/**
	 * Sends mail through LaunchEmail, checks that a chooser wraps a SEND intent with the subject
	 * and the one recipient, and returns that intent.
	 */
	Intent sentMail(String body) {
		activity.LaunchEmail("Subject", body, "player@example.com");
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "player@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return send;
	}

	@Test public void emailGoesThroughAChooserWithPlainOrFormattedBody() {
		assertEquals("Hello", sentMail("Hello").getStringExtra(Intent.EXTRA_TEXT));
		// A body with HTML tags arrives as Spanned text whose plain form, trimmed, is the inner
		// words.
		CharSequence formatted = sentMail("<html><b>Hello</b></html>").getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(formatted instanceof Spanned);
		assertEquals("Hello", formatted.toString().trim());
	}

	@Test public void connectionIsAssumedWithoutThePermissionElseQueried() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without ACCESS_NETWORK_STATE granted, the check answers true even when no network is
		// active.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(activity.HasInternetConnection());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// The permission is granted before a second activity is built; that one answers false
		// while no network is active and true once a connected Wi-Fi network is set.
		BurgerShop2GooglePay permitted = Robolectric.buildActivity(BurgerShop2GooglePay.class).setup().get();
		assertFalse(permitted.HasInternetConnection());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(permitted.HasInternetConnection());
	}

	@Test public void localAddressIsANonLoopbackIPv4OrEmpty() {
		String address = ((SexyActivity) activity).GetLocalIP4Address();
		// The answer must be empty or four dotted numbers that do not start with 127.
		assertTrue(address, address.isEmpty()
				|| (address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !address.startsWith("127.")));
	}

	@Test public void engineLinesAreLoggedOnlyWhileDebugIsOn() {
		// Only the first engine line is logged; the exception is logged while debug is off, so
		// logException does not depend on the flag.
		AppConfig.debugEnabled = true;
		activity.LogFromCPP("shown");
		AppConfig.debugEnabled = false;
		activity.LogFromCPP("dropped");
		AppLog.logException(new IllegalStateException("broken"));
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("com.valvilia");
		assertEquals(2, items.size());
		assertEquals("shown", items.get(0).msg);
		assertEquals("broken", items.get(1).throwable.getMessage());
	}

	@Test public void memoryUseIsThisProcesses() {
		// Only a figure above zero is checked.
		assertTrue(activity.GetProcessMemUsage() > 0);
	}

	@Test public void shutdownMovesToBackOrReleasesModulesAndEndsTheProcess() {
		// With true the task moves to the back and the process lives; with false each child of
		// moduleHost is destroyed and the process is killed.
		activity.Shutdown(true);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		final List<String> released = new ArrayList<String>();
		activity.moduleHost.addChild(new Component() {
			@Override public void destroy() {
				released.add("destroy");
			}
		});
		activity.Shutdown(false);
		assertEquals(List.of("destroy"), released);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test public void platformBridgeKeepsDialogTextsAndShowsMessages() {
		// showDialog keeps its texts in fields: the second argument in body and the fifth in
		// positiveLabel.
		PlatformBridge bridge = SexyActivity.platformBridge;
		bridge.showDialog("Title", "Body", "No", "Cancel", "Yes", "Later");
		assertEquals("Body", bridge.body);
		assertEquals("Yes", bridge.positiveLabel);

		bridge.postMessage("Hello");
		// The text reaches the engine through j followed by three empty strings.
		EngineLog.await("PlatformBridge.j(Hello, , , )");

		// dispatch answers false and shows a dialog titled with its first argument, whose message
		// is the fourth text given to showDialog and whose positive button carries the first.
		assertFalse(bridge.dispatch("News", false));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("News", shadowOf(dialog).getTitle());
		assertEquals("Cancel", shadowOf(dialog).getMessage());
		assertEquals("Title", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test public void changedUserDataIsScannedAndBackedUp() {
		// A change flagged true must both hand the path to the media scanner and mark the data as
		// changed for BackupManager.
		SexyActivity.userDataMgr.NotifyDataChanged("/data/users/save.dat", true);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/data/users/save.dat"));
		assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());
	}

	/**
	 * Opens a state file in the agent's files folder, created if it does not exist, for reading
	 * and writing.
	 */
	static ParcelFileDescriptor newState(SexyBackupAgent agent) throws Exception {
		return ParcelFileDescriptor.open(new File(agent.getFilesDir(), "state"),
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Test public void backupTakesTheRegistryAndUserFilesButNoSubfolders() throws Exception {
		SexyBackupAgent agent = Robolectric.setupBackupAgent(SexyBackupAgent.class);
		File files = agent.getFilesDir();
		// users/nested holds a file that must be left out of the backup.
		new File(files, "users/nested").mkdirs();
		Files.write(new File(files, "users/save.dat").toPath(), new byte[] { 2 });
		Files.write(new File(files, "users/nested/skip.dat").toPath(), new byte[] { 3 });

		try (ParcelFileDescriptor state = newState(agent)) {
			// No earlier backup state is passed.
			agent.onBackup(null, BackupDataOutputFactory.newInstance(), state);
		}
		// The host's native backup writes the files the helper was given
		Field helpers = BackupHelperDispatcher.class.getDeclaredField("mHelpers");
		helpers.setAccessible(true);
		// The helper registered under userfiles is read from the dispatcher's private map; its
		// list must be the registry file and the file directly inside users, with paths relative
		// to the files folder.
		UserFileBackupHelper helper = (UserFileBackupHelper) ((Map<?, ?>) helpers.get(agent.getDispatcher())).get("userfiles");
		assertArrayEquals(new String[] { "registry.bin", "users/save.dat" }, helper.fileNames);
	}

	@Test public void restoreRecordsEachRestoredKey() throws Exception {
		SexyBackupAgent agent = Robolectric.setupBackupAgent(SexyBackupAgent.class);
		try (ParcelFileDescriptor state = newState(agent)) {
			// The key is the helper name userfiles, a colon and the path relative to the files
			// folder.
			agent.onRestore(BackupDataInputBuilder.newBuilder()
					.addEntity(BackupDataEntity.create("userfiles:users/restored/save.dat", "saved"))
					.build(), 1, state);
		}
		// Only a recorded key is written: the host's native restore gets its folder made for it
		assertTrue(new File(agent.getFilesDir(), "users/restored").isDirectory());
	}
}
