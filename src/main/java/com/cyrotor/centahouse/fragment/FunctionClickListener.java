/*
 * Opens the "looking" house list with a Type extra chosen by which hot-house tile was clicked:
 * tile 1 gives 3, tile 2 gives 2, tile 3 gives 4 and tile 4 gives 5. Any other view id opens the
 * list with no Type extra.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;

import com.cyrotor.centahouse.HomeListAct;
import com.cyrotor.centahouse.R;

final class FunctionClickListener implements View.OnClickListener {
	final DefaultHomeFragment fragment;

	FunctionClickListener(DefaultHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.inner_layout1:
            intent.putExtra("Type", 3);
            break;

		case R.id.inner_layout2:
            intent.putExtra("Type", 2);
			break;

		case R.id.inner_layout3:
            intent.putExtra("Type", 4);
            break;

		case R.id.inner_layout4:
			intent.putExtra("Type", 5);
			break;
		}
		HomeListAct.startWithIntent(fragment.getMyBaseAct(), "looking", intent);
	}
}
