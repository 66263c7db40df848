/*
 * Supplies the IM kit with a view for each consultant card message. newView inflates an empty
 * card, bindView fills it from one message and may run again on a reused view, and
 * getContentSummary builds the one-line text.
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
 * 顾问卡片消息(CentahouseConsultRichContentMessage)的展示模板，注册到 IM 组件(RongIM.registerMessageTemplate)：
 * 卡片显示顾问头像、姓名和头衔。点击交给 ConversationActivity.onMessageClick(发起群聊)。
 */
@ProviderTag(messageContent = CentahouseConsultRichContentMessage.class)
public final class CentahouseTemplate extends MessageProvider<CentahouseConsultRichContentMessage> {

	/**
	 * One loader is shared by every card this provider binds.
	 */
	private final ImageLoader imageLoader = new ImageLoader();

	@Override
	public View newView(Context context, ViewGroup group) {
		// Inflated against group for its layout parameters but not attached to it.
		return LayoutInflater.from(context).inflate(R.layout.rongyun_card_consult, group, false);
	}

	@Override
	public void bindView(View view, CentahouseConsultRichContentMessage content) {
		// Views are looked up on every bind, so the consult card layout must contain inner_header,
		// inner_title and inner_desc.
		imageLoader.displayImage(content.getImageUrl(), (ImageView) view.findViewById(R.id.inner_header));
		((TextView) view.findViewById(R.id.inner_title)).setText(content.getCousultName());
		((TextView) view.findViewById(R.id.inner_desc)).setText(content.getConsultDesc());
	}

	@Override
	public CharSequence getContentSummary(CentahouseConsultRichContentMessage content) {
		// Prefixes the name with a tag; for example, a consultant name X gives "[顾问] X".
		return "[顾问] " + content.getCousultName();
	}
}
