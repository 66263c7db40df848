/*
 * Opens the estate info screen for a tapped marker on the detail fragment's map. It uses the
 * estate node that showGroupInfo attached to each marker.
 */
package com.cyrotor.centahouse.fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

final class MarkerClickListener2 implements AMap.OnMarkerClickListener {
	CondoTourDetailFragment fragment;
	
	MarkerClickListener2(CondoTourDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers without an estate node are ignored.
		if (marker.getObject() instanceof JsonNode) {
			JsonNode estate = (JsonNode) marker.getObject();
			EstateInfoAct.start(fragment.getMyBaseAct(), "info", 
					estate.getValue("EstateID"));
		}
		// Returning true marks every marker click as handled, so the map's default marker response
		// does not run.
		return true;
	}

}
