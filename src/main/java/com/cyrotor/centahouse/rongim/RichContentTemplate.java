/*
 * Supplies the IM kit with a view for each estate card message. newView inflates the estate card,
 * bindView fills it from one message and may run again on a reused view, and getContentSummary
 * builds the one-line text. The class is open, so EstateTemplate inherits all of this unchanged.
 */
package com.cyrotor.centahouse.rongim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.cyrotor.centahouse.R;

import io.rong.imkit.widget.provider.MessageProvider;
import io.rong.imkit.widget.provider.ProviderTag;

/**
 * 楼盘卡片消息(CentahouseRichContentMessage)的展示模板，注册到 IM 组件(RongIM.registerMessageTemplate)：
 * 卡片显示楼盘图片、名称、地址和均价。点击交给 ConversationActivity.onMessageClick。
 */
@ProviderTag(messageContent = CentahouseRichContentMessage.class)
public class RichContentTemplate extends MessageProvider<CentahouseRichContentMessage> {

	/**
	 * One loader is shared by every card this provider binds, including those of EstateTemplate.
	 */
	private final ImageLoader imageLoader = new ImageLoader();

	@Override
	public View newView(Context context, ViewGroup group) {
		// Inflated against group for its layout parameters but not attached to it.
		return LayoutInflater.from(context).inflate(R.layout.rongyun_card_estate, group, false);
	}

	@Override
	public void bindView(View view, CentahouseRichContentMessage content) {
		// The estate layout must hold the four ids used here, including inner_price, which the
		// consult card does not use.
		imageLoader.displayImage(content.getImagPath(), (ImageView) view.findViewById(R.id.inner_header));
		((TextView) view.findViewById(R.id.inner_title)).setText(content.getEstateName());
		((TextView) view.findViewById(R.id.inner_desc)).setText(content.getEstateAddress());
		((TextView) view.findViewById(R.id.inner_price)).setText(content.getEstateAprice());
	}

	@Override
	public CharSequence getContentSummary(CentahouseRichContentMessage content) {
		// Prefixes the estate name with a tag; for example, estate X gives "[楼盘] X".
		return "[楼盘] " + content.getEstateName();
	}
}
