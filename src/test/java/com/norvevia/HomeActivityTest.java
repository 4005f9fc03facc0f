/*
 * Tests the launcher path and the home screen: the splash hands off to HomeActivity two seconds
 * after it gains focus, each brand row opens PhoneListActivity with its brand key, and the rate,
 * exit and back actions send their intent or show the exit dialog. Also checked are the stored
 * rate state read at start and the ad requests sent to the banner and the interstitial. startHome
 * is shared with FolderFragmentTest.
 */
package com.norvevia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Starts the app at its launcher and follows the splash's hand-off to the home screen. */
	static HomeActivity startHome() {
		FlashScreenActivity splash = Robolectric.buildActivity(FlashScreenActivity.class)
				.setup().windowFocusChanged(true).get();
		// Two seconds is the splash delay pinned by the next test: nothing starts at 1999 ms and
		// Home starts at 2000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		return Robolectric.buildActivity(HomeActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	@Test
	public void splashOpensHomeTwoSecondsAfterFocusAndIgnoresBack() {
		ActivityController<FlashScreenActivity> splash = Robolectric
				.buildActivity(FlashScreenActivity.class).setup().windowFocusChanged(true);
		// Back is pressed during the wait; the checks below show it neither finishes the splash
		// nor starts anything.
		splash.get().onBackPressed();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertFalse(splash.get().isFinishing());
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		// Only one activity may be started by the hand-off.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void brandRowsShowNamesAndSendTheirBrandKey() {
		HomeActivity home = startHome();
		ListView brands = home.findViewById(R.id.brands_list);
		// Row text and sent key differ: row 0 shows "Iphone Phones" but sends "Iphone".
		assertEquals(8, brands.getCount());
		TextView firstName = brands.getAdapter().getView(0, null, brands)
				.findViewById(R.id.brand_name);
		assertEquals("Iphone Phones", firstName.getText().toString());

		String[] keys = { "Iphone", "Samsung", "Nokia", "LG", "HTC", "Moto", "Sony",
				"CreativeRingtones" };
		for (int i = 0; i < keys.length; i++) {
			brands.performItemClick(null, i, i);
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(PhoneListActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(keys[i], it.getStringExtra("PHONE_BRAND"));
		}
	}

	@Test
	public void phoneListShowsTheTappedBrandsModels() {
		HomeActivity home = startHome();
		ListView brands = home.findViewById(R.id.brands_list);
		for (int i = 0; i < brands.getCount(); i++) {
			brands.performItemClick(null, i, i);
			// PhoneListActivity looks up the string-array named by the brand key, so every key
			// needs a non-empty array; row 1 is Samsung, whose first model is "Galaxy S3".
			PhoneListActivity phones = Robolectric.buildActivity(PhoneListActivity.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			assertTrue(phones.mPhoneListView.getCount() > 0);
			if (i == 1) {
				assertEquals("Galaxy S3", phones.mPhoneListView.getItemAtPosition(0));
			}
		}
	}

	@Test
	public void rateOpensTheMarketPage() {
		HomeActivity home = startHome();
		home.findViewById(R.id.rate).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		// The rate button must open the app's store page by package name.
		assertEquals("market://details?id=com.norvevia", it.getDataString());
	}

	@Test
	public void exitDialogNoKeepsHomeAndYesFinishesAndLoadsTheInterstitial() {
		HomeActivity home = startHome();
		home.findViewById(R.id.exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No closes the dialog without finishing Home or loading the interstitial.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		assertFalse(home.interstitial.isLoaded());

		home.findViewById(R.id.exit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Yes must both finish Home and load the interstitial, which reports loaded as soon as it
		// is asked to load.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(home.interstitial.isLoaded());
	}

	@Test
	public void backOnHomeShowsTheExitDialog() {
		HomeActivity home = startHome();
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.exit), shadowOf(dialog).getTitle());
	}

	@Test
	public void storedRateStateIsLoadedAtStart() {
		// The value is written before Home starts, since the rate state is read from these
		// preferences during startup.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_myapp_pref_file", 0)
				.edit().putInt("if_complete_rate", 1).commit();
		startHome();
		assertEquals(1, MyApp.RATE_STAT);
	}

	@Test
	public void homeBannerLoadsTheAdRequest() {
		HomeActivity home = startHome();
		AdView banner = home.findViewById(R.id.adView);
		// assertSame checks that the banner got the very request object that Home built, not just
		// any request.
		assertSame(home.adRequest, banner.getLoadedRequest());
	}
}
