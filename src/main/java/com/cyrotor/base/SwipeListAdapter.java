/*
 * List adapter whose rows can be swiped open, with swipe state held by a SwipeItemMangerImpl in
 * Single mode so only one row stays open at a time. A row view is made by the ViewFactory only
 * when none is recycled, swipe state is bound to its position, then the factory fills it with that
 * item.
 */
package com.cyrotor.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;

public abstract class SwipeListAdapter extends ListAdapter implements
        com.daimajia.swipe.interfaces.SwipeItemMangerInterface {

    public SwipeListAdapter(Context context, ViewFactory factory) {
        super(context, null, factory);
        swipeHelper.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            items.get(position);
            view = factory.createView(inflater);
        }
        swipeHelper.bind(view, position);

        return factory.bindView(position, view, (JsonNode) items.get(position));
    }

    /**
     * Field initializers run before the constructor body, so setMode in the constructor finds this
     * already set.
     */
    protected com.daimajia.swipe.implments.SwipeItemMangerImpl swipeHelper = new com.daimajia.swipe.implments.SwipeItemMangerImpl(this);
}
