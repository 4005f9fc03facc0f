/*
 * Tests drive the folder screens the way a user reaches them: each test starts Home through the
 * splash, makes empty files in the download and favorite folders of MyApp, taps a Home folder
 * button and builds FolderListActivity from the intent that Home started. Rows are read back
 * through the list adapter's views and compared with the ringtone names in the file names, whose
 * '#'-separated fields are brand, model, path and ringtone name. The folder scan's result only
 * reaches the list once the main looper is idled, so openFolder idles it before returning.
 */
package com.norvevia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

	HomeActivity home;

	@Before
	public void startHome() {
		// The folder scan runs on the calling thread, and its result is posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test gets a home screen reached through the splash, as in HomeActivityTest, so the
		// folder buttons are those a user would tap.
		home = HomeActivityTest.startHome();
	}

	/** Taps a folder button of Home and opens the folder screen that it starts. */
	FolderListActivity openFolder(int buttonId) {
		home.findViewById(buttonId).performClick();
		FolderListActivity folder = Robolectric.buildActivity(FolderListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Without this idle the scan result is still queued and the list would be empty.
		shadowOf(getMainLooper()).idle();
		return folder;
	}

	static ListView ringtoneList(FolderListActivity folder) {
		return folder.findViewById(R.id.folder_ringtone_list);
	}

	static Set<String> rowNames(ListView list) {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so the name read is the one
			// bound for position i.
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.ringtone_name);
			names.add(name.getText().toString());
		}
		return names;
	}

	static File ringtoneFile(String dir, String name) throws IOException {
		File file = new File(dir + name);
		// Fails the test at once if the file already exists or cannot be made, instead of later in
		// a row count.
		assertTrue(file.createNewFile());
		return file;
	}

	@Test
	public void downloadFolderListsRingtoneFilesAndSkipsTheRest() throws IOException {
		// Only four-field names that are files are listed: "Nokia#N8##Nokia Tune" counts with an
		// empty path, while "LG#G2#Short" (three fields), "plain.mp3", the directory and the
		// favorite-folder file are all expected to be left out.
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Samsung#Galaxy S3#tones#Over the Horizon");
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Nokia#N8##Nokia Tune");
		ringtoneFile(MyApp.DOWNLOAD_DIR, "plain.mp3");
		ringtoneFile(MyApp.DOWNLOAD_DIR, "LG#G2#Short");
		assertTrue(new File(MyApp.DOWNLOAD_DIR + "HTC#One#x#Folder").mkdir());
		ringtoneFile(MyApp.FAVORITE_DIR, "Sony#Xperia Z#x#Favorite Tone");

		FolderListActivity folder = openFolder(R.id.down_folder);
		Set<String> expected = new HashSet<String>();
		expected.add("Over the Horizon");
		expected.add("Nokia Tune");
		assertEquals(expected, rowNames(ringtoneList(folder)));
		AdView banner = folder.findViewById(R.id.adView);
		// The folder screen's banner must have been asked to load a request.
		assertNotNull(banner.getLoadedRequest());
	}

	@Test
	public void backgroundScanLeavesTheShownListToTheMainThread() throws Exception {
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Samsung#Galaxy S3#tones#Over the Horizon");
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Nokia#N8##Nokia Tune");
		List<Runnable> scans = new ArrayList<Runnable>();
		// Capturing the task instead of running it lets the test run the scan on a thread of its
		// own.
		ShadowPausedAsyncTask.overrideExecutor(scans::add);
		ListView list = ringtoneList(openFolder(R.id.down_folder));

		Thread scan = new Thread(scans.get(0));
		scan.start();
		scan.join();
		// The list view and its adapter must agree until the result reaches the main thread.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		shadowOf(getMainLooper()).idle();
		// Once the posted result is handled, both ringtone files show.
		assertEquals(2, list.getCount());
	}

	@Test
	public void emptyFolderStopsTheProgressBar() {
		FolderListActivity folder = openFolder(R.id.down_folder);
		// With no files at all, the scan still has to finish and hide the progress bar.
		assertEquals(View.GONE, folder.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void favoriteFolderListsTheFavoriteFiles() throws IOException {
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Samsung#Galaxy S3#tones#Over the Horizon");
		ringtoneFile(MyApp.FAVORITE_DIR, "Sony#Xperia Z#x#Favorite Tone");

		FolderListActivity folder = openFolder(R.id.favorite_folder);
		// The download file must not leak into the favorite list.
		assertEquals(Collections.singleton("Favorite Tone"),
				rowNames(ringtoneList(folder)));
	}

	@Test
	public void deleteRemovesTheFileAndItsRow() throws IOException {
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Samsung#Galaxy S3#tones#Over the Horizon");
		ringtoneFile(MyApp.DOWNLOAD_DIR, "Nokia#N8##Nokia Tune");

		ListView list = ringtoneList(openFolder(R.id.down_folder));
		View firstRow = list.getAdapter().getView(0, null, list);
		String deleted = ((TextView) firstRow.findViewById(R.id.ringtone_name)).getText().toString();
		firstRow.findViewById(R.id.delete).performClick();

		assertEquals(1, list.getCount());
		assertFalse(rowNames(list).contains(deleted));
		// Exactly one file remains, and it is not the one whose row was deleted.
		assertEquals(1, new File(MyApp.DOWNLOAD_DIR).list().length);
		assertFalse(new File(MyApp.DOWNLOAD_DIR).list()[0].endsWith("#" + deleted));
	}

	@Test
	public void rowTapPreviewsAndPlaysTheRingtone() throws IOException {
		File ring = ringtoneFile(MyApp.FAVORITE_DIR, "Sony#Xperia Z#x#Favorite Tone");
		// The shadow player needs media info for this path or prepare fails; 1000 is the duration
		// in milliseconds and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));

		FolderListActivity folder = openFolder(R.id.favorite_folder);
		ringtoneList(folder).performItemClick(null, 0, 0);
		Intent it = shadowOf(folder).getNextStartedActivity();
		assertEquals(Preview_Activity.class.getName(), it.getComponent().getClassName());
		assertEquals("Sony", it.getStringExtra("PHONE_BRAND"));
		assertEquals("Xperia Z", it.getStringExtra("PHONE MODEL"));
		assertEquals("x", it.getStringExtra("RING PATH"));
		assertEquals("Favorite Tone", it.getStringExtra("RINGTONE_NAME"));

		ActivityController<Preview_Activity> preview = Robolectric
				.buildActivity(Preview_Activity.class, it).setup();
		TextView name = preview.get().findViewById(R.id.preview_ringtone_name);
		assertEquals("Favorite Tone", name.getText().toString());
		// Reads the activity's own player so its state can be followed through destroy.
		ShadowMediaPlayer player = shadowOf(preview.get().mPlayer);
		assertEquals(DataSource.toDataSource(ring.getPath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		preview.destroy();
		// Destroying the preview must release the player, which moves it to END.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}
}
