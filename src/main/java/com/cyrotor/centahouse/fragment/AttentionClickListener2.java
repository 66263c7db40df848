/*
 * Toggles an estate detail fragment's Attention_Status flag on click, but only when
 * App.requireLogin returns true. Clearing the flag first asks for confirmation through
 * AttentionDialogListener, while setting it calls EstateDetailFragment.setAttention directly.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.util.DialogUtils;

final class AttentionClickListener2 implements View.OnClickListener
{
    final EstateDetailFragment owner;

    AttentionClickListener2( final EstateDetailFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( final View view )
    {
        if ( App.requireLogin( owner.getMyBaseAct() ) )
        {
            // In the else branch the flag was just found clear, so the negated value passed to
            // setAttention is always true.
            if ( owner.estateInfo.isFlagSet( "Attention_Status" ) )
            {
                DialogUtils.showConfirmDialog( owner.context, "是否取消关注？",
                    new AttentionDialogListener( this ) );
            }
            else EstateDetailFragment.setAttention( owner, !owner.estateInfo.isFlagSet( "Attention_Status" ) );
        }
    }
}
