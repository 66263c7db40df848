/*
 * Handles clicks on search result rows by reading the ViewHolder from the clicked view's tag and
 * taking the item at holder.position from the owner's adapter. A click on the address block opens
 * a map record at the estate's coordinates and name. Any other tagged view opens the estate info
 * screen.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.MapAct;
import com.ui.widget.JsonNode;

final class ItemClickHandler implements View.OnClickListener
{
    final EstateSearchFragment owner;

    ItemClickHandler( final EstateSearchFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( final View view )
    {
        // createView tags every view this listener is attached to with its holder, so this cast
        // holds.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final JsonNode item = (JsonNode) owner.adapter.getItemAt( holder.position );

        if ( holder.addressLayout == view )
        {
            final JsonNode locationNode = MapAct.buildLocationRecord(
                item.getValue( "YPoint" ), item.getValue( "XPoint" ), item.getValue( "EstateName" ) );
            MapAct.startWithRecord( owner.getMyBaseAct(), "Location", locationNode );
        }
        else EstateInfoAct.start( owner.getMyBaseAct(), "info", item.getValue( "EstateID" ) );
    }
}
