/*
 * Takes native notices that user data changed, asks the media scanner to index a changed path, and
 * asks the backup service for a backup. The static syncLock handed to native code at attach is the
 * same object the backup agent locks around backup and restore.
 */
package com.valvilia.sexy;

import android.app.backup.BackupManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

import proguard.annotation.Keep;

public class UserDataMgr extends Component {	

	static final Object syncLock = new Object();
	
	public void attach(SexyActivity activity) {
		super.attach(activity);
		NativeInitJNI(syncLock);
	}	

    @Keep
	public void NotifyDataChanged(String path, boolean requestSave) {
		// Both actions are skipped below API level 8.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			// An empty path skips the scan; a null path throws here.
			if (path.length() > 0)
			{
				// Scan updated filePath with the media scanner:
				MediaScanner.scanFile(activity, path);
			}

			if (requestSave)
			{
				// Request backup so that recently saved files are backed up...
				BackupNotifier.notifyChanged(activity);
			}
		}		
	}
	
    // =========================================================
 	// = Native Calls
    // =========================================================
    
    private native void NativeInitJNI(Object syncLock);	
	
	    
    // =========================================================
 	// = Support Classes
    // =========================================================
    
	private static class MediaScanner {
		static void scanFile(Context context, String filename) {
			MediaScannerConnection.scanFile(context, new String[] { filename }, null, null);
		}
	}
	
	private static class BackupNotifier {
		/**
		 * Created on the first call with that call's context and reused afterwards.
		 */
		static BackupManager backupManager;
		static void notifyChanged(Context context) {
			if (backupManager == null)
				backupManager = new BackupManager(context);
			backupManager.dataChanged();
		}		
	}
}
