/*
 * Builds the image pages of the home screen's looping shop-lead banner and opens a shop-lead
 * detail screen for a result when a page is tapped. Each page is a new ImageView with a
 * placeholder background. Its image URL is scaled to the home banner pager's size at the time the
 * page is created.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.LoopPagerAdapter;
import com.ui.widget.JsonNode;

import java.util.List;

public final class ShopLeadPagerAdapter extends LoopPagerAdapter {
  private ImageLoader imageLoader;
  private DefaultHomeFragment home;

  public ShopLeadPagerAdapter(DefaultHomeFragment home, List<JsonNode> pagerList, ImageLoader imageLoader) {
    super(home.context, pagerList);
    this.home = home;
    this.imageLoader = imageLoader;
  }

  @Override
  public View createView(int pos) {
    JsonNode node = getItem(pos);
    ImageView iv = new ImageView(context);
    iv.setBackgroundResource(R.drawable.bg_pic);
    iv.setScaleType(ImageView.ScaleType.FIT_XY);
    // If the pager has not been laid out yet, both sizes are 0 and are passed to getScaledImageUrl
    // as they are.
    int width = home.bannerPager.getWidth();
    int height = home.bannerPager.getHeight();
    String url = App.getScaledImageUrl(node.getValue("ShopLead_Pic"), width, height);
    imageLoader.displayCachedImage(url, iv);
    // The position tag lets onClick fetch the same record through getItem.
    iv.setTag(pos);
    iv.setOnClickListener(this);
    return iv;
  }

  @Override
  public void onClick(View view) {
    int pos = (Integer) view.getTag();
    JsonNode record = getItem(pos);
    // The tapped record is kept on the home fragment before the detail screen starts; each later
    // tap replaces it.
    home.pendingRecord = record;
    OtherAct.startWithRecordForResult(home.getMyBaseAct(), "ShopLeadInfo", record);
  }
}
