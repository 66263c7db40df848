/*
 * Dialog whose content is the input layout instead of a message, framed through
 * CustomDialog.setFrame just like the plain dialog. After build, callers reach the comment field
 * and rating through getContentView.
 */
package com.cyrotor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrotor.centahouse.R;

/**
 * 评价对话框：内容视图含评论输入框(R.id.et)和星级评分(R.id.rt)，下方为“取消”“提交”按钮。
 */
public class InputDialog extends CustomDialog {

	/**
	 * These listener types hide CustomDialog's and pass an InputDialog, so handlers can call
	 * getContentView without a cast.
	 */
	public interface OnCancelListener {
		void onClick(View view, InputDialog dialog);
	}

	public interface OnConfirmListener {
		void onClick(View view, InputDialog dialog);
	}

	/**
	 * Set only by Builder.build; null before that.
	 */
	private View contentView;

	InputDialog(Context context) {
		super(context);
	}

	public View getContentView() {
		return contentView;
	}

	public static final class Builder {
		private final Context context;
		private String cancelText, confirmText;
		private OnCancelListener cancelListener;
		private OnConfirmListener confirmListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setNegativeButton(String text, OnCancelListener listener) {
			cancelText = text;
			cancelListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnConfirmListener listener) {
			confirmText = text;
			confirmListener = listener;
			return this;
		}

		public InputDialog build() {
			final InputDialog dialog = new InputDialog(context);
			// Stored before setFrame so getContentView returns the same view that is shown.
			dialog.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
			dialog.setFrame(dialog.contentView, cancelText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelListener != null)
						cancelListener.onClick(v, dialog);
				}
			}, confirmText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmListener != null)
						confirmListener.onClick(v, dialog);
				}
			});
			return dialog;
		}
	}
}
