package com.valvilia.sexy;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

// Records the key of each restored entity as the first file name.

class UserFileBackupHelper extends FileBackupHelper {

	/**
	 * This array is shared with the caller, so the restored key is visible to it.
	 */
	String[] fileNames;
    
    UserFileBackupHelper(Context context, String... files) {
        super(context, files);
        fileNames = files;
    }
    
    public void restoreEntity(BackupDataInputStream data) {
    	// The key is stored before the base restore writes the file.
    	fileNames[0] = data.getKey();
    	super.restoreEntity(data);
    }
}
