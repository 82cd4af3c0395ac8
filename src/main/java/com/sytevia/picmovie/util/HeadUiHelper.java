/*
 * Wires the header buttons of an activity's layout and switches tabs. The history button sends a
 * broadcast asking for tab 2 through switchTab. The download button is hidden but still gets a
 * listener that opens ActDownload.
 */
package com.sytevia.picmovie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.ui.ActDownload;

public class HeadUiHelper {
	public static void initHeadBtn(final Activity activity) {
		Button btn_history = (Button) activity.findViewById(R.id.history_btn);
		// findViewById returns null when the layout lacks this button, so layouts without it are
		// skipped.
		if (btn_history != null) {
			btn_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(activity.getApplicationContext(), 2);
				}
			});
		}

		Button btnDown = (Button) activity.findViewById(R.id.download_Btn);
		if (btnDown != null) {
			// Hiding the button does not remove its listener, so making it visible again restores
			// the download action.
			btnDown.setVisibility(View.GONE);
			btnDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(), ActDownload.class);
					activity.startActivity(intent);
				}
			});
		}
	}

	public static void switchTab(Context context, int tabID) {
		// The tab index travels under the extra key, so a receiver must filter on this exact
		// action string to get it.
		Intent intent = new Intent("tab_broadcast_action");
		intent.putExtra("tab_broadcast_tabkey", tabID);
		context.sendBroadcast(intent);
	}
}
