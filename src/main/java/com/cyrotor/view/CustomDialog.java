/*
 * Dialog with a message, a cancel button and a confirm button. Builder collects the texts and
 * listeners; build inflates the message view and passes it to setFrame, which places it in a
 * two-button frame and sizes the dialog. InputDialog reuses setFrame with its own content view.
 */
package com.cyrotor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;

/**
 * 显示一段消息和“取消”“确定”两个按钮的对话框，由 Builder 创建。
 */
public class CustomDialog extends Dialog {

	/**
	 * Listeners receive the dialog because the click handlers only forward to them; a listener
	 * must dismiss the dialog itself if that is wanted.
	 */
	public interface OnCancelListener {
		void onClick(View view, CustomDialog dialog);
	}

	public interface OnConfirmListener {
		void onClick(View view, CustomDialog dialog);
	}

	/**
	 * Package-private, so dialogs come from a Builder or a subclass.
	 */
	CustomDialog(Context context) {
		super(context, R.style.loading_dialog);
	}

	/**
	 * 把内容视图放进带两个按钮的框架，并设为对话框的内容。
	 */
	final void setFrame(View content, String cancel, View.OnClickListener onCancel, String confirm,
			View.OnClickListener onConfirm) {
		// Inflated without a parent; the frame's size comes from the layout params passed to
		// setContentView below.
		View frame = LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_button, null);
		((FrameLayout) frame.findViewById(R.id.dialog_content)).addView(content);
		TextView cancelView = (TextView) frame.findViewById(R.id.btn_cancel);
		cancelView.setText(cancel);
		cancelView.setOnClickListener(onCancel);
		TextView confirmView = (TextView) frame.findViewById(R.id.btn_ok);
		confirmView.setText(confirm);
		confirmView.setOnClickListener(onConfirm);
		// Width is four fifths of the screen width, for example 864 px on a 1080 px screen, and
		// height wraps the content.
		setContentView(frame, new ViewGroup.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static final class Builder {
		private final Context context;
		private String message, cancelText, confirmText;
		private OnCancelListener cancelListener;
		private OnConfirmListener confirmListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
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

		public CustomDialog build() {
			final CustomDialog dialog = new CustomDialog(context);
			TextView messageView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
			messageView.setText(message);
			// The Builder's listener fields are read at click time, not at build time. The final
			// dialog reference is captured so it can be passed along, and a missing listener makes
			// the button do nothing.
			dialog.setFrame(messageView, cancelText, new View.OnClickListener() {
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
