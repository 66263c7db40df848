/*
 * Dialog callback for the update prompt in MineItemClickListener. It starts UpdateService with a
 * fixed APK download address, using the fragment's context.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.cyrotor.centahouse.UpdateService;
import com.util.DialogClickListener;

final class UpdateConfirmListener implements DialogClickListener {
    final MineItemClickListener itemListener;

    UpdateConfirmListener(MineItemClickListener mineitemclicklistener)
    {
        itemListener = mineitemclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The button index is ignored, so any button routed to this listener starts the download.
        UpdateService.start(itemListener.fragment.context, "https://update.example/android/app.apk");
    }
}
