/*
 * Shows one of several estate-related screens, picking a fragment from the "curContent" extra and
 * adding it as currentFragment. The static starters set that extra, and they either reuse the
 * caller's intent or create a new one. putData, putEstateId and putSecondData place the "_Data",
 * "estateId" and "_Data_2" extras that the fragments read. Activity results are forwarded to
 * currentFragment. The back key closes the activity only when no fragment exists or the fragment's
 * isOK returns true.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ui.widget.JsonNode;
import com.util.ActivityStarter;
import com.util.DialogUtils;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.AppointmentFragment;
import com.cyrotor.centahouse.fragment.CondoTourFragment;
import com.cyrotor.centahouse.fragment.CouponSignUpFragment;
import com.cyrotor.centahouse.fragment.EstateActivitiesFragment;
import com.cyrotor.centahouse.fragment.EstateCommentFragment;
import com.cyrotor.centahouse.fragment.EstateCommentListFragment;
import com.cyrotor.centahouse.fragment.EstateDetailFragment;
import com.cyrotor.centahouse.fragment.EstateInfoFragment;
import com.cyrotor.centahouse.fragment.EstatePhotosFragment;
import com.cyrotor.centahouse.fragment.OnlineConsultationFragment;
import com.cyrotor.centahouse.fragment.RoomTypeFragment;
import com.cyrotor.centahouse.fragment.RoomTypeInfoFragment;

/**
 * 具体楼盘信息
 * 
 */
public class EstateInfoAct extends BaseActivity {
	
	private String contentType;
	private String estateId;
	
	private BaseFragment currentFragment;
	
	public static final void startForResult(Activity activity, String contentType, int requestCode, Intent intent) {
		// setClass replaces whatever target the caller's intent had, so extras already put on it
		// travel with it to this activity.
		intent.setClass(activity, EstateInfoAct.class);
		intent.putExtra("curContent", contentType);
		ActivityStarter.startForResult(activity, intent, requestCode);
	}
	
	public static final void startWithIntent(Activity activity, String contentType, Intent intent) {
		intent.setClass(activity, EstateInfoAct.class);
		intent.putExtra("curContent", contentType);
		ActivityStarter.start(activity, intent);
	}
	
	public static final void start(Activity activity, String contentType, String id) {
		Intent intent = new Intent(activity, EstateInfoAct.class);
		intent.putExtra("curContent", contentType);
		// Suits screens that need only an estate ID; screens that need other extras are started
		// through startWithIntent or startForResult.
		intent.putExtra("estateId", id);
		ActivityStarter.start(activity, intent);
	}
	
	public static final void putData(Intent intent, JsonNode data) {
		intent.putExtra("_Data", data);
	}
	
	public static final void putEstateId(Intent intent, String estateId) {
		intent.putExtra("estateId", estateId);
	}
	
	public static final void putSecondData(Intent intent, JsonNode data) {
		intent.putExtra("_Data_2", data);
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whenever a fragment exists, the result goes to it instead of the base implementation.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();

		contentType = getIntent().getStringExtra("curContent");
		// Read for every branch, though CondoTour, Coupon and BaseInfo do not use it.
		estateId = getIntent().getStringExtra("estateId");

		if ("info".equals(contentType)) {
			// Only this branch sets a layout here; every other branch adds its fragment without
			// calling setContentView.
			setContentView(R.layout._base);
			currentFragment = new EstateDetailFragment(estateId);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("AllPic".equals(contentType)) {
			currentFragment = new EstatePhotosFragment(estateId);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("RoomType".equals(contentType)) {
			// Either JsonNode extra may be absent, in which case the fragment receives null for
			// that argument.
			currentFragment = new RoomTypeFragment(estateId, (JsonNode) getIntent().getSerializableExtra("_Data"), (JsonNode) getIntent().getSerializableExtra("_Data_2"));
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("RoomTypeInfo".equals(contentType)) {
			currentFragment = new RoomTypeInfoFragment(estateId, (JsonNode) getIntent().getSerializableExtra("_Data"), (JsonNode) getIntent().getSerializableExtra("_Data_2"));
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("ActivitiesList".equals(contentType)) {
			currentFragment = new EstateActivitiesFragment(estateId);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("CondoTour".equals(contentType)) {
			// This screen is keyed by the HouseGroup_ID extra rather than estateId.
			currentFragment = new CondoTourFragment(getIntent().getStringExtra("HouseGroup_ID"));
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Coupon".equals(contentType)) {
            JsonNode couponData = (JsonNode) getIntent().getSerializableExtra("_Data");
            // Missing coupon data is replaced by an empty JsonNode, so the fragment never gets
            // null.
            if (couponData == null) {
            	couponData = new JsonNode();
            }
            currentFragment = new CouponSignUpFragment(getIntent().getStringExtra("Discount_ID"), couponData);
            addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Comment".equals(contentType)) {
			currentFragment = new EstateCommentFragment(estateId);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("CommentList".equals(contentType)) {
			currentFragment = new EstateCommentListFragment(estateId);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Appointment".equals(contentType)) {
            JsonNode appointmentData = (JsonNode) getIntent().getSerializableExtra("_Data");
            if (appointmentData == null) {
            	appointmentData = new JsonNode();
            }
			currentFragment = new AppointmentFragment(estateId, appointmentData);
            addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("Consultation".equals(contentType)) {
			Bundle bundle = getIntent().getExtras();
			// An empty JsonNode is used only when the intent has no extras at all; a bundle
			// without "_Data" yields null.
			JsonNode consultationData = (bundle != null ? (JsonNode)bundle.getSerializable("_Data") : new JsonNode());
			currentFragment = new OnlineConsultationFragment(estateId, consultationData);
			addFragment(getSupportFragmentManager(), currentFragment, null, null);
		} else if ("BaseInfo".equals(contentType)) {
            Bundle bundle = getIntent().getExtras();
            // Same rule as Consultation: a bundle lacking "_Data" passes null to
            // EstateInfoFragment.
            JsonNode estateData = (bundle != null ? (JsonNode)bundle.getSerializable("_Data") : new JsonNode());
            currentFragment = new EstateInfoFragment(estateData);
            addFragment(getSupportFragmentManager(), currentFragment, null, null);			
		} else {
			// A null or unknown contentType ends up here, shows an error toast and finishes at
			// once.
			DialogUtils.showToast(this, "请求有误！");
			finish();
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed; when isOK returns false, the activity stays open.
			if (currentFragment == null || currentFragment.isOK()) {
				exitWithAnimation();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
