/*
 * Lists ringtone files kept in the download folder (position 0) or the favorite folder (any other
 * position), where each file name holds brand, model, path and ringtone name separated by '#'.
 * onCreateView builds the list and its adapter, then starts a WaitingTask that scans the folder
 * off the UI thread and merges the rows into the shared list in onPostExecute. Tapping a row opens
 * Preview_Activity with the row's four fields. Tapping a row's delete view rebuilds the file name
 * from those fields, deletes the file and drops the row. The fragment must be created through
 * newInstance, because onCreate reads the position from its arguments.
 */
package com.norvevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class FolderFragment extends Fragment {
	
	/**
	 * Argument key for the folder selector: 0 means the download folder, anything else the
	 * favorite folder.
	 */
	private static final String ARG_POSITION = "position";
	Context mContext;
	private AdView mAdView;
	private View contentView_;

	final String PHONE_NAME = "PHONE NAME";
	final String BRAND_ICON = "BRAND ICON";
	/**
	 * Backing list of the SimpleAdapter; rows are added on the UI thread by onPostExecute and
	 * removed by the delete listener.
	 */
	final ArrayList<WeakHashMap<String, Object>> mFolderRingtoneList = new ArrayList<WeakHashMap<String, Object>>();
	SimpleAdapter mFolderRingtoneListAdapter;
	ListView mFolderRingtoneListView;
	final int AddOneTime = 30;
	int mRateGrade = 0;

	private int mPosition;
	String mFolderName;

	// used to determine the state of actibity for background scan task
	static boolean bActibityLiving = false;

	/**
	 * Holds the scan started by onCreateView only weakly; it is read once, right after creation,
	 * to call execute.
	 */
	WeakReference<WaitingTask> mScanTaskRef;

	ProgressBar pb;

	public static FolderFragment newInstance(int position) {
		FolderFragment f = new FolderFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is null unless the instance came from newInstance, so a fragment built
		// with the bare constructor fails here.
		mPosition = getArguments().getInt(ARG_POSITION);
		mContext = getActivity();
		Bundle intent_extra = getActivity().getIntent().getExtras();
		// Reads the host activity's "FOLDER_NAME" extra; that activity must be started with
		// extras, because getExtras() is null otherwise.
		mFolderName = intent_extra.getString("FOLDER_NAME");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes a scan that is still running return false at its next matching
		// file instead of collecting more rows.
		bActibityLiving = false;

	}

	private final onDeleteTitleClickListener mOnTitleClickListener = new onDeleteTitleClickListener();

	class onDeleteTitleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the row position stored by getView, so it is the index into
			// mFolderRingtoneList at the time the row was bound.
			int position = (Integer) v.getTag();

			// Rebuilds the on-disk name in the brand#model#path#name order the scan parses; for
			// example, a row (Nokia, N8, x, Ring) gives "Nokia#N8#x#Ring", which is then prefixed
			// with the folder chosen by mPosition.
			String deleteFileRealName = mFolderRingtoneList.get(position)
					.get("PHONE_BRAND")
					+ "#"
					+ mFolderRingtoneList.get(position).get("PHONE MODEL")
					+ "#"
					+ mFolderRingtoneList.get(position).get("RING PATH")
					+ "#"
					+ mFolderRingtoneList.get(position).get("RINGTONE_NAME");
			if (mPosition == 0)
				deleteFileRealName = MyApp.DOWNLOAD_DIR + deleteFileRealName;
			else
				deleteFileRealName = MyApp.FAVORITE_DIR + deleteFileRealName;

			if (!deleteFileRealName.equals("")) {
				File deletefile = new File(deleteFileRealName);
				if (deletefile.isFile()) {
					try {
						// The row is removed and the list refreshed only when delete() reports
						// success, so a failed delete leaves the row in place.
						if (deletefile.delete()) {
							mFolderRingtoneList.remove(position);
							mFolderRingtoneListAdapter.notifyDataSetChanged();
						}
					} catch (Exception exce) {

					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The base Fragment returns null here, so the layout is inflated below.
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);

		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.folder_fragment_layout,
					container, false);
		}
		pb = (ProgressBar) contentView_.findViewById(R.id.progressBar);
		mFolderRingtoneListView = (ListView) contentView_
				.findViewById(R.id.folder_ringtone_list);
		if (mFolderRingtoneList != null) {
			// Emptied before the adapter is built so that a recreated view does not show old rows
			// next to the new scan's results.
			mFolderRingtoneList.clear();
		}
		mFolderRingtoneListAdapter = new SimpleAdapter(mContext,
				mFolderRingtoneList, R.layout.folder_fragment_list_row,
				new String[] { "RINGTONE ICON", "RINGTONE_NAME" }, new int[] {
						R.id.ring_icon, R.id.ringtone_name }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// super binds the icon and the name. The delete view then gets this row's position
				// as its tag, set again on every bind because rows are recycled.
				View row = super.getView(position, convertView, parent);

				View btDelte = row.findViewById(R.id.delete);

				btDelte.setTag(position);// 给View添加一个格外的数据
				btDelte.setOnClickListener(mOnTitleClickListener);

				return row;
			}
		};
		mFolderRingtoneListView.setAdapter(mFolderRingtoneListAdapter);
		mFolderRingtoneListView.setItemsCanFocus(true);
		mFolderRingtoneListView.setCacheColorHint(Color.TRANSPARENT);
		mFolderRingtoneListView.setDividerHeight(0);
		mFolderRingtoneListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the tapped row's four fields to the preview under the same keys
						// the row uses.
						Intent it = new Intent();
						it.setClass(mContext, Preview_Activity.class);
						it.putExtra("PHONE_BRAND", (String) mFolderRingtoneList
								.get(position).get("PHONE_BRAND"));
						it.putExtra("PHONE MODEL", (String) mFolderRingtoneList
								.get(position).get("PHONE MODEL"));
						it.putExtra("RINGTONE_NAME",
								(String) mFolderRingtoneList.get(position).get(
										"RINGTONE_NAME"));
						it.putExtra("RING PATH", (String) mFolderRingtoneList
								.get(position).get("RING PATH"));
						startActivity(it);
					}
				});

		mAdView = (AdView) contentView_.findViewById(R.id.adView);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);

		mScanTaskRef = new WeakReference<WaitingTask>(new WaitingTask());
		// Each call to onCreateView starts a fresh scan of the folder.
		mScanTaskRef.get().execute();

		return contentView_;
	}

	/**
	 * Returns 1 when the active network is Wi-Fi, 0 for any other available network type, and -1
	 * when no network is available or the lookup throws.
	 */
	int networkStatus() {

		try {
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				int netType = connMgr.getActiveNetworkInfo().getType();
				return (netType == ConnectivityManager.TYPE_WIFI) ? 1 : 0;
			} else
				return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	class WaitingTask extends AsyncTask<Void, Integer, Boolean> {

		// Rows found off the UI thread; onPostExecute hands them to the adapter's list.
		final ArrayList<WeakHashMap<String, Object>> mFoundRows = new ArrayList<WeakHashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			// show progress bar here
			bActibityLiving = true;
			// onPreExecute runs on the UI thread before doInBackground, so the flag is already set
			// when the scan checks it.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			// hide progress bar and show the list if data was found
			if (isSuccess) {
				// Merges on the UI thread, because the adapter's list must not change from the
				// background thread.
				mFolderRingtoneList.addAll(mFoundRows);
				mFolderRingtoneListAdapter.notifyDataSetChanged();
				mFolderRingtoneListView.setVisibility(View.VISIBLE);
			}
			// The progress bar is hidden whether or not any rows were found.
			pb.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// collect the rows for the mFolderRingtoneList data list in here

			File file;
			if (mPosition == 0) {
				file = new File(MyApp.DOWNLOAD_DIR);
			}

			else {
				file = new File(MyApp.FAVORITE_DIR);
			}
			// listFiles() returns null when the folder is missing or can't be read; both null and
			// an empty folder make the task report false.
			File[] file_list = file.listFiles();

			if (file_list == null) {
				return false;
			} else if (file_list.length == 0) {
				return false;
			} else {

				for (int i = 0; i < file_list.length; i++) {
					String[] RingtonesInfoArray;

					if (file_list[i].isDirectory()) {
						continue;
					} else {
						// Only names containing '#' are parsed; other files are skipped.
						if (file_list[i].getName().contains("#")) {
							WeakHashMap<String, Object> itemRow = new WeakHashMap<String, Object>();

							// file name format: brand#model#path#name
							RingtonesInfoArray = file_list[i].getName().split(
									"#");

							// Names with fewer than four '#'-separated parts are skipped, and
							// parts beyond the fourth are ignored: "a#b#c" is dropped, and
							// "a#b#c#d#e" yields the name "d".
							if (RingtonesInfoArray == null
									|| RingtonesInfoArray.length < 4
									|| RingtonesInfoArray[0] == null
									|| RingtonesInfoArray[1] == null
									|| RingtonesInfoArray[3] == null) {
								continue;
							}

							if (RingtonesInfoArray[2] == null) {
								RingtonesInfoArray[2] = "";
							}

							itemRow.put("PHONE_BRAND", RingtonesInfoArray[0]);
							itemRow.put("RINGTONE ICON", new Integer(
									R.drawable.list_row_icon_ringtone));
							itemRow.put("RINGTONE_NAME", RingtonesInfoArray[3]);
							itemRow.put("PHONE MODEL", RingtonesInfoArray[1]);
							itemRow.put("RING PATH", RingtonesInfoArray[2]);
							// Checked for each matching file, so once the fragment is destroyed
							// the scan stops and its rows are thrown away.
							if (!bActibityLiving) {
								return false;
							} else {
								mFoundRows.add(itemRow);
							}
						}
					}
				}
			}

			// True only when at least one row was collected, which is what makes onPostExecute
			// show the list.
			if (mFoundRows.size() > 0) {
				return true;
			}
			return false;
		}
	}

}
