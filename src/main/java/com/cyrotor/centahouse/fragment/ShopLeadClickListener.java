/*
 * Opens the detail screen for a tapped shop lead row. It resolves the item from the holder's
 * position and stores it in selectedRecord, then starts the detail activity for a result.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.OtherAct;
import com.ui.widget.JsonNode;

final class ShopLeadClickListener implements View.OnClickListener
{
	final ShopLeadFragment fragment;
	
	ShopLeadClickListener(ShopLeadFragment f) { fragment= f;	}

	@Override
	public final void onClick(View view)
	{
		ShopLeadHolder holder= (ShopLeadHolder)view.getTag();
		JsonNode data= (JsonNode) fragment.adapter.getItemAt(holder.position);
		fragment.selectedRecord= data;
		
		OtherAct.startWithRecordForResult(fragment.getMyBaseAct(), 
				"ShopLeadInfo", data);
	}
}
// end of ShopLeadClickListener
