/*
 * Shows toasts and AlertDialog variants. showToastNearView places a toast just below or above an
 * anchor, using the anchor's screen position, the status-bar height read by reflection and the
 * display height from DisplayUtils, then shakes the anchor. The dialog builders differ in title,
 * button labels and whether cancelling reports back; only the positive button ever reaches the
 * caller's listener. DisplayUtils.displayMetrics must be assigned before showToastNearView runs.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.cyrotor.centahouse.R;

import java.lang.reflect.Field;

/** 对话框以及特定组件相关的工具方法类 */
public final class DialogUtils {
	
	/** 获取状态栏高度 **/
	private static int getStatusBarHeight(Context context) {
		Class<?> c = null;  
	    Object obj = null;  
	    Field field = null;
	    int x= 0, statusBarHeight = 0; 
	    // Looks up the platform's internal status_bar_height resource id by reflection and
	    // resolves it through the caller's resources; any failure is printed and leaves the height
	    // at 0.
	    try {  
	        c = Class.forName("com.android.internal.R$dimen");  
	        obj = c.newInstance();  
	        field = c.getField("status_bar_height");  
	        x = Integer.parseInt(field.get(obj).toString());  
	        statusBarHeight= context.getResources().getDimensionPixelSize(x);  
	    } catch(Exception e) {  
	        e.printStackTrace();  
	    }
	    return statusBarHeight;
	}
	
	/** 在指定的视图的附近显示吐司消息 **/
	public static void showToastNearView(Context context, View anchor, String str) {
		if (str != null && str.length() > 0) {
			Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			
			int statusHeight = getStatusBarHeight(context);
			// Lowest edge the toast may reach is the screen height minus 48dp; for example 1920 px
			// at density 3 gives 1920 − 144 = 1776.
			int bottomLine = DisplayUtils.displayMetrics.heightPixels - DisplayUtils.dpToPx(48);
			// Text toasts have no view of their own from target SDK 30 on; a plain text view is
			// measured in its place.
			View toastView = toast.getView() != null ? toast.getView() : new android.widget.TextView(context);
			// The measured height decides whether the toast fits under the anchor before
			// bottomLine.
			toastView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Example with anchor y 600, anchor height 100, toast height 120 and status bar 72:
			// 600 + 100 + 120 = 820 is below 1776, so the toast goes underneath at offset 600 +
			// 100 − 72 = 628.
			if (location[1] + anchor.getHeight() + toastView.getMeasuredHeight() < bottomLine) {
				//显示在下方
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 
						location[1] + anchor.getHeight() - statusHeight);
			} else {
				//显示在上方
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 
						location[1] - getStatusBarHeight(context) - toastView.getMeasuredHeight());
			}
			toast.show();
		}
		// The shake runs whether or not a toast was shown, so an empty message still shakes the
		// anchor.
		if (anchor != null)
			anchor.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}
	
	/**
	 * 显示吐司视图
	 */
	public static void showToast(Context context, String str) {
		if (str != null && str.length() > 0)
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示一个具有“确定”和“取消”按钮的对话框
	 */
	public static void showConfirmDialog(Context c, String message, DialogClickListener l) {
		// Only the positive button reports to l; 取消 gets a null listener, so it just dismisses.
		new AlertDialog.Builder(c)
		.setTitle("提示")
		.setMessage(message)
		.setPositiveButton("确定", l)
		.setNegativeButton("取消", null)
		.create()
		.show();
	}
	
	/**
	 * 显示一个单按钮的对话框，对话框被取消时同样回调监听器
	 */
	public static void showCancelableConfirmDialog(Context c, String title, String message, String okStr, DialogClickListener l) {
		// l is also wrapped in a DialogCancelListener, so cancelling the dialog calls l with
		// BUTTON_POSITIVE, as the button does.
		new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(okStr, l)
		.setOnCancelListener(new DialogCancelListener(l))
		.create()
		.show();
	}
	
	/** 显示一个两按钮的对话框 **/
	public static void showTwoButtonDialog(Context c, String title, String message, String okStr, DialogClickListener l, String cancelStr) {
		new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(okStr, l)
		.setNegativeButton(cancelStr, null)
		.create()
		.show();
	}
	
	/**
	 * A single 关闭 button is wired to l; unlike showCancelableConfirmDialog, cancelling does not
	 * call l.
	 */
	public static void showCloseDialog(Context c, String message, DialogClickListener l) {
		new AlertDialog.Builder(c)
		.setTitle("提示")
		.setMessage(message)
		.setPositiveButton("关闭", l)
		.create()
		.show();
	}
}
