package com.valvilia.sexy;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import proguard.annotation.Keep;

/**
 * Kept so the backup framework can find and construct the agent by its class name.
 */
@Keep
public class SexyBackupAgent extends BackupAgentHelper {

    public SexyBackupAgent() {
    }
    
    // Registers the helper that backs up the given files
    public void addUserFilesHelper(String[] fileNames)
    {
		FileBackupHelper helper = new UserFileBackupHelper(this, fileNames);
		addHelper("userfiles", helper);
    }

	// Collects the files directly inside the folder specified, as paths relative to the files folder
    public static void collectFiles(Context context, String folderName, Vector<String> names)
    {
    	File directory = context.getFilesDir();
    	if (directory != null)
    	{
    		// The trailing slash makes the stored paths relative, so a file at
    		// "<files>/users/a.dat" becomes "users/a.dat".
    		String basePath = directory.getAbsolutePath() + "/";
    		int baseLength = basePath.length();
   	
    		directory = new File(basePath + folderName);
    		File[] files = directory.listFiles();
			if (files != null)
			{
				for(File file : files)
				{
				    // Only files directly in the folder are collected, because nested folders are
				    // not walked.
				    if (file.isDirectory()) // Don't add subfolders:
				    	continue;

				    String filePath = file.getAbsolutePath();
				    // The length check means a path no longer than the base prefix is never added.
				    if (filePath.length() > baseLength)
				    	names.add(filePath.substring(baseLength));
				}
			}
		}
    }
    
    // Returns the registry file and the user files, as paths relative to the files folder.
    public String[] getBackupFiles()
    {
    	Vector<String> files = new Vector<String>();
    	
    	// Overall registry file:
    	files.add("registry.bin");
    	
    	// User files
    	SexyBackupAgent.collectFiles(this, "users", files);
    	
    	// An empty result is not possible, since the registry file is always the first entry.
    	return files.toArray(new String[files.size()]);
    }
    
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
	    synchronized (UserDataMgr.syncLock) // Hold the user data lock while saving...
	    {
	    	// Set files to be saved per-backup:
	    	String[] backupFiles = getBackupFiles();
	    	// The helper is registered on every backup, so files created since the last run are
	    	// included.
	    	addUserFilesHelper(backupFiles);
	    	
			// The lock is held through the whole base backup, so native code cannot rewrite a file
			// while it is being read.
			super.onBackup(oldState, data, newState);
	    }
    }
    
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
	    synchronized (UserDataMgr.syncLock) // Hold the user data lock while restoring...
	    {
	    	// A one-element array is passed because the helper overwrites element 0 with each
	    	// restored key.
	    	addUserFilesHelper(new String[] { "filename" }); // Placeholder name, the helper stores the restored key in it
	    	
			super.onRestore(data, appVersionCode, newState);
	    }
    }    
}
