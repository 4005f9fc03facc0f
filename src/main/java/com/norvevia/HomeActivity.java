/*
 * Main menu with a list of phone brands, buttons for the download and favorite folders, rating and
 * exit, plus a banner ad and an interstitial ad. onCreate wires every listener, reads the rating
 * state into MyApp.RATE_STAT, fills the brand rows and starts the banner load. Brand taps open
 * PhoneListActivity with a brand key, and the folder buttons open FolderListActivity with a folder
 * name. Exit and back go through managed dialogs built in onCreateDialog. The exit confirmation
 * requests an interstitial, which the ad listener shows once it has loaded.
 */
package com.norvevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class HomeActivity extends Activity {
	
	
	Context mContext;
	private AdView mAdView;
    Button btDownloadFolder;
	Button btFavoriteFolder;
	Button btRate;
	Button btExit;
	AdRequest adRequest;
	InterstitialAd interstitial;
	
	
	ListView mBrandListView;
	SimpleAdapter mBrandsAdapter;
	
	ListView mRingtoneListView;
	SimpleAdapter mRingtoneListAdapter;
	
	private final Drawable oldBackground = null;
	private final int currentColor = 0xff96aa39;

	private final Handler handler = new Handler();
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on these values.
	 */
	final int EXIT_APP_AND_INTSALL_OTHER_APP_ID = 3;
	final int DELETE_FILE_ID = 2;
	final int EXIT_APP_ID = 1;
	ProgressDialog waitingDialog;
	
	/**
	 * State for the delete dialog: the name shown in its message, the file path to delete and the
	 * row index to remove. All three must be set before showDialog(DELETE_FILE_ID).
	 */
	String deleteFileShowName = "";
	String deleteFileRealName = "";
	int deleteFilePostion = 0;
	
	boolean precessingFlag = false;

	int mListType = 0;
	final ArrayList<WeakHashMap<String, Object>> mRingtoneList = new ArrayList<WeakHashMap<String, Object>>();
	final ArrayList<HashMap<String, Object>> mBrandsList = new ArrayList<HashMap<String, Object>>();

	final String BRAND_NAME = "BRAND_NAME";
	final String BRAND_ICON = "BRAND_ICON";

	/**
	 * Parallel to brand_icon_array: entry i of each array forms one brand row, so both must keep
	 * the same length and order. The trailing space lets the click handler cut the brand word back
	 * out of the displayed name.
	 */
	String[] brand_name_array = { "Iphone ", "Samsung ", "Nokia ", "LG ",
			"HTC ", "Motorola ", "Sony ", "Funny Ringtones" };
	int[] brand_icon_array = { R.drawable.iphone, R.drawable.samsung,
			R.drawable.nokia, R.drawable.lg, R.drawable.htc, R.drawable.moto,
			R.drawable.sony, R.drawable.creative };

	// used to determine the state of actibity for background scan task
	static boolean bActibityLiving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		// Set here and cleared in onDestroy.
		bActibityLiving = true;
		mContext = this;
		
		mBrandListView = (ListView) findViewById(R.id.brands_list);
		mBrandListView.setItemsCanFocus(true);
		mBrandListView.setCacheColorHint(Color.TRANSPARENT);
		mBrandListView.setDividerHeight(0);
		if (mBrandsList != null) {
			mBrandsList.clear();
		}
		mBrandsAdapter = new SimpleAdapter(this, mBrandsList,R.layout.brand_list_row, new String[] {
				BRAND_ICON, BRAND_NAME }, new int[] { R.id.brand_icon,
				R.id.brand_name });

		mBrandListView.setAdapter(mBrandsAdapter);
		mBrandListView.setFastScrollEnabled(true);

		mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// Maps the displayed name back to a brand key. "Funny Ringtones" becomes
				// "CreativeRingtones"; for any other name the text up to the first space is kept,
				// so "Samsung " plus the phones string gives "Samsung", and "Motorola" is then
				// shortened to "Moto".
				String brandName = (String) mBrandsList
						.get(position).get("BRAND_NAME");
				if (brandName.equals("Funny Ringtones"))
					brandName = "CreativeRingtones";
				else {
					brandName = brandName.substring(0, brandName.indexOf(' '));
					if (brandName.equals("Motorola"))
						brandName = "Moto";

				}
				Intent it = new Intent();
				it.setClass(mContext, PhoneListActivity.class);
				it.putExtra("PHONE_BRAND", brandName);
				startActivity(it);

			}
		});
		
		btDownloadFolder = (Button) findViewById(R.id.down_folder);
		btFavoriteFolder = (Button) findViewById(R.id.favorite_folder);
		btRate = (Button) findViewById(R.id.rate);
		btExit = (Button) findViewById(R.id.exit);
		
		btDownloadFolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(mContext, FolderListActivity.class);
					// The FOLDER_NAME extra tells FolderListActivity which folder to open,
					// "Download" here and "Favorite" for the other button.
					it.putExtra("FOLDER_NAME", "Download");
					startActivity(it);
					
				}
			});
		
		btFavoriteFolder.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(mContext, FolderListActivity.class);
			it.putExtra("FOLDER_NAME", "Favorite");
			startActivity(it);
			
		}
	});
	
	btRate.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Uri appUri = Uri.parse("market://details?id=com.norvevia");
			Intent intent = new Intent(Intent.ACTION_VIEW, appUri);
			startActivity(intent);
			
		}
	});
	
	btExit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog(EXIT_APP_ID);
		}
	});
		
		checkRate();
		// fillChartArray notifies mBrandsAdapter, so it has to run after the adapter is created
		// above.
		fillChartArray();
		
		  // Find the adView
	    mAdView = (AdView)findViewById(R.id.adView);
		  // Create an ad request.
		adRequest = new AdRequest.Builder()
		        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
		  // Start loading the ad in the background.
		mAdView.loadAd(adRequest);
		
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		
				  
		// Create ad listener.
		interstitial.setAdListener(new AdListener() {
		  @Override
		  public void onAdLoaded() {
		    // Shows the interstitial as soon as a load finishes; in this class the only load is
		    // requested by the exit dialog's yes button.
		    displayInterstitial();
		  }
		});
		
		
	}
	
	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
	  // show() is called only once the ad has loaded; before that, nothing happens.
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}

	@Override
	public void onDestroy() {
		bActibityLiving = false;

		super.onDestroy();
	}

	void finishActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	void fillChartArray() {
		// Clearing first lets repeated calls rebuild the rows instead of appending duplicates.
		if (mBrandsList != null && !mBrandsList.isEmpty()) {
			mBrandsList.clear();
		}
		for (int i = 0; i < brand_name_array.length; ++i) {
			HashMap<String, Object> brandRow = new HashMap<String, Object>();
			// Every brand except "Funny Ringtones" gets the phones string appended to its name.
			if (brand_name_array[i].equals("Funny Ringtones"))
				brandRow.put(BRAND_NAME, "Funny Ringtones");
			else
				brandRow.put(BRAND_NAME, brand_name_array[i]
						+ getString(R.string.phones));
			// Boxed as an Integer because SimpleAdapter binds that value to the ImageView as a
			// drawable resource id.
			brandRow.put(BRAND_ICON, new Integer(brand_icon_array[i]));
			mBrandsList.add(brandRow);
		}
		mBrandsAdapter.notifyDataSetChanged();
	}
	
	 @Override
	   public void onBackPressed(){
		 // Shows the plain exit dialog when a package named "com.norvevia" is installed,
		 // otherwise the other exit dialog.
		 if(isAvilible(this, "com.norvevia"))
			 showDialog(EXIT_APP_ID);
		 else
			 showDialog(EXIT_APP_AND_INTSALL_OTHER_APP_ID);
	   }

	
	
	void checkRate(){
	
		// A missing key reads as 0.
		SharedPreferences prefs = getSharedPreferences(
				"prefs_myapp_pref_file", Context.MODE_PRIVATE);
		// Defaults to 0 when "if_complete_rate" has never been stored.
		MyApp.RATE_STAT = prefs.getInt("if_complete_rate",0);
		
	}
	
	/**
	 * Collects the package names of all installed packages and checks whether packageName is among
	 * them; a null package list gives false.
	 */
	private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){                                          
            for(int i = 0; i < pinfo.size(); i++){                
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
}
	
	/**
	 * Managed dialogs are built once per id and then reused, so text that changes between shows is
	 * set in onPrepareDialog instead.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case EXIT_APP_ID:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_info)
					.setTitle(R.string.exit)
					.setMessage(R.string.exit_message)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// request again
									
									finishActivity();
									// The interstitial load is requested after finish(), and the
									// ad listener shows the ad once it has loaded.
									interstitial.loadAd(adRequest);
								
									
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		case DELETE_FILE_ID: {
			dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.delete_file)
					.setMessage(R.string.delete)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Deletes only when a path was set. The row at
									// deleteFilePostion is removed only when delete() succeeds, so
									// that index must still point at the same row.
									if (!deleteFileRealName.equals("")) {
										File deletefile = new File(
												deleteFileRealName);
										if (deletefile.isFile()) {
											try {
												if (deletefile.delete()) {
													mRingtoneList
															.remove(deleteFilePostion);
													mRingtoneListAdapter
															.notifyDataSetChanged();
												}
											} catch (Exception exce) {
											}
										}
									}
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();

		}
			break;
		case EXIT_APP_AND_INTSALL_OTHER_APP_ID:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_info)
					.setTitle(R.string.exit)
					.setMessage(R.string.exit_message)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Unlike EXIT_APP_ID, confirming here finishes without
									// requesting an interstitial.
									finishActivity();

								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();

			break;
		default:
			// Ids not handled above fall back to the framework, whose default returns null.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		// Runs before every show of the delete dialog, so the message always appends the current
		// deleteFileShowName to the delete string.
		case DELETE_FILE_ID: {
			((AlertDialog) dialog).setMessage(getString(R.string.delete)
					+ deleteFileShowName);
		}
			break;
		default:
			break;
		}
	}
}
