package com.norvevia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts FolderFragment for the folder that the FOLDER_NAME extra names: "Favorite" shows
 * MyApp.FAVORITE_DIR, anything else MyApp.DOWNLOAD_DIR.
 */
public class FolderListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			int position = "Favorite".equals(getIntent().getStringExtra("FOLDER_NAME")) ? 1 : 0;
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, FolderFragment.newInstance(position))
					.commit();
		}
	}
}
