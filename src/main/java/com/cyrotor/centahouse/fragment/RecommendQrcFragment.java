/*
 * Shows a screen with a QR code that encodes the app download address, with a caption under it.
 * onActivityCreated builds the title bar, the code image and the caption once, guarded by
 * titlebar. createQrCode turns the address into a bitmap one pixel at a time. onClick closes the
 * screen from the back button.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.util.AppColors;
import com.util.DisplayUtils;

/**
 * 推荐二维码：扫描下载应用
 */
public final class RecommendQrcFragment extends BaseFragment {
	/**
	 * Set when the views are first built. A non-null value means layoutRoot is already filled, so
	 * a repeated onActivityCreated adds nothing.
	 */
	private View titlebar;

	/**
	 * 生成二维码图片，失败时为 null
	 */
	static Bitmap createQrCode(String content, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			// Row-major buffer: pixel (x, y) sits at y * size + x. For example, with size 660 the
			// pixel (2, 1) is at index 662, and each dark module becomes black and each light one
			// white.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titlebar == null) {
			titlebar = addTitlebar(0, "推荐二维码", true);
			String url = App.getSettingOrDefault("AppDownloadUrl", "https://update.example/android/app.apk");
			// The same pixel size is used for encoding and for the view's layout params, so the
			// bitmap is shown without rescaling.
			int size = DisplayUtils.dpToPx(220);
			ImageView image = new ImageView(context);
			// A null bitmap from a failed encode leaves the image view empty instead of stopping
			// the screen from being built.
			image.setImageBitmap(createQrCode(url, size));
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(size, size);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.topMargin = DisplayUtils.dpToPx(40);
			layoutRoot.addView(image, params);
			TextView tip = new TextView(context);
			tip.setText("扫一扫二维码，下载" + getString(R.string.app_name));
			tip.setTextColor(AppColors.colorSlate);
			tip.setGravity(Gravity.CENTER);
			tip.setPadding(0, DisplayUtils.dpToPx(16), 0, 0);
			layoutRoot.addView(tip, DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled here; other clicks are ignored.
		if (v.getId() == R.id.titlebar_back) {
			exit();
		}
	}
}
