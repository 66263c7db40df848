/*
 * Uploads the saved header file as the "Header" part, together with city code and user ID, to the
 * HandlerImageYHURL endpoint. On success it stores the returned Obj values in system preferences
 * and in App settings. It then copies the local file into the cache slot for the new Pic URL, so
 * loadHeaderImage shows the image without a download. ResultInfo reports any failure.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.common.lib.util.AppPathUtils;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.FileUtils;
import com.cyrotor.centahouse.App;
import com.cyrotor.data.ImageOptions;
import com.cyrotor.data.Preferences;
import com.util.DialogUtils;

import java.io.File;
import java.util.HashMap;

final class UploadHeaderTask extends HttpTask{
    final MineFragment fragment;

    UploadHeaderTask(MineFragment owner, Context context)
    {
        super(context);
        fragment = owner;
    }

    public final Object doInBackground(Object params[]){
        ImageOptions imageOptions = new ImageOptions();
        // uploadFile receives image options capped at 1280 by 1280.
        imageOptions.maxWidth = 1280;
        imageOptions.maxHeight = 1280;
        HashMap files = new HashMap();
        files.put("Header", AppPathUtils.getHeaderFile());
        JsonNode node = new JsonNode();
        node.putValue("CityCode", App.cityCode);
        node.putValue("User_ID", App.userId);
        return App.getNetworkService().uploadFile(App.getSetting("HandlerImageYHURL"), node.toJsonString(), files, imageOptions);
    }

    public final void onPostExecute(Object obj){
        ResultInfo resultInfo = (ResultInfo)obj;
        if(resultInfo.isSuccess()){
            DialogUtils.showToast(context, resultInfo.message);
            JsonNode node = resultInfo.data.getChild("Obj");
            Preferences.System.putAll(context, node.values);
            // Settings are stored before the URL is built, so getSetting("Pic") returns the new
            // value.
            App.storeSettings(node.values);
            // The URL must match loadHeaderImage's (64, 64, true plus no-watermark) or the cached
            // copy will not be found.
            String s = App.buildImageUrl(App.getSetting("Pic"), 64, 64, true);
            s = App.appendNoWatermark(s);
            // put the uploaded header into the image cache under the new URL
            File file = fragment.imageLoader.getFile(s);
            FileUtils.copyFile(AppPathUtils.getHeaderFile(), file);
            // Reloads the header so it displays from the cache file just written.
            fragment.loadHeaderImage();
            return;
        } else{
            resultInfo.showFailure(context);
            return;
        }
    }
}
