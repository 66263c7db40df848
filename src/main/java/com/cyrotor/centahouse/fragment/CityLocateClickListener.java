/*
 * Handles a tap on the "located city" row. It looks up the city code from the fragment's last
 * location fix among the loaded city items. On a match it applies that item exactly as
 * CityItemClickListener does: save preferences and settings, then start the main activity or mark
 * it for restart. If there is no fix, no list, or no match, the tap does nothing.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MainAct;
import com.cyrotor.data.Preferences;
import com.ui.widget.JsonNode;
import com.util.ActivityStarter;

final class CityLocateClickListener implements View.OnClickListener {

	final CitySelectFragment fragment;

	CityLocateClickListener(CitySelectFragment owner) {
		fragment = owner;
	}

	public final void onClick(View view) {
		// Both a location fix and a loaded city list are needed, because the fix is only used to
		// find its matching entry in the list.
		if ((fragment.location == null)
				|| (fragment.cityAdapter.getCount() <= 0)) {
			return;
		}
		String locatedCode = fragment.location.getCityCode();
		if (locatedCode == null) {
			return;
		}
		int count = fragment.cityAdapter.getCount();
		// Linear scan with the exit condition inside the loop. For example, with 3 cities and no
		// match, i reaches 3 and the method returns without changing anything.
		for (int i = 0;; i++) {
			if (i >= count)
				return;
			if (locatedCode.equals(((JsonNode) fragment.cityAdapter
					.getItemAt(i)).getValue("CityCode"))) {
				JsonNode jsonNode = (JsonNode) fragment.cityAdapter
						.getItemAt(i);
				String cityCode = jsonNode
						.getValueOrEmpty("CityCode");
				boolean sameCity = cityCode.equals(App
						.getSetting("CityCode"));
				Preferences.System.save(fragment.context,
						jsonNode.values);
				App.storeSettings(jsonNode.values);
				if (fragment.fromStart) {
					ActivityStarter.start(fragment.context,
							MainAct.class);
					fragment.exit();
				} else {
					if (!sameCity) {
						App.loadSettings(fragment.context);
					}
					fragment.getMyBaseAct().setResult(-1);
					MainAct.getInstance().needRestart = true;
					fragment.exit();
				}
				// Only the first item whose CityCode matches is applied.
				return;
			}
		}
	}
}
