/*
 * Reacts to a choice in the filter panel by moving the map and the bus-line overlay to match it,
 * then asking the fragment to reload estates. Only choices whose OpField is GeographicArea touch
 * the map. Subway choices start a bus-line search for the line named in _Level_2's Remark, while
 * other area choices drop any line already shown. Every path ends in exactly one queryEstates
 * call.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.NumberUtils;
import com.cyrotor.view.ItemChosenListener;

final class ConditionCallback implements ItemChosenListener {
    final MapHouseFragment fragment;

    ConditionCallback(MapHouseFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public final void onItemChosen(JsonNode data) {
	if (data != null) {
	    if ("GeographicArea".equals(data.getValue("OpField"))) {
		if (data.getChild("_Level") != null) {
		    if ("SubwayInfo".equals(data.getChild("_Level").getValue("OpField"))) {
			JsonNode _Level_2 = data.getChild("_Level_2");
			JsonNode _Level_3 = data.getChild("_Level_3");
			if (_Level_3 != null) {
			    if (!_Level_3.isValueEmpty("X")) {
				// A station with a Name is shown at zoom 13; an empty name, after
				// getValueIgnoringUnlimited, falls back to zoom 12.
				int mapZoomLevel = 13;
				if (DataUtils.isEmptyString(_Level_3.getValueIgnoringUnlimited("Name"))) {
				    mapZoomLevel = 12;
				}

				// Y is passed as latitude and X as longitude, the same order the fragment uses for
				// every other point.
				CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(NumberUtils
					.toDoubleSafe(_Level_3.getValue("Y")), NumberUtils.toDoubleSafe(_Level_3
					.getValue("X"))), mapZoomLevel);
				fragment.moveCamera(position);
			    }
			    fragment.searchBusLine(_Level_2.getValueOrEmpty("Remark"));
			    fragment.queryEstates();
			    // Returning here skips the queryEstates at the end of the method, so this path
			    // still starts only one query.
			    return;
			}
			// Without a third level, an empty line name clears the overlay and recentres on
			// _Level_2 at zoom 12. Otherwise the line is looked up, and the estates reload at the
			// end of the method.
			if (DataUtils.isEmptyString(_Level_2.getValueIgnoringUnlimited("Name"))) {
			    fragment.busLines = null;
			    fragment.refreshResult();
			    if (!_Level_2.isValueEmpty("X")) {
				CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(NumberUtils
					.toDoubleSafe(_Level_2.getValue("Y")), NumberUtils.toDoubleSafe(_Level_2
					.getValue("X"))), 12.0F);
				fragment.moveCamera(position);
			    }
			} else {
			    fragment.searchBusLine(_Level_2.getValueOrEmpty("Remark"));
			}
		    } else {
			// Non-subway areas clear the bus line first, and refreshResult redraws the last reply
			// so the old line disappears at once.
			fragment.busLines = null;
			fragment.refreshResult();
			JsonNode _Level_2 = data.getChild("_Level_2");
			JsonNode _Level_3 = data.getChild("_Level_3");
			if (_Level_3 == null) {
			    if (!_Level_2.isValueEmpty("X")) {
				CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(NumberUtils
					.toDoubleSafe(_Level_2.getValue("Y")), NumberUtils.toDoubleSafe(_Level_2
					.getValue("X"))), 12.0F);
				fragment.moveCamera(position);
			    }
			} else {
			    // A named _Level_3 is centred without checking X, while an unnamed one is centred
			    // only when X is present.
			    if (!DataUtils.isEmptyString(_Level_3.getValueIgnoringUnlimited("Name"))) {
				CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(NumberUtils
					.toDoubleSafe(_Level_3.getValue("Y")), NumberUtils.toDoubleSafe(_Level_3
					.getValue("X"))), 12.0F);
				fragment.moveCamera(position);
			    } else {
				if (!_Level_3.isValueEmpty("X")) {
				    CameraPosition position = CameraPosition
					    .fromLatLngZoom(new LatLng(
					    NumberUtils.toDoubleSafe(_Level_3.getValue("Y")),
					    NumberUtils.toDoubleSafe(_Level_3.getValue("X"))),
					    12.0F);
				    fragment.moveCamera(position);
				}
			    }
			}
		    }
		} else {
		    // An area choice with no _Level child only clears the bus line before the reload.
		    fragment.busLines = null;
		    fragment.refreshResult();
		}
	    }
	}
	fragment.queryEstates();
    }
}
