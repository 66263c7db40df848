/*
 * Builds one fixed-size card per room type for a list; each card is a vertical column holding a
 * square picture and two single-line captions. Picture sizes and layout params are computed once
 * in a static block and shared by every instance. Pictures come from the fragment's image loader:
 * a bitmap already in memory is set at once, and otherwise the loader displays it with
 * RoomPicLoadListener, which puts in a placeholder on failure. Each call builds the card views
 * from scratch instead of reusing convertView.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class RoomTypeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Room type records; RoomTypeItemClickListener reads this list by clicked position, so its
	 * order must match the displayed order.
	 */
	List roomTypes;
	private EstateDetailFragment fragment;
	private Context context;
	private ImageLoader imageLoader;
	static int sidePadding; //两边填充大小
	static int dividerWidth; //分割宽度（两边填充已留出间隔，故为0）
	private static int picWidth; //图片宽度
	private static int picHeight; //图片高度
	static int itemHeight; //项目高度
	private static LinearLayout.LayoutParams picParams;
	private static LinearLayout.LayoutParams textParams;

	static {
		sidePadding = DisplayUtils.getDimensionPixels(R.dimen.dp_10);
		// The picture's side is dp_124 plus both side paddings, and its height equals its width;
		// for example, with a 10 dp padding the square is 144 dp on each side.
		picWidth = DisplayUtils.getDimensionPixels(R.dimen.dp_124) + sidePadding + sidePadding;
		picHeight = picWidth;
		// Card height is the picture height plus dp_40 for the two caption lines plus one side
		// padding.
		itemHeight = picHeight + DisplayUtils.getDimensionPixels(R.dimen.dp_40) + sidePadding;
		picParams = DisplayUtils.createLayoutParams(picWidth, picHeight);
		textParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public RoomTypeAdapter(EstateDetailFragment fragment, List list) {
		this.fragment = fragment;
		context = this.fragment.context;
		imageLoader = this.fragment.imageLoader;
		roomTypes = list;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (this.roomTypes == null) {
			roomTypes = new ArrayList();
		}
	}

	@Override
	public final int getCount() {
		return roomTypes.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the record, so callers that need the record read
		// roomTypes directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JsonNode items = (JsonNode) roomTypes.get(position);
		LinearLayout container = new LinearLayout(context);
		container.setPadding(sidePadding, 0, sidePadding, 0);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setTag(position);
		container.addView(imageView, picParams);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine();
		textView.setTextSize(12);
		textView.setTextColor(AppColors.colorSlate);
		// The two fields of each caption are joined with a full-width space.
		textView.setText(items.getValueOrEmpty("RoomTypeName") + "　" + items.getValueOrEmpty("RoomTypeInfo"));
		container.addView(textView, textParams);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine();
		textView.setTextSize(12);
		textView.setTextColor(AppColors.colorSlate);
		textView.setText(items.getValueOrEmpty("Squares") + "　" + items.getValueOrEmpty("RoomTypePrices"));
		container.addView(textView, textParams);
		String picUrl = App.getScaledImageUrl(items.getValue("PicID"), picWidth, picHeight);
		Bitmap bitmap = imageLoader.getBitmapFromMemory(picUrl);
		if (bitmap == null) {
			imageLoader.displayImageWithCallback(picUrl, imageView, new RoomPicLoadListener(this));
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return container;
	}

	@Override
	public final void onClick(View v) {
	}
}
