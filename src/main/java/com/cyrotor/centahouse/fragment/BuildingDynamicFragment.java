/*
 * Builds the building-news screen: a title bar, a row of three text tabs separated by thin divider
 * views, and a frame container for the list. Tapping a tab goes through TabClickListener to
 * selectTab. selectTab moves the highlight and replaces the list with a new
 * BuildingDynamicListFragment filtered by the key at the same index in TAB_KEYS. Views are created
 * in onActivityCreated only while their fields are still null, so a repeated call does not add
 * them twice.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.AppColors;
import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;

public final class BuildingDynamicFragment extends BaseFragment {
    /**
     * TAB_TITLES and TAB_KEYS are parallel arrays: index i gives the label of a tab and the
     * message-type filter for its list.
     */
    public static final String[] TAB_TITLES = {"所有", "开盘", "降价"};
    public static final String[] TAB_KEYS = {"", "Open", "Discount"};

    private View titleBarView;
    private LinearLayout tabLayout;
    private View dynamicContainer;

    /**
     * Index 0 is the unselected background (resource 0 clears the background), and index 1 is the
     * selected one.
     */
    private final int[] tabBackgrounds = { 0, R.drawable.bg_line_blue };
    private View selectedTab;
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private void initTabs() {
        int padding = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
        LinearLayout.LayoutParams textParams = DisplayUtils.createWeightedLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Each divider is 1dp wide and twice the 8dp padding tall, which makes it 16dp.
        LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(
                DisplayUtils.getDimensionPixels(R.dimen.dp_1),
                padding + padding);

        tabLayout.setBackgroundColor(AppColors.colorOrangeRed);
        for (int i = 0, length = TAB_TITLES.length; i < length; i++) {
            // A divider goes before every tab except the first, so the children run tab, divider,
            // tab, divider, tab.
            if (i > 0) {
                View v = new View(context);
                v.setBackgroundColor(AppColors.colorCoral);
                tabLayout.addView(v, lineParams);
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(TAB_TITLES[i]);
            textView.setTextSize(13);
            textView.setTextColor(Color.WHITE);
            // The tag holds the tab index that TabClickListener passes back to selectTab.
            textView.setTag(i);
            textView.setOnClickListener(tabClickListener);
            textView.setPadding(padding, 0, padding, 0);
            tabLayout.addView(textView, textParams);
        }
        // Selecting the first tab also loads its list.
        selectTab(0);
    }

    void selectTab(int index) {
        // selectedTab is null only on the first call, when nothing is highlighted yet.
        if (selectedTab != null) {
            selectedTab.setBackgroundResource(tabBackgrounds[0]);
        }
        // tabs are separated by divider views, so tab i sits at child 2 * i
        selectedTab = tabLayout.getChildAt(index + index);
        selectedTab.setBackgroundResource(tabBackgrounds[1]);
        // Every selection, including a tap on the tab that is already selected, creates a fresh
        // list fragment, so the data is reloaded.
        BaseActivity.replaceFragment(getFragmentManager(), new BuildingDynamicListFragment(TAB_KEYS[index]));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (titleBarView == null) {
            titleBarView = addTitlebar(0, "楼盘动态", true);
        }

        // The tab row is filled before it is attached, so selectTab(0) inside initTabs can already
        // look up its children.
        if (tabLayout == null) {
            tabLayout = new LinearLayout(context);
            tabLayout.setGravity(Gravity.CENTER_VERTICAL);
            initTabs();
            layoutRoot.addView(tabLayout, DisplayUtils.createLayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getDimensionPixels(R.dimen.dp_40)));
        }

        if (dynamicContainer == null) {
            dynamicContainer = new FrameLayout(context);
            dynamicContainer.setId(R.id.layout_dynamic);
            layoutRoot.addView(dynamicContainer, DisplayUtils.createMatchParentParams());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                exit();
                break;
        }
    }
}
