/*
 * DialogTask for HTTP work. It keeps an Apache HttpClient and shuts down its connections when the
 * job is cancelled. A missing network becomes a failed ResultInfo passed to onPostExecute, and
 * progress values are narrowed to Integer.
 */
package com.base.task;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpTask extends DialogTask {
    private HttpClient httpClient;

    public HttpTask(Context context) {
        super(context);
    }

    /**
     * Cancels only a pending job; a null or idle task is left alone.
     */
    public static void stopTask(HttpTask task) {
        if (task != null && !task.canExecute())
            task.cancel();
    }

    public void cancel() {
        super.cancel();
    }

    /**
     * Each call shuts down the previous client and returns a new one, so a job should call this
     * once and keep the result.
     */
    public HttpClient getHttpClient() {
        if (httpClient != null) {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
        httpClient = new DefaultHttpClient();
        return httpClient;
    }

    protected void instantOffTask() {
        super.instantOffTask();
        if (httpClient != null) {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
        }
    }

    public void onNetworkCannotAccess() {
        // Reports code "-1", which is not a success because it is not above 0.
        onPostExecute(new ResultInfo("-1", "网络异常！"));
    }

    public void onProgressUpdate(Object... values) {
        // Copies each value into an Integer[], since the varargs array may be a plain Object[].
        Integer[] ints = new Integer[values.length];
        for (int i = 0; i < values.length; i++)
            ints[i] = (Integer) values[i];
        // An Integer[] argument makes the Integer... overload the more specific match, so this
        // call does not recurse; a non-Integer value fails at the cast above.
        onProgressUpdate(ints);
    }

    public void onProgressUpdate(Integer... values) {
    }
}
