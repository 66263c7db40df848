/*
 * Clears the owner's dialog reference whenever the dialog is dismissed, so showProgressDialog will
 * not show a dismissed dialog again.
 */
package com.base.task;

import android.content.DialogInterface;

final class DismissListener
  implements DialogInterface.OnDismissListener
{
  DismissListener(DialogTask owner)
  {
    this.owner = owner;
  }
  final DialogTask owner;
  public final void onDismiss(DialogInterface dialog)
  {
    owner.progressDialog = null;
  }
}
