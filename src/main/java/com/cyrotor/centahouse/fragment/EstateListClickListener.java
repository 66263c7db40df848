/*
 * Routes taps on estate list rows by reading the holder from the tapped view's tag and using its
 * position to fetch the adapter item. A tap on the address view opens the map for the estate's
 * point. A tap on the row or its tag strip opens the estate's info screen.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class EstateListClickListener implements View.OnClickListener
{
	final EstateListFragment2 fragment;
	
	EstateListClickListener(EstateListFragment2 f) { fragment= f;	}

	@Override
	public final void onClick(View view)
	{
		EstateListHolder holder= (EstateListHolder)view.getTag();
		JsonNode data= (JsonNode) fragment.adapter.getItemAt(holder.position);
		
		if (holder.addressView== view)
		{
			// The coordinates go in as YPoint, then XPoint, then EstateName.
			JsonNode record= MapAct.buildLocationRecord(
					data.getValue("YPoint"), 
					data.getValue("XPoint"), 
					data.getValue("EstateName"));
			
			MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", record);
		}
		else
			EstateInfoAct.start(fragment.getMyBaseAct(), "info", 
					data.getValue("EstateID"));
	}
}
// end of EstateListClickListener
