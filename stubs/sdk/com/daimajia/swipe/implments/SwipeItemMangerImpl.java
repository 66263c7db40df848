// Stand-in for AndroidSwipeLayout's SwipeItemMangerImpl (the library is not served): tracks which
// list position is open; bind() keeps a (possibly recycled) row's SwipeLayout in step with it,
// and in Single mode opening one row closes the others.
package com.daimajia.swipe.implments;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemMangerImpl {
    private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();
    private final Set<Integer> openPositions = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Multiple;

    /**
     * The adapter is ignored here, unlike the library's manager, which keeps it and asks it for
     * each row's SwipeLayout resource id; bind() here takes the first SwipeLayout found in the row
     * instead.
     */
    public SwipeItemMangerImpl(SwipeItemMangerInterface adapter) {
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        for (SwipeLayout layout : positions.keySet()) layout.close();
    }

    public void bind(View row, int position) {
        final SwipeLayout layout = find(row);
        if (layout == null) return;
        if (!positions.containsKey(layout)) {
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    if (mode == Attributes.Mode.Single) {
                        openPositions.clear();
                        for (SwipeLayout other : positions.keySet()) if (other != opened) other.close();
                    }
                    openPositions.add(positions.get(opened));
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    openPositions.remove(positions.get(closed));
                }
            });
        }
        positions.put(layout, position);
        if (openPositions.contains(position)) layout.open(); else layout.close();
    }

    private static SwipeLayout find(View view) {
        if (view instanceof SwipeLayout) return (SwipeLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeLayout found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
