/*
 * AsyncTask that forwards each phase to its owning DialogTask: doInBackground runs on the worker
 * thread, while progress and the result arrive on the UI thread.
 */
package com.base.task;

import android.os.AsyncTask;

final class TaskRunner extends AsyncTask
{
  final DialogTask owner;
  TaskRunner(DialogTask owner)
  {
    this.owner = owner;
  }
  public final void publish(Object[] values)
  {
    publishProgress(values);
  }
  protected final Object doInBackground(Object params[])
  {
    owner.doInBackground();
    return this.owner.doInBackground(params);
  }
  /**
   * task is cleared before onPostExecute runs, so canExecute already returns true inside that
   * callback.
   */
  protected final void onPostExecute(Object result)
  {
    owner.onPostExecuteBeforeCloseProgressDialog(result);
    owner.closeProgressDialog();
    owner.task = null;
    owner.onPostExecute(result);
  }
  protected final void onProgressUpdate(Object[] values)
  {
    owner.onProgressUpdate(values);
  }
}
