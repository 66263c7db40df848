/*
 * When the user cancels the loading dialog, drops the owner's dialog reference, cancels its
 * running job and calls the owner's onProgressDialogDismiss hook.
 */
package com.base.task;

import android.content.DialogInterface;

final class CancelListener
  implements DialogInterface.OnCancelListener
{
  CancelListener(DialogTask owner)
  {
    this.owner = owner;
  }

  final DialogTask owner;

  public final void onCancel(DialogInterface arg1)
  {
    owner.progressDialog = null;
    owner.instantOffTask();
    owner.onProgressDialogDismiss();
  }
}
