/*
 * Text watcher that shows a target view while the watched text is non-empty and hides it once the
 * text is cleared, reacting after each change. A null target makes it do nothing.
 */
package com.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class VisibilityTextWatcher implements TextWatcher {

	private View target;

	public VisibilityTextWatcher(View target) {
		this.target = target;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (this.target == null) {
			return;
		}
		if (s.length() == 0) {
			// INVISIBLE, so the target keeps its layout space.
			this.target.setVisibility(View.INVISIBLE);
		} else {
			// isShown is also false when an ancestor is hidden, and in that case VISIBLE is set
			// again even if the target already has it.
			if (!this.target.isShown()) {
				this.target.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
