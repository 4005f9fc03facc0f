package com.norvevia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the phone models of the brand that the PHONE_BRAND extra names.
 */
public class PhoneListActivity extends Activity {

	ListView mPhoneListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phone_list);
		// Each brand key names the string-array of its models.
		String brandName = getIntent().getStringExtra("PHONE_BRAND");
		int modelsId = getResources().getIdentifier(brandName, "array", getPackageName());

		mPhoneListView = (ListView) findViewById(R.id.phone_list);
		mPhoneListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources().getStringArray(modelsId)));
	}
}
