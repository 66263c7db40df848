package com.base.task;

import android.content.Context;

import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.NumberUtils;

public final class ResultInfo {
    
    public String code;
    public JsonNode data;
    public String message;

    public ResultInfo() {
    }

    public ResultInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }
    
    public final boolean isFailed() {
        // Only a code above 0 counts as a failure; null, non-numeric or negative codes count as
        // success.
        return NumberUtils.toIntSafe(code) > 0;
    }

    /**
     * 判断是否失败，并且以某种方式展示这个消息
     * */
    public final boolean showFailure(Context context) {
        DisplayMode mode = DisplayMode.Toast;
        // Shows the message and returns true when NOT failed; mode is fixed to Toast.
        if (!isFailed()) {
            switch (mode) {
                case Toast:
                    DialogUtils.showToast(context, message);
                    break;
                case Dialog:
                    DialogUtils.showCloseDialog(context, message, null);
                    break;
            }
            return true;
        }
        return false;
    }
    
    public final String getCode(){
        if(code==null){
            // Replaces null with "", so later reads of code see "".
            code="";
        }
        return code;
    }

	public final JsonNode getData() {
		// Fails if data is null.
		return data.getChild("Obj");
	}
}
