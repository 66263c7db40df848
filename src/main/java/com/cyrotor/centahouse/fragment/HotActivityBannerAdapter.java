/*
 * Supplies image pages for the looping banner on the hot-activity screen and opens the matching
 * activity's detail when a page is tapped. Each page is a fresh ImageView with a placeholder
 * background and an image URL scaled to the fragment's banner pager size. The adapter itself is
 * each page's click listener.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.LoopPagerAdapter;
import com.ui.widget.JsonNode;

import java.util.List;

public final class HotActivityBannerAdapter extends LoopPagerAdapter {
  private ImageLoader imageLoader;
  private HotActivityFragment fragment;

  public HotActivityBannerAdapter(HotActivityFragment fragment, List<JsonNode> pagerList, ImageLoader imageLoader) {
    super(fragment.context, pagerList);
    this.fragment = fragment;
    this.imageLoader = imageLoader;
  }

  @Override
  public View createView(int pos) {
    JsonNode node = getItem(pos);
    ImageView iv = new ImageView(context);
    iv.setBackgroundResource(R.drawable.bg_pic);
    iv.setScaleType(ImageView.ScaleType.FIT_XY);
    // Width and height are read when the page is created; if the pager has not been laid out yet
    // both are 0 and are passed to getScaledImageUrl as they are.
    final int width = fragment.bannerPager.getWidth();
    final int height = fragment.bannerPager.getHeight();
    String url = App.getScaledImageUrl(node.getValue("HotActivityImage"), width, height);
    imageLoader.displayCachedImage(url, iv);
    // The tag keeps the position given to createView; onClick reads it back as an Integer to fetch
    // the same item through getItem.
    iv.setTag(pos);
    iv.setOnClickListener(this);
    return iv;
  }

  @Override
  public void onClick(View view) {
    int pos = (Integer) view.getTag();
    JsonNode record = getItem(pos);
    fragment.showActivityDetail(record);
  }
}
