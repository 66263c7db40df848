/*
 * Pull-to-refresh header whose visible part is an inflated layout that starts at zero height and
 * is grown through setVisiableHeight. setState moves between normal, release-to-refresh,
 * refreshing and done. It first chooses which of the arrow, progress spinner, hint text block and
 * finished block are visible, then animates the arrow and sets the hint text based on the previous
 * state. Setting the current state again returns early, so the arrow animations are not restarted
 * on every move.
 */
package com.cyrotor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;

public final class XListViewHeader extends LinearLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    private int state = 0;

    public XListViewHeader(final Context context) {
        super(context);
        // The inflated header starts at height 0, so it stays hidden until setVisiableHeight grows
        // it.
        final LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(headerView, layoutParams);
        setGravity(Gravity.BOTTOM);
        // These lookups search the inflated layout, which is by now a child of this view.
        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        overLayout = (RelativeLayout) findViewById(R.id.xlistview_header_over);
        textLayout = (LinearLayout) findViewById(R.id.xlistview_header_text);
        totalText = (TextView) findViewById(R.id.xlistview_header_total_text);
        // Both rotations turn about the arrow's centre and keep their end angle, so the arrow
        // stays flipped until it is rotated back. Each takes rotateDuration, 180 ms.
        rotateUpAnim = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateUpAnim.setDuration(rotateDuration);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateDownAnim.setDuration(rotateDuration);
        rotateDownAnim.setFillAfter(true);
    }

    private TextView hintText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private Animation rotateUpAnim/*向上*/, rotateDownAnim/*向下*/;
    private final int rotateDuration = 180;
    private LinearLayout headerView;
    private RelativeLayout overLayout;
    private LinearLayout textLayout;


    public final void setState(final int newState) {
        if (newState == state) {
            return;
        }
        // Refreshing swaps the arrow for the progress spinner, and done shows only the finished
        // block. Normal and release-to-refresh show the text block with the arrow.
        if (newState == STATE_REFRESHING)// 显示进度
        {
            textLayout.setVisibility(android.view.View.VISIBLE);
            overLayout.setVisibility(android.view.View.INVISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(android.view.View.INVISIBLE);
            progressBar.setVisibility(android.view.View.VISIBLE);
        } else if (newState == STATE_DONE) {
            textLayout.setVisibility(android.view.View.INVISIBLE);
            overLayout.setVisibility(android.view.View.VISIBLE);
            arrowImage.setVisibility(android.view.View.INVISIBLE);
            progressBar.setVisibility(android.view.View.INVISIBLE);
        } else {
            textLayout.setVisibility(android.view.View.VISIBLE);
            overLayout.setVisibility(android.view.View.INVISIBLE);
            arrowImage.setVisibility(android.view.View.VISIBLE);
            progressBar.setVisibility(android.view.View.INVISIBLE);
        }

        switch (newState) {
            case STATE_NORMAL:
                // Coming back from release-to-refresh rotates the arrow down again, and coming
                // back from refreshing only clears its animation. So pulling past the threshold
                // and then back under plays rotateUp, then rotateDown.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    arrowImage.startAnimation(rotateDownAnim);
                }
                if (state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (state != STATE_RELEASE_TO_REFRESH) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnim);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // The new state is stored last, so the transitions above can compare against the previous
        // one.
        state = newState;
    }

    TextView totalText;

    /**
     * 头部宽度的三分之一，由 XListView 在每次布局后写入
     */
    int contentWidth;

    /**
     * Negative heights are clamped to 0, so -15 collapses the header fully.
     */
    public final void setVisiableHeight(final int height) {
        int trueHeight = height;
        if (trueHeight < 0) {
            trueHeight = 0;
        }
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.height = trueHeight;
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * This returns the laid-out height, which can lag behind a setVisiableHeight call until the
     * next layout pass.
     */
    public final int getVisiableHeight() {
        return headerView.getHeight();
    }

}
