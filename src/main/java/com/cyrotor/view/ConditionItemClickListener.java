/*
 * Handles taps on the condition bar and always hides the keyboard first. A tapped view carrying a
 * JsonNode tag is one condition: tapping it again toggles its pull menu, while tapping a different
 * one binds that condition's menu. An untagged view opens a FilterMenu over all visible items, and
 * ConditionClearCallback reports when it is confirmed. The last tapped layout is kept in
 * ConditionView.selectedLayout, which both branches update and the next click compares against.
 */
package com.cyrotor.view;

import android.view.View;
import android.widget.LinearLayout;

import com.cyrotor.pullmenu.FilterMenu;
import com.ui.widget.JsonNode;
import com.util.KeyboardUtils;

import java.util.ArrayList;

/**
 * 点击某个条件
 *
 */
final class ConditionItemClickListener implements View.OnClickListener {

    ConditionItemClickListener(final ConditionView conditionView) {
        this.conditionView = conditionView;
    }

    private final ConditionView conditionView;

    @Override
    public final void onClick(final View v) {
        KeyboardUtils.hideKeyboard(conditionView.context);
        if (v.getTag() != null) {//点击子项
            conditionView.setConditionViewStyle((LinearLayout) v);//设置总控件样式

            final LinearLayout layout = (LinearLayout) v;
            final JsonNode condition = (JsonNode) v.getTag();//该条件：当前选项所属的条件或者下级所属的条件
            //首次弹出或者先点击一条件再点击另一条件
            if (conditionView.selectedLayout == layout)//此为该同一文本框被再次点击
            {
                if (conditionView.isPullMenuShown())//再次点击以隐藏
                {
                    conditionView.hidePullMenu();
                } else//再次点击以展开
                {
                    conditionView.bindConditionItem(layout, condition);
                }
            } else//点击一个文本框后，再点击一个文本框
            {
                conditionView.bindConditionItem(layout, condition);
            }
            // This is written after handling, so the next click can tell whether it hits the same
            // layout.
            conditionView.selectedLayout = layout;
        } else//点击父项
        {
            conditionView.setConditionViewStyle((LinearLayout) v);//设置总控件样式

            final LinearLayout layout = (LinearLayout) v;
            if (conditionView.selectedLayout == layout && conditionView.isPullMenuShown())//同一文本框再次点击以隐藏
            {
                conditionView.hidePullMenu();
            } else {
                // 弹出“更多”条件菜单
                final FilterMenu menu = new FilterMenu(conditionView.context, conditionView.pullMenuView);
                menu.levels = conditionView.visibleItems;
                // A missing item list becomes an empty one, so the menu is never given null
                // levels.
                if (menu.levels == null) {
                    menu.levels = new ArrayList<>();
                }
                menu.searchListener = new ConditionClearCallback(conditionView);
                menu.show();
            }

            conditionView.selectedLayout = layout;
        }
    }

}
