/*
 * Routes every click on a view it is attached to into one EstateDetailFragment, fixed when the
 * listener is constructed.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

/**
 * Forwards clicks to EstateDetailFragment.performAction for the owning fragment.
 */
final class ActionClickListener implements View.OnClickListener
{
    final EstateDetailFragment owner;
    ActionClickListener( final EstateDetailFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( final View v )
    {
        EstateDetailFragment.performAction( owner );
    }
}
