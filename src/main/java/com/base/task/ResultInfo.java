/*
 * Holds a server reply as code, message and JSON data. A code above 0 counts as success, so the
 * "-1" that HttpTask builds when there is no network fails, and showFailure toasts its message.
 */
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
    
    /**
     * 成功：code 大于 0
     */
    public final boolean isSuccess() {
        return NumberUtils.toIntSafe(code) > 0;
    }

    /**
     * 判断是否失败，并且以某种方式展示这个消息
     * */
    public final boolean showFailure(Context context) {
        DisplayMode mode = DisplayMode.Toast;
        // Shows the message and returns true when the code is not above 0; mode is fixed to Toast.
        if (!isSuccess()) {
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
    
    /**
     * Writes "" into the field itself when code is null, so later direct reads of code also see
     * "".
     */
    public final String getCode(){
        if(code==null){
            code="";
        }
        return code;
    }

	/**
	 * data must be set before this call; the payload is taken from its "Obj" child.
	 */
	public final JsonNode getData() {
		return data.getChild("Obj");
	}
}
