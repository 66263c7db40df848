/*
 * Lays out a horizontal row of two inflated columns, left then right, and lets callers change how
 * width is split between them by calling adjustWeights with two integer weights. The constructors
 * build both columns through initViews, so the child at index 0 is always the left column and
 * index 1 the right one. adjustWeights picks one of six cases from the two weights and their
 * ratio, then rewrites each column's LinearLayout params and the params of its inner tv view. The
 * ratio bounds come from a 20dp minimum width and the screen width, both read once on the first
 * call.
 */
package com.cyrotor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrotor.centahouse.R;
import com.util.DisplayUtils;

/**
 * 底下中台点击聊天tab上部分对应的自适应布雷， 当左右两个加在一起的宽度不够时，右侧按其文字宽度布局，剩下的地方给左侧
 */

public class AdjustZhichiView extends LinearLayout {
    //小孩子最小宽度
    int minWidth = 0;
    /**
     * Lower and upper bounds for leftWeight/rightWeight, recomputed on every adjustWeights call
     * from minWidth and screenWidth.
     */
    float minRatio;
    float maxRatio;
    private int screenWidth;

    public AdjustZhichiView(Context context) {
        super(context);
        // context must be set before initViews, because inflate uses it.
        this.context = context;
        initViews();
    }

    public AdjustZhichiView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initViews();
    }

    public AdjustZhichiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        initViews();
    }


    private Context context;

    /**
     * 初始化左右两部分布局
     */
    private void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Inflated with a null root, so the params set below are the only ones the columns get.
        View view_col_left = inflate(context, R.layout.layout_zhichi_left, null);
        View view_col_right = inflate(context, R.layout.layout_zhichi_right, null);
        // Order matters: adjustWeights reads the left column at index 0 and the right one at index
        // 1.
        addView(view_col_left);
        addView(view_col_right);
        // Initial state: the left column wraps its content and the right column, with width 0 and
        // weight 1, takes the remaining width.
        view_col_left.setLayoutParams(layoutParams);
        view_col_right.setLayoutParams(layoutParams1);
    }

    //计算多个view 的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is distributed by LinearLayout itself, using the weights that adjustWeights last
        // wrote.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 动态调整权重，weight相当于比例关系，等权重
     *
     * @param leftWeight  左侧的权重
     * @param rightWeight 右侧的权重
     */
    public void adjustWeights(int leftWeight, int rightWeight) {
        // Lazy setup; the screen width is cached here and not re-read on later calls.
        if (minWidth == 0) {
            minWidth = DisplayUtils.dpToPx(20);
            screenWidth = DisplayUtils.displayMetrics.widthPixels;
        }

        // Example: with screenWidth 1080 and minWidth 60 (20dp at density 3), minRatio = 60/1020 ≈
        // 0.059 and maxRatio = 1020/60 = 17.
        minRatio = (float) minWidth / (screenWidth - minWidth);
        // Guards the division; if minWidth stayed 0, maxRatio would keep its previous value, 0
        // initially.
        if (minWidth != 0) {
            maxRatio = (float) (screenWidth - minWidth) / minWidth;
        }
        Log.d("GZB", "AdjustViwe孩子的宽度为：" + minWidth + "最小::" + minRatio + "::" + maxRatio);
        // scale stays 0 when rightWeight is 0; the first two branches handle that when leftWeight
        // is 0 or positive.
        float scale = 0;
        if (rightWeight != 0) {
            scale = (float) leftWeight / rightWeight;    //仅当rightWeight这个数不为零的时候
        }

        // Both weights 0: each column gets weight 1 and width 0, so the row splits into equal
        // halves.
        if (rightWeight == 0 && leftWeight == 0) {          //权重为0的时候，wefight
            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = 1;
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = 0;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            // The text view fills its column's width, so it lines up with the column's share of
            // the row.
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = 1;
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = 0;
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else if (rightWeight == 0 && leftWeight > 0) {        //左侧有字，右侧没有字，左侧要占满

            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = 1;
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = 0;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = 0;
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = 0;
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else if (leftWeight == 0 && rightWeight > 0) {            //左侧没有字，右侧有字，右侧自适应

            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = 0;
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = 0;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = 1;
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = 0;
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //左右两侧都有字的情况下
        } else if (scale > minRatio && scale < maxRatio)//左右两个都正常，左侧自适应左边是小孩文字
        {
            Log.d("GZB", "区间内scale的值：" + scale);
            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = leftWeight;
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = 0;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = rightWeight;
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = 0;
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (scale < minRatio) {    //左侧内容很少，左侧按文字宽度，右侧按权重占剩下的部分

            Log.d("GZB", "scale的值：" + scale);
            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = 0;                                            //自动
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = maxRatio;            //右侧剩下的部分
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = 0;
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else {
            //右侧中台占的宽度最大 左侧动态减少
            Log.d("GZB", "scale的值：" + scale);
            ((LayoutParams) getChildAt(0).getLayoutParams()).weight = 1;                   //左侧剩下的部分
            ((LayoutParams) getChildAt(0).getLayoutParams()).width = 0;
            getChildAt(0).setLayoutParams(getChildAt(0).getLayoutParams());
            getChildAt(0).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((LayoutParams) getChildAt(1).getLayoutParams()).weight = 0;                 //自动
            ((LayoutParams) getChildAt(1).getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getChildAt(1).findViewById(R.id.tv).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            getChildAt(1).setLayoutParams(getChildAt(1).getLayoutParams());
        }
    }


}
