/*
 * Runs one background job per execute call on a TaskRunner (an AsyncTask) and can show a loading
 * dialog while it runs. Subclasses supply doInBackground and onPostExecute, and must call
 * setProgressDialog before execute for any dialog to appear. TaskRunner and the two dialog
 * listeners reach back into the package-private fields progressDialog and task. task stays set
 * from execute until the job finishes or is cancelled, and both a user cancel and cancel() close
 * the dialog and cancel the job.
 */
package com.base.task;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.util.DisplayUtils;
import com.base.util.NetworkUtils;
import com.cyrotor.centahouse.R;

public abstract class DialogTask {
    public Context context;
    /**
     * Built by setProgressDialog; nulled by closeProgressDialog and by the dismiss and cancel
     * listeners.
     */
    Dialog progressDialog;
    /**
     * Null means no job is pending, which is what canExecute reports.
     */
    TaskRunner task;

    public DialogTask(Context context) {
        this.context = context;
    }

    public static Dialog createLoadingDialog(Context context, View v, boolean cancelable) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(v, DisplayUtils.createMatchParentParams());// 设置布局
        return loadingDialog;
    }

    private void createTask() {
        task = new TaskRunner(this);
    }

    /**
     * Creates a runner only when none exists; execute always creates one first, so each job gets a
     * fresh runner.
     */
    private void executeTask(Object... params) {
        if (task == null)
            createTask();
        task.execute(params);
    }

    public boolean canExecute() {
        return task == null;
    }

    public void cancel() {
        closeProgressDialog();
        instantOffTask();
    }

    /**
     * Only a showing dialog is dropped; a dialog that was built but never shown is kept for the
     * next showProgressDialog.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public abstract Object doInBackground(Object... params);

    /**
     * No-argument hook that TaskRunner calls on the worker thread just before
     * doInBackground(params).
     */
    public void doInBackground() {
    }

    /**
     * Without network, no runner is created and only onNetworkCannotAccess runs. Otherwise a new
     * runner replaces any earlier reference, and the dialog is shown before the job starts so it
     * stays up during doInBackground.
     */
    public void execute(Object... params) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            createTask();
            showProgressDialog();
            executeTask(params);
        } else {
            onNetworkCannotAccess();
        }
    }

    /**
     * cancel(true) may interrupt the worker thread. A cancelled AsyncTask skips onPostExecute, so
     * nulling task here is what makes canExecute true again.
     */
    protected void instantOffTask() {
        if (task != null && !task.isCancelled())
            task.cancel(true);
        task = null;
    }

    public void onNetworkCannotAccess() {
    }

    public abstract void onPostExecute(Object result);

    public void onPostExecuteBeforeCloseProgressDialog(Object result) {
    }

    public void onProgressDialogDismiss() {
    }

    public abstract void onProgressUpdate(Object... values);

    public void setProgressDialog(String text) {
        setProgressDialog(null, text, true);
    }

    public void setProgressDialog(String text, boolean cancelable) {
        setProgressDialog(null, text, cancelable);
    }

    /**
     * Any current dialog is closed first. A new one is then inflated from progress_view with the
     * text in inner_text, and listeners are attached that clear progressDialog on dismiss or
     * cancel.
     */
    public void setProgressDialog(String title, String text, boolean cancelable) {
        this.closeProgressDialog();
        View v = LayoutInflater.from(this.context).inflate(R.layout.progress_view, null);
        TextView tv_text = (TextView) v.findViewById(R.id.inner_text);
        tv_text.setText(text);
        Dialog progressDialog = DialogTask.createLoadingDialog(this.context, v, cancelable);
        progressDialog.setOnDismissListener(new DismissListener(this));
        progressDialog.setOnCancelListener(new CancelListener(this));
        this.progressDialog = progressDialog;
    }

    protected void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Values reach onProgressUpdate on the UI thread; calls made while no runner exists are
     * dropped.
     */
    public void toPublishProgress(Object... values) {
        if (task != null)
            task.publish(values);
    }
}
