/*
 * Uploads the saved header picture with the user's city and ID, then stores the returned record
 * and refreshes the shown picture. The file goes under the key "Header" to uploadFile together
 * with 1280-pixel limits. On success, the new Pic setting gives the 64×64 URL, the local header
 * file is copied over the loader's file for that URL, and loadHeaderImage is then called.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.common.lib.util.AppPathUtils;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.ImageOptions;
import com.cyrotor.data.Preferences;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.FileUtils;

import java.io.File;
import java.util.HashMap;

final class UploadHeaderTask2 extends HttpTask{
	final MineInfoFragment fragment;

	UploadHeaderTask2(MineInfoFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final Object doInBackground(Object... params) {
		ImageOptions imageOptions = new ImageOptions();
		// The 1280 width and height limits travel to uploadFile with the file.
		imageOptions.maxWidth = 1280;
		imageOptions.maxHeight = 1280;

		HashMap<String, File> fileList = new HashMap<String, File>();
		fileList.put("Header", AppPathUtils.getHeaderFile());

		JsonNode jsonNode = new JsonNode();
		jsonNode.putValue("CityCode", App.cityCode);
		// Unlike the web-service tasks, the ID comes from App.userId rather than the User_ID
		// setting.
		jsonNode.putValue("User_ID", App.userId);

		// The JSON is sent as built, without the buildRequestJson step that the web-service calls
		// use.
		String json = jsonNode.toJsonString();
		String url = App.getSetting("HandlerImageYHURL");
		return App.getNetworkService().uploadFile(url, json, fileList, imageOptions);
	}

	@Override
	public final void onPostExecute(Object data) {
		ResultInfo resultInfo = (ResultInfo) data;
		if (resultInfo.isSuccess()) {
			DialogUtils.showToast(context, resultInfo.message);

			//取得返回的用户信息
			JsonNode userInfo = resultInfo.data.getChild("Obj");

			//更新本地存储信息
			Preferences.System.save(context, userInfo.values);

			App.storeSettings(userInfo.values);

			//更新图片显示
			String imageUrl = App.appendNoWatermark(App.buildImageUrl(App.getSetting("Pic"), 64, 64, true));
			File file = fragment.imageLoader.getFile(imageUrl);

			FileUtils.copyFile(AppPathUtils.getHeaderFile(), file);

			fragment.loadHeaderImage();
		} else {
			resultInfo.showFailure(context);
		}
	}
}
