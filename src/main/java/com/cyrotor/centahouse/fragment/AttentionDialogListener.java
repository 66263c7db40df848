/*
 * Confirm callback for the dialog that AttentionClickListener2 shows. It ignores which, reaches
 * the fragment through that listener's owner, and passes the flipped Attention_Status flag to
 * setAttention.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.util.DialogClickListener;

final class AttentionDialogListener implements DialogClickListener
{
    final AttentionClickListener2 owner;
    AttentionDialogListener( final AttentionClickListener2 onClickListener )
    {
        owner = onClickListener;
    }

    @Override
    public final void onClick( final DialogInterface dialog, final int which )
    {
        EstateDetailFragment.setAttention( owner.owner, !owner.owner.estateInfo.isFlagSet( "Attention_Status" ) );
    }
}
