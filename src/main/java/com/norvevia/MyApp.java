package com.norvevia;

import android.app.Application;

import java.io.File;

/**
 * Holds the ringtone folders and the stored rate state that the screens share.
 */
public class MyApp extends Application {

	// Both end with a separator, because FolderFragment joins file names to them without one.
	public static String DOWNLOAD_DIR;
	public static String FAVORITE_DIR;
	// Set from the stored preferences by HomeActivity.checkRate().
	public static int RATE_STAT = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		DOWNLOAD_DIR = makeFolder("Download");
		FAVORITE_DIR = makeFolder("Favorite");
	}

	String makeFolder(String name) {
		File folder = new File(getExternalFilesDir(null), name);
		folder.mkdirs();
		return folder.getPath() + File.separator;
	}
}
