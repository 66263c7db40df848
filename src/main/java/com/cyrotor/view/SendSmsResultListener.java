package com.cyrotor.view;

import com.base.task.ResultInfo;

/**
 * Reports whether sending the SMS succeeded, along with the server result.
 */
public interface SendSmsResultListener {
	void onResult(boolean isSuccess, ResultInfo result);
}
