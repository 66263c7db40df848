package com.cyrotor.view;

import android.content.Context;
import android.os.Handler;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.WebServiceClient;
import com.ui.widget.JsonNode;

/***
 * 发送短信
 *
 */
final class SendSmsTask extends HttpTask {

	SendSmsTask(final MySendSMSView view, final Context context, final SendSmsResultListener callback, final JsonNode params) {
		super(context);
		this.view = view;
		this.callback = callback;
		this.params = params;
	}

	final MySendSMSView view;
	private final SendSmsResultListener callback;
	private final JsonNode params;

	@Override
	public final Object doInBackground(final Object... args) {
		final WebServiceClient webService = App.getNetworkService();
		final String paramsJson = params.toJsonString();
		final String url = App.getSetting("CityWebservieUrl");
		final String json = webService.buildRequestJson(paramsJson);
		final String method = "Get_VerificationCodeInfo";
		// Runs on the background thread; the result is cast to ResultInfo in onPostExecute.
		return WebServiceClient.soapCall(this, url, method, json).getResult();
	}

	@Override
	public final void onPostExecute(final Object result) {
		final ResultInfo resultInfo = (ResultInfo) result;
		if (resultInfo.isSuccess()) {
			// 发送成功，计时
			view.startTime = System.currentTimeMillis();
			view.state = 1;//计时中
			if (view.handler == null) {
				view.handler = new Handler();
			}
			try {
				// Removes any earlier countdown so two runnables never tick at once.
				view.handler.removeCallbacks(view.countdownTask);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			view.setText("30秒后重新获取");
			view.countdownTask = new CountdownRunnable(view);
			view.handler.postDelayed(view.countdownTask, 1000);
		} else {
			// 发送失败，重置
			view.setEnabled(true);
		}
		// 提示
		if (callback != null) {
			callback.onResult(resultInfo.isSuccess() ? true : false, resultInfo);
		}
	}
}
