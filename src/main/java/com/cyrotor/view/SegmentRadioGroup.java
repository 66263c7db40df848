/*
 * Radio group that gives its buttons segmented backgrounds. Two or more children get left, middle
 * and right pieces, a single child gets a standalone piece, and an empty group gets nothing.
 * Styling is reapplied after inflation and on every postInvalidate, so children added later are
 * styled only after a postInvalidate call.
 */
package com.cyrotor.view;

import android.content.Context;
import android.widget.RadioGroup;

import com.cyrotor.centahouse.R;

public final class SegmentRadioGroup extends RadioGroup {

	public SegmentRadioGroup(final Context context) {
		super(context);
	}

	// 设置左中右三种背景
	private void updateChildBackgrounds() {
		final int len = super.getChildCount();
		// With 4 children, child 0 is left, children 1 and 2 are middle and child 3 is right. With
		// 2 children there are no middle pieces.
		if (len > 1) {
			// 第一个
			getChildAt(0).setBackgroundResource(R.drawable.mysegment_radio_left);
			// 中间
			for (int i = 1; i < len - 1; ++i) {
				getChildAt(i).setBackgroundResource(R.drawable.mysegment_radio_middle);
			}
			// 最后一个
			getChildAt(len - 1).setBackgroundResource(R.drawable.mysegment_radio_right);
		} else if (len == 1) {
			getChildAt(0).setBackgroundResource(R.drawable.mysegment_button);
		}
	}

	// 设置子项样式
	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
		updateChildBackgrounds();
	}

	@Override
	public final void postInvalidate() {
		super.postInvalidate();
		updateChildBackgrounds();
	}
}
