/*
 * Presents an estate's room types as a swipeable pager with a page counter title. It also has
 * buttons to open the appointment screen, call the estate and open a loan screen for the current
 * room type's price. The layout is built once, while LoadRoomTypesTask runs on every
 * onActivityCreated and later supplies the adapter, which is null until then. loadTask is shared
 * with the collection toggle, so onDestroy removes whichever task was stored last.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyViewPager;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

/**
 * 户型
 */
public final class RoomTypeFragment extends BaseFragment
{
	private View titlebarView;
	private View contentView;

	MyViewPager 	viewPager;
	private View 	reservationButton;
	private View 	callButton;
	private View 	loanButton;
	RoomTypeAdapter2 adapter;

	HttpTask loadTask;
	
	String estateId;
	private JsonNode estateInfo;
	/**
	 * Room type whose page opens first; may be null, in which case the pager starts at index 0.
	 */
	JsonNode selectedRoomType;

	public RoomTypeFragment(String estateId, JsonNode estateInfo, JsonNode selectedRoomType)
	{
		this.estateId = estateId;
		this.estateInfo = estateInfo;
		this.selectedRoomType = selectedRoomType;
	}

	/**
	 * Shows the position counted from one over the item count; for example, position 2 of 5 items
	 * gives 3/5. Requires adapter to be set.
	 */
	final void updatePageTitle(int position)
	{
		((TextView) titlebarView.findViewById(R.id.titlebar_title)).setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(adapter.getDataCount()).toString());
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The title stays empty until the load task fills in the counter.
		if (titlebarView == null) titlebarView = this.addTitlebar(0, "", true);
		if (contentView == null)
		{
			contentView = this.getLayoutInflater().inflate(R.layout.room_type, null);
			this.viewPager = (MyViewPager) contentView.findViewById(R.id.viewpager);
			this.reservationButton = contentView.findViewById(R.id.btn_reservation);
			this.callButton = contentView.findViewById(R.id.btn_call);
			this.loanButton = contentView.findViewById(R.id.btn_loan);

			this.reservationButton.setOnClickListener(this);
			this.callButton.setOnClickListener(this);
			this.loanButton.setOnClickListener(this);
			this.viewPager.setOnPageChangeListener(new RoomTypePageListener(this));
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}

		this.loadTask = new LoadRoomTypesTask(this, context);
		this.loadTask.setProgressDialog("正在加载中");
		this.loadTask.execute();
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.titlebar_back:
			{
				this.exit();
				break;
			}
			case R.id.btn_reservation:
			{
				Intent intent = new Intent();
				EstateInfoAct.putEstateId(intent, estateId);
				EstateInfoAct.putData(intent, estateInfo);
				EstateInfoAct.startForResult(this.getMyBaseAct(), "Appointment", 9, intent);
				break;
			}
			case R.id.btn_loan:
			{
				// Reads the price of the room type at the pager's current item through the
				// adapter.
				OtherAct.startLoan(this.getMyBaseAct(), adapter.getItem(viewPager.getCurrentItem()).getValue("RoomTypePrices"));
				break;
			}
			case R.id.btn_call:
			{
				// Passes a prompt and the estate's Ask_Tel number to call.
				this.call("是否咨询？", estateInfo.getValue("Ask_Tel"));
				break;
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		this.removeTask(loadTask);
		super.onDestroy();
	}
}
