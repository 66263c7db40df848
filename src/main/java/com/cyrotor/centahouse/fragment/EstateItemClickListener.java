/*
 * Routes clicks on an estate list row to another screen. The clicked view's tag holds the row's
 * holder, and the holder's position picks the estate record. A tap on the address area opens the
 * map at the estate's coordinates, and any other view using this listener opens the estate
 * details.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.MapAct;

final class EstateItemClickListener implements View.OnClickListener
{
    final EstateListFragment fragment;

    EstateItemClickListener(EstateListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        EstateViewHolder holder = (EstateViewHolder)view.getTag();
        // bindView sets holder.position on every bind, so it follows the row when views are
        // recycled. The tag must be an EstateViewHolder; createView sets one on the row, the tabs
        // strip and the address area.
        JsonNode item = (JsonNode)fragment.adapter.getItemAt(holder.position);
        if( holder.addressLayout == view )
        {
            JsonNode location = MapAct.buildLocationRecord(item.getValue("YPoint"), item.getValue("XPoint"), item.getValue("EstateName"));
            MapAct.startWithRecord(fragment.getMyBaseAct(), "Location", location);
        } else
        {
            EstateInfoAct.start(fragment.getMyBaseAct(), "info", item.getValue("EstateID"));
        }
    }
}
