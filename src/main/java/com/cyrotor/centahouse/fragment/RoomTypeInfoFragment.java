/*
 * Shows one room type of an estate: its name, area, price and info title, a zoomable plan image,
 * and reservation, call and loan buttons. The roomType node passed in is shared with the collect
 * listeners and CollectTask, which flip its IsCollection flag in place after a successful request.
 * onDestroy removes any collect task still held in collectTask.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.ui.widget.ImageZoomHelper;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.util.DisplayUtils;
import com.common.lib.image.ImageLoader;

public final class RoomTypeInfoFragment extends BaseFragment {
	private View titleBar;
	private View roomView;
	private View reservationButton;
	private View callButton;
	private View loanButton;
	private String estateId;
	private JsonNode estate;
	/**
	 * This node is shared with CollectTask, so changes that task makes to IsCollection are seen
	 * here without a reload.
	 */
	JsonNode roomType;
	/**
	 * Assigned by CancelCollectListener each time a collect request starts; only the latest task
	 * is kept and removed on destroy.
	 */
	HttpTask collectTask;
	/**
	 * This loader is created per fragment and checked for a cached bitmap before any image load
	 * starts.
	 */
	private ImageLoader imageCache = new ImageLoader();

	public RoomTypeInfoFragment(String estateId, JsonNode estate,
			JsonNode roomType) {
		this.estateId = estateId;
		this.estate = estate;
		this.roomType = roomType;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null checks make repeated onActivityCreated calls reuse the existing title bar and
		// room view. Without them, a second copy would be added to layoutRoot.
		if (titleBar == null) {
			titleBar = addTitlebar(0, "", true);
		}
		if (roomView == null) {
			roomView = getLayoutInflater()
					.inflate(R.layout.room_type_info, null);
			reservationButton = roomView.findViewById(R.id.btn_reservation);
			callButton = roomView.findViewById(R.id.btn_call);
			loanButton = roomView.findViewById(R.id.btn_loan);
			reservationButton.setOnClickListener(this);
			callButton.setOnClickListener(this);
			loanButton.setOnClickListener(this);

			((TextView) roomView.findViewById(R.id.inner_title))
					.setText(roomType.getValue("RoomTypeName"));
			((TextView) roomView.findViewById(R.id.inner_text))
					.setText(roomType.getValue("Squares"));
			((TextView) roomView.findViewById(R.id.inner_price))
					.setText(roomType.getValue("RoomTypePrices"));
			String title = roomType.getValue("RoomTypeInfo");
			((TextView) titleBar.findViewById(R.id.titlebar_title))
					.setText(title);

			ImageView collectButton = (ImageView) roomView
					.findViewById(R.id.inner_btn);
			// The collect button is hidden, but its icon and listener are still set from the
			// current flag.
			collectButton.setVisibility(View.GONE);
			collectButton
					.setImageResource(roomType.isFlagSet("IsCollection") ? R.drawable.btn_collect_focus
							: R.drawable.btn_collect);
			collectButton.setOnClickListener(new CollectClickListener(this, collectButton));
			roomView.findViewById(R.id.inner_layout_price).setOnClickListener(
					new MortgageClickListener(this));

			ImageView roomImage = (ImageView) roomView
					.findViewById(R.id.inner_img);
			ProgressBar roomProgress = (ProgressBar) roomView
					.findViewById(R.id.inner_progress);
			String url = App.getImageUrl(roomType.getValue("PicID"));
			Bitmap bitmap = imageCache.getBitmapFromMemory(url);
			// On a memory-cache miss, the progress bar is shown and the load continues through
			// ImageLoadCallback. On a hit, the bitmap is set at once and gets the zoom touch
			// listener directly.
			if (bitmap == null) {
				roomProgress.setVisibility(View.VISIBLE);
				imageCache.displayImageWithCallback(url, roomImage,
						new ImageLoadCallback(this, roomProgress));
			} else {
				roomImage.setImageBitmap(bitmap);
				roomImage.setOnTouchListener(createTouchListener());
			}

			layoutRoot.addView(roomView, DisplayUtils.createMatchParentParams());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;

		case R.id.btn_reservation: {
			// The reservation screen receives the estate id and the estate node, and is started
			// with request code 9.
			Intent intent = new Intent();
			EstateInfoAct.putEstateId(intent, estateId);
			EstateInfoAct.putData(intent, estate);
			EstateInfoAct.startForResult(getMyBaseAct(), "Appointment", 9,
					intent);
			break;
		}

		case R.id.btn_loan:
			// This reads RoomTypePrices from the roomType node, not from the estate.
			OtherAct.startLoan(getMyBaseAct(), roomType.getValue("RoomTypePrices"));
			break;

		case R.id.btn_call:
			// The phone number comes from the estate node, not the room type.
			call("是否咨询？", estate.getValue("Ask_Tel"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The collect task is removed before the superclass tears the fragment down, so its result
		// no longer reaches this fragment's views.
		removeTask(collectTask);
		super.onDestroy();
	}

	/**
	 * Returns a new zoom listener on each call, tied to this fragment so that a tap at base scale
	 * exits.
	 */
	ImageZoomHelper createTouchListener() {
		return new RoomImageTouchListener(this);
	}
}
