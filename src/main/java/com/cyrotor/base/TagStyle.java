/*
 * Turns a comma-separated tag string into a row of bordered text views, each colored from a
 * name-to-color list taken from the reply. addTags clears the container, then adds one view per
 * non-empty trimmed name. Those views use textSize, padding and margin, so set these fields before
 * calling it. getColor looks up the color linearly by Name.
 */
package com.cyrotor.base;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cyrotor.view.BorderTextView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

/**
 * 特色标签样式：把 Tag_Info（逗号分隔的标签名）画成一排带边框的标签，
 * 颜色取自回复里 FeatureColor 列表中同名项的 Color，找不到时用默认色。
 */
public final class TagStyle {
	/** 标签文字大小（sp） */
	public int textSize = 10;
	/** 标签内边距（px） */
	public int padding;
	/** 标签之间的间距（px） */
	public int margin;

	/**
	 * When this list is null, every tag gets the default color.
	 */
	private final List featureColors;

	public TagStyle(List featureColors) {
		this.featureColors = featureColors;
	}

	/**
	 * 按标签名取颜色
	 */
	private int getColor(String name) {
		if (featureColors != null) {
			for (int i = 0, size = featureColors.size(); i < size; i++) {
				JsonNode node = (JsonNode) featureColors.get(i);
				// The first entry that has a matching Name and a non-empty Color is used.
				if (name.equals(node.getValue("Name")) && !node.isValueEmpty("Color")) {
					try {
						return Color.parseColor(node.getValue("Color"));
					} catch (IllegalArgumentException e) {
						// A color that cannot be parsed ends the search and falls back to the
						// default, without trying later entries.
						break;
					}
				}
			}
		}
		return AppColors.colorOrangeRed;
	}

	/**
	 * 清空容器并按标签逐个加入
	 */
	public void addTags(LinearLayout container, String tagInfo) {
		container.removeAllViews();
		if (DataUtils.isEmptyString(tagInfo)) {
			return;
		}
		// Splits on both the ASCII comma and the full-width comma, so "A，B,C" yields three tags.
		String[] tags = tagInfo.split("[,，]");
		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i].trim();
			if (tag.length() == 0) {
				continue;
			}
			BorderTextView tagView = new BorderTextView(container.getContext());
			tagView.setText(tag);
			tagView.setTextSize(textSize);
			tagView.setGravity(Gravity.CENTER);
			tagView.setSingleLine(true);
			// Vertical padding is a quarter of the horizontal padding; a padding of 12 gives 3 px
			// at the top and bottom.
			tagView.setPadding(padding, padding / 4, padding, padding / 4);
			tagView.setBorder(getColor(tag), 0);
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only a right margin is set, so the last tag also carries trailing space.
			params.rightMargin = margin;
			container.addView(tagView, params);
		}
	}
}
