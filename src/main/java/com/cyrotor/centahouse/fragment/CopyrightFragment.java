package com.cyrotor.centahouse.fragment;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.fragment.notmix.ShowTextFragment;

/**
 * 版权信息
 */
public final class CopyrightFragment extends ShowTextFragment {

	public CopyrightFragment() {
		super("版权信息", "Copyright © " + App.appContext.getString(R.string.app_name) + "\n版权所有，保留一切权利。");
	}
}
