package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.other.MortgageCalculatorAct;

/**
 * Opens the mortgage calculator from a page's price area.
 */
final class MortgageClickListener implements View.OnClickListener
{
	final RoomTypeAdapter2 adapter;

	MortgageClickListener(RoomTypeAdapter2 adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View view)
	{
		MortgageCalculatorAct.start(adapter.owner.getMyBaseAct());
	}
}
