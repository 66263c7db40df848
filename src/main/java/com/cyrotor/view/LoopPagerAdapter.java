/*
 * Pager adapter that can present its items as an endless carousel. With looping on and at least
 * two items, it reports a huge page count and maps each absolute page to an item by modulo. A
 * pager started at getLoopOffset can then swipe both ways for a long time. Subclasses build page
 * views in createView, and each created view is stored by absolute position in views so
 * destroyItem can remove the matching one.
 */
package com.cyrotor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *轮播适配器
 *
 */
public abstract class LoopPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * @param context 上下文
     * @param items 数据
     */
    public LoopPagerAdapter(final Context context, final List<JsonNode> items) {
        this.context = context;
        views = new HashMap<Integer, View>();
        this.items = items;
        // A null list becomes an empty one. Looping starts off either way, because loop is still
        // false at this point.
        if (this.items == null) {
            this.items = new ArrayList<JsonNode>();
        } else {
            setLoopEnabled(loop);
        }
    }

    public Context context;
    protected List<JsonNode> items;
    protected HashMap<Integer, View> views;

    /**
     * @return 获取数据项数目
     */
    public final int getDataCount() {
        return this.items.size();
    }

    /**
     * @return 创建一个视图
     * @param position 生成在指定位置
     */
    public abstract View createView(int position);

    private boolean loop;
    private int loopStart;

    /**
     * 设置是否启用循环播放
     * @param loop 是否循环播放
     */
    public final void setLoopEnabled(final boolean loop) {
        this.loop = loop;
        if (this.loop) {
            // The start page is a multiple of the current size, so it maps to item 0. With 3
            // items, 1500 % 3 == 0, which leaves 1500 pages to swipe back.
            this.loopStart = items.size() * 500;
        } else {
            this.loopStart = 0;
        }
    }

    public final int getLoopOffset() {
        // A single item never loops, so its offset stays 0 to match a getCount of 1.
        return loop && items.size() != 1 ? loopStart : 0;
    }

    /**
     * 按绝对位置获取项
     * @param position 绝对位置
     * @return 数据
     */
    public final JsonNode getItem(final int position) {
        // The list must not be empty, since an empty list divides by zero here. With 3 items,
        // position 1502 gives index 2.
        return items.get((position) % getDataCount());
    }

    /**
     * 获取项的实际位置
     * @param position 绝对位置
     * @return 实际位置
     */
    public final int getRealPosition(final int position) {
        return (position) % getDataCount();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Only views registered by instantiateItem are removed, and an unknown position is
        // ignored.
        if (views.get(position) != null) {
            container.removeView(views.get(position));
            views.remove(position);
        }
    }

    @Override
    @Deprecated
    public int getCount() {
        int result;
        if (loop) {
            if (items.size() == 0) {//没有项目返回0
                result = 0;
            } else if (items.size() == 1) {//一个项目只显示一个
                result = 1;
            } else {
                // Two or more looping items report a very large fixed page count rather than an
                // unbounded one.
                result = 536870911;
            }
        } else {
            result = items.size();
        }
        return result;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view = createView(position);
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return arg0 == arg1;
    }

}
