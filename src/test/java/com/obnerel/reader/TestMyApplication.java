package com.obnerel.reader;

import com.obnerel.commonsurport.util.SPDataUtil;

/** Robolectric's application for the tests: points the app's host override at the local stub server, then starts the app. */
public class TestMyApplication extends MyApplication {
	public static final String STUB_HOST = "http://localhost:8810";

	@Override
	public void onCreate() {
		new SPDataUtil(this).saveStringValue("other", STUB_HOST);
		super.onCreate();
	}
}
