/*
 * When the cascade menu is cancelled, copies an item's three _cacheLevel nodes back into its
 * _Level nodes. It then redraws the value label from those cached levels and notifies
 * ConditionView with the item.
 */
package com.cyrotor.view;

import android.widget.TextView;

import com.cyrotor.pullmenu.OnLevelSelectedListener2;
import com.ui.widget.JsonNode;

/**
 * 级联菜单取消时的回调
 *
 */
final class ConditionRestoreCallback implements OnLevelSelectedListener2 {

	ConditionRestoreCallback(final ConditionView conditionView, final JsonNode item, final TextView valueText) {
		this.conditionView = conditionView;
		this.item = item;
		this.valueText = valueText;
	}

	private final ConditionView conditionView;
	private final JsonNode item;
	private final TextView valueText;

	/**
	 * 取消时恢复
	 * @param level 点击的项
	 */
	@Override
	public final void onLevelSelected(final JsonNode level) {
		// 恢复菜单
		final JsonNode cacheLevel1 = item.getChild("_cacheLevel");
		final JsonNode cacheLevel2 = item.getChild("_cacheLevel_2");
		final JsonNode cacheLevel3 = item.getChild("_cacheLevel_3");
		// 回置三层选择
		item.putChild("_Level", cacheLevel1);
		item.putChild("_Level_2", cacheLevel2);
		item.putChild("_Level_3", cacheLevel3);
		// 若第三层选择不为空，并且它的Value为空，那么说明应该展示第二层的Name
		if (cacheLevel3 != null && cacheLevel3.isValueEmpty("Value")) {
			ConditionView.updateItemView(valueText, cacheLevel2.getValueIgnoringUnlimited("Name"));
		} else// 应该展示第一层的Name
		{
			if (cacheLevel2 != null && cacheLevel2.isValueEmpty("Value")) {
				if (cacheLevel1.isValueEmpty("Value")) {
					// 全部时Value为空
					ConditionView.updateItemView(valueText, "");
				} else {
					ConditionView.updateItemView(valueText, cacheLevel1.getValueIgnoringUnlimited("Name"));
				}
			} else {
				// Otherwise the label takes the Name of the level passed to this callback, not of
				// a cached level.
				ConditionView.updateItemView(valueText, level.getValueIgnoringUnlimited("Name"));
			}
		}
		ConditionView.notifyItemChosen(conditionView, item);
	}
}
