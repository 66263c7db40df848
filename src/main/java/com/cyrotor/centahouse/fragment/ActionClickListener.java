package com.cyrotor.centahouse.fragment;

import android.view.View;

/**
 * Forwards clicks to EstateInfoFragment.performAction for the owning fragment.
 */
final class ActionClickListener implements View.OnClickListener
{
    final EstateInfoFragment owner;
    ActionClickListener( final EstateInfoFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( final View v )
    {
        EstateInfoFragment.performAction( owner );
    }
}
