package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.other.MortgageCalculatorAct;

/**
 * Opens the mortgage calculator from a room type's price area (a pager page or the single room
 * type page).
 */
final class MortgageClickListener implements View.OnClickListener
{
	final BaseFragment fragment;

	MortgageClickListener(RoomTypeAdapter2 adapter)
	{
		this.fragment = adapter.owner;
	}

	MortgageClickListener(BaseFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view)
	{
		MortgageCalculatorAct.start(fragment.getMyBaseAct());
	}
}
