/*
 * Handles a tap on a city row. The JsonNode stored as the row's tag is saved both to system
 * preferences and to the app settings. On the first-run path it then opens the main activity.
 * Otherwise it reloads settings if the city changed, flags the main activity for restart, and
 * closes the fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MainAct;
import com.cyrotor.data.Preferences;
import com.ui.widget.JsonNode;
import com.util.ActivityStarter;

final class CityItemClickListener implements View.OnClickListener {
	final CitySelectFragment fragment;

	CityItemClickListener(CitySelectFragment owner) {
		fragment = owner;
	}

	public final void onClick(View view) {
		JsonNode node = (JsonNode) view
				.getTag();
		String cityCode = node
				.getValueOrEmpty("CityCode");
		// The comparison runs before storeSettings writes the new values, so it is made against
		// the city that was selected before this tap.
		boolean sameCity = cityCode.equals(App
				.getSetting("CityCode"));
		Preferences.System.save(fragment.context,
				node.values);
		App.storeSettings(node.values);
		if (fragment.fromStart) {
			ActivityStarter.start(fragment.context, MainAct.class);
			fragment.exit();
		} else {
			if (!sameCity) {
				App.loadSettings(fragment.context);
			}
			// A result code of -1 is Activity.RESULT_OK, which tells the caller a city was chosen.
			fragment.getMyBaseAct().setResult(-1);
			MainAct.getInstance().needRestart = true;
			fragment.exit();
		}
	}
}
