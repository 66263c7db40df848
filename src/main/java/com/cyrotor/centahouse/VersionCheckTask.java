/*
 * Sends the platform and the installed versionCode to GetVersionInfo. When the reply has a larger
 * VersionCode, it keeps the DownloadUrl and asks the user whether to update. Confirming starts
 * UpdateService with that address.
 */
package com.cyrotor.centahouse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.DialogClickListener;
import com.util.DialogUtils;
import com.util.NumberUtils;

/**
 * 检查新版本：有新版本时询问是否下载更新
 */
final class VersionCheckTask extends HttpTask implements DialogClickListener {
	private String downloadUrl;

	VersionCheckTask(MainAct act, Context context) {
		super(context);
	}

	private int currentVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package counts as version 0, so any positive server version looks newer.
			return 0;
		}
	}

	@Override
	public Object doInBackground(Object... params) {
		JsonNode request = new JsonNode();
		request.putValue("Platform", "2");
		request.putValue("VersionCode", String.valueOf(currentVersionCode()));
		return App.getNetworkService().call(this, "GetVersionInfo", request.toJsonString());
	}

	@Override
	public void onPostExecute(Object result) {
		ResultInfo info = (ResultInfo) result;
		// Only a strictly larger number prompts: with a local 12, a server value of 13 shows the
		// dialog and 12 does not.
		if (info.isSuccess() && info.getData() != null
				&& NumberUtils.toIntSafe(info.getData().getValue("VersionCode")) > currentVersionCode()) {
			downloadUrl = info.getData().getValue("DownloadUrl");
			DialogUtils.showConfirmDialog(context, "发现新版本" + info.getData().getValueOrEmpty("VersionName") + "，是否更新？", this);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// downloadUrl was stored just before the dialog, so it belongs to the reply that raised
		// it.
		UpdateService.start(context, downloadUrl);
	}
}
