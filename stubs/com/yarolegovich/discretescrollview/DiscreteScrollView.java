// Stand-in for the DiscreteScrollView library (not served by any registry here): a RecyclerView
// that lays its items out in the given orientation, snaps the item nearest to the centre into it
// once scrolling stops, and hands each item's distance from the centre to the item transformer.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private ScaleTransformer itemTransformer;
    private int transitionMillis = 150;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain LinearLayoutManager starts the first item at the edge. So unlike the library,
        // which centres the current item, the first and last items cannot reach the centre here.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    /** How far the item's centre lies from this view's centre, in pixels along the orientation. */
    private int offsetFromCentre(View item) {
        if (layoutManager.getOrientation() == HORIZONTAL) {
            return (item.getLeft() + item.getRight() - getWidth()) / 2;
        }
        return (item.getTop() + item.getBottom() - getHeight()) / 2;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int size = horizontal ? item.getWidth() : item.getHeight();
            itemTransformer.transformItem(item, size == 0 ? 0 : offsetFromCentre(item) / (float) size);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int nearest = offsetFromCentre(getChildAt(0));
        for (int i = 1; i < getChildCount(); i++) {
            int offset = offsetFromCentre(getChildAt(i));
            if (Math.abs(offset) < Math.abs(nearest)) {
                nearest = offset;
            }
        }
        if (nearest != 0) {
            boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
            smoothScrollBy(horizontal ? nearest : 0, horizontal ? 0 : nearest, null, transitionMillis);
        }
    }
}
