package com.util;

import android.content.DialogInterface;

/** 专供对话框按钮点击事件使用的监听器类 */
public interface DialogClickListener extends DialogInterface.OnClickListener {
	
}
