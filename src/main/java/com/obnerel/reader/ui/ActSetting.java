/*
 * Binds the settings screen to shared preferences. The checkbox starts from the stored
 * PREFERENCE_SAVE_liuliang value and writes each change back at once. The update button asks
 * UpdateInfoGetter to check for a new version under Constants.APPOID.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.UiHelper;

/**
 * Settings: the save-traffic switch (no covers are fetched) and a manual update check.
 */
public class ActSetting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		UiHelper.initHead(this, "设置");
		final SPDataUtil spDataUtil = new SPDataUtil(getApplicationContext());
		CheckBox saveFluxCB = (CheckBox) findViewById(R.id.setting_save_flux_cb);
		// The stored value is applied before the listener is attached, so setting the initial
		// state does not write it back.
		saveFluxCB.setChecked(spDataUtil.getBooleanValue(Constants.PREFERENCE_SAVE_liuliang));
		saveFluxCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spDataUtil.saveBooleanValue(Constants.PREFERENCE_SAVE_liuliang, isChecked);
			}
		});
		findViewById(R.id.setting_update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateInfoGetter.checkUpdate(ActSetting.this, Constants.APPOID, true);
			}
		});
	}
}
