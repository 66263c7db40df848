package com.cyrotor.centahouse;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;

public class MapIntJobsTest extends AppTestBase {

	@Test
	public void d1_mapHouseSearch() {
		chooseCity("0755");
		MapAct act = start(MapAct.class, (String) null);
		MapView map = (MapView) act.findViewById(R.id.map);
		AMap aMap = map.getMap();
		waitUntil(() -> server.calls().contains("GetEstateInfoByMap"));
		idleFor(2000);
		System.out.println("CALLS " + server.calls());
		System.out.println("MARKERS " + aMap.getMapScreenMarkers().size());
		System.out.println(screenText(act));
	}

	@Test
	public void d4_locateCity() {
		OtherAct act = start(OtherAct.class, "city");
		ListView cities = (ListView) act.findViewById(R.id.list);
		waitUntil(() -> cities.getChildCount() > 0);
		System.out.println(screenText(act));
	}
}
