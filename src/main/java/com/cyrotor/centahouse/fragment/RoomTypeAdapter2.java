/*
 * Builds the pages of the looping room type pager, one view per room type in the loaded list. Each
 * page binds name, area and price text, a collect button whose icon follows the IsCollection flag,
 * a price area that opens the mortgage calculator, and an image. Images come from the shared
 * ImageLoader. A memory-cache hit is shown at once, while a miss shows the spinner and loads
 * asynchronously, with ImageLoadCallback finishing the page.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.LoopPagerAdapter;
import com.ui.widget.ImageZoomHelper;
import com.ui.widget.JsonNode;

import java.util.List;

public final class RoomTypeAdapter2 extends LoopPagerAdapter
{
	RoomTypeFragment owner;
	private ImageLoader imageLoader;
	
	public RoomTypeAdapter2(RoomTypeFragment fragment, List<JsonNode> items, ImageLoader imageLoader)
	{
		super(fragment.context, items);
		this.owner = fragment;
		this.imageLoader = imageLoader;
	}
	/**
	 * Each call makes a new zoom helper tied to this adapter and records the pager as its parent.
	 */
	final ImageZoomHelper createTouchListener()
	{
		RoomImageZoomHelper touchListener = new RoomImageZoomHelper(this);
		touchListener.parent = owner.viewPager;
		return touchListener;
	}

	@Override
	public final View createView(int pos)
	{
		View itemView = owner.getLayoutInflater().inflate(R.layout.room_type__item, null);
		JsonNode roomTypeInfo = getItem(pos);
		((TextView) itemView.findViewById(R.id.inner_title)).setText(roomTypeInfo.getValue("RoomTypeName"));
		((TextView) itemView.findViewById(R.id.inner_text)).setText(roomTypeInfo.getValue("Squares"));
		((TextView) itemView.findViewById(R.id.inner_price)).setText(roomTypeInfo.getValue("RoomTypePrices"));
		ImageView collectButton = (ImageView) itemView.findViewById(R.id.inner_btn);
		collectButton.setImageResource(roomTypeInfo.isFlagSet("IsCollection") ? R.drawable.btn_collect_focus : R.drawable.btn_collect);
		collectButton.setOnClickListener(new CollectClickListener(this, roomTypeInfo, collectButton));

		itemView.findViewById(R.id.inner_layout_price).setOnClickListener(new MortgageClickListener(this));

		ImageView imageView = (ImageView)itemView.findViewById(R.id.inner_img);
		ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.inner_progress);

		String imageUrl = App.getImageUrl(roomTypeInfo.getValue("PicID"));
		// Only the memory cache is checked here. On a miss, ImageLoadCallback attaches the zoom
		// listener later, and only if a bitmap arrives.
		Bitmap bitmap = this.imageLoader.getBitmapFromMemory(imageUrl);
		if(bitmap == null)
		{
			pb.setVisibility(View.VISIBLE);
			this.imageLoader.displayImageWithCallback(imageUrl, imageView, new ImageLoadCallback(this, pb));
		}
		else
		{
			imageView.setImageBitmap(bitmap);
			imageView.setOnTouchListener(createTouchListener());
		}
		return itemView;
	}

	@Override
	public final void onClick(View view)
	{
	}
}
