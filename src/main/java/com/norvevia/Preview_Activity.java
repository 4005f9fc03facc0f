package com.norvevia;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a saved ringtone with its brand and model and plays its file, found in
 * MyApp.DOWNLOAD_DIR, else in MyApp.FAVORITE_DIR.
 */
public class Preview_Activity extends Activity {

	MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview);
		Intent it = getIntent();
		String brand = it.getStringExtra("PHONE_BRAND");
		String model = it.getStringExtra("PHONE MODEL");
		String ringtoneName = it.getStringExtra("RINGTONE_NAME");
		((TextView) findViewById(R.id.preview_ringtone_name)).setText(ringtoneName);
		((TextView) findViewById(R.id.preview_phone)).setText(brand + " " + model);

		// The file name joins the fields in the order that FolderFragment splits them.
		String fileName = brand + "#" + model + "#" + it.getStringExtra("RING PATH") + "#"
				+ ringtoneName;
		File ringFile = new File(MyApp.DOWNLOAD_DIR + fileName);
		if (!ringFile.isFile())
			ringFile = new File(MyApp.FAVORITE_DIR + fileName);

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(ringFile.getPath());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		mPlayer.release();
		super.onDestroy();
	}
}
