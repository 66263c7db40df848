/*
 * Map screen that hosts one of two fragments. "Location" with a record from startWithRecord shows
 * PoiMapFragment for that point. Anything else, including start, which sets no content type, shows
 * MapHouseFragment. As in the other host activities, the chosen fragment receives activity results
 * and can block the back key through isOK.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.MapHouseFragment;
import com.cyrotor.centahouse.fragment.PoiMapFragment;
import com.util.ActivityStarter;
import com.ui.widget.JsonNode;

/**
 * 地图界面
 */
public class MapAct extends BaseActivity{
	private BaseFragment fragment;
	private String contentType;
	
	/**
	 * Builds the node that startWithRecord sends under "record". "Y" takes the first argument and
	 * "X" the second.
	 */
	public static JsonNode buildLocationRecord(String gpsY, String gpsX, String describe) {
		JsonNode record = new JsonNode();
		record.putValue("Y", gpsY);
		record.putValue("X", gpsX);
		record.putValue("Describe", describe);
		return record;
	}
	
	public static final void start(Activity activity){
		Intent intent = new Intent(activity, MapAct.class);
		ActivityStarter.startActivity(activity, intent);
	}
	
	public static final void startWithRecord(Activity activity, String contentType, JsonNode record){
		Intent intent = new Intent(activity, MapAct.class);
		intent.putExtra("record", record);
		intent.putExtra("curContent", contentType);
		ActivityStarter.startActivity(activity, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initStatusBar();
		contentType = getIntent().getStringExtra("curContent");
	
		if("Location".equals(contentType)){
			// If no "record" extra was sent, the fragment is built with null.
			fragment = new PoiMapFragment((JsonNode)getIntent().getSerializableExtra("record"));
			addFragment(getSupportFragmentManager(), fragment, null, null);
	
		}else{
			fragment = new MapHouseFragment();			
			// Only the house map fragment is added with a tag, "MapList".
			addFragment(getSupportFragmentManager(), fragment, "MapList", null);
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; the screen exits only when there is no fragment or its isOK
		// returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment == null || fragment.isOK())
				exitWithAnimation();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
