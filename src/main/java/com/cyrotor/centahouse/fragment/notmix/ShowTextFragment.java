/*
 * Shows a fixed title and block of text, both given to the constructor, on a page with a title
 * bar. onActivityCreated calls initViews, which adds the title bar and the inflated text layout
 * once, then sets the title and text on every call. A share button that passes dataRecord to
 * WeChatHelper.shareMenu is added only if dataRecord is non-null when the title bar is first
 * built. The constructor does not set dataRecord.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

public class ShowTextFragment extends BaseFragment {
    private View titleView;
    private View myContent;
    private TextView tvContent;
    private String titleStr;
    private String textStr;
    JsonNode dataRecord;

    public ShowTextFragment(String titleStr, String text) {
        this.titleStr = titleStr;
        textStr = text;
    }

    private String getTextStr() {
        return textStr;
    }

    private void setTitle(String titleStr) {
        ((TextView) titleView.findViewById(R.id.titlebar_title)).setText(titleStr);
    }

    /**
     * The null checks keep the title bar and content layout from being added twice, while the
     * title and text below are reapplied on each call.
     */
    public void initViews() {
        if (titleView == null) {
            titleView = addTitlebar(0, "", true);
            // dataRecord is checked only here, when the title bar is first created, so setting it
            // later adds no share button.
            if (dataRecord != null) {
                RelativeLayout barRoot = (RelativeLayout) titleView;
                int pixelsSmall = DisplayUtils.getDimensionPixels(R.dimen.dp_48);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelsSmall, pixelsSmall);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView mark = new ImageView(context);
                mark.setPadding(0, 0, 0, 0);
                mark.setImageResource(R.drawable.btn_share);
                barRoot.addView(mark, lp);
                mark.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WeChatHelper.shareMenu(getMyBaseAct(), dataRecord);
                    }
                });
            }
        }
        if (myContent == null) {
            myContent = getLayoutInflater().inflate(R.layout.show_text, null);

            tvContent = (TextView) myContent.findViewById(R.id.tv_content);
            layoutRoot.addView(myContent, DisplayUtils.createMatchParentParams());
        }

        setTitle(titleStr);
        // tvContent is assigned only inside the block above, so this relies on that block having
        // run at least once.
        tvContent.setText(getTextStr());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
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
