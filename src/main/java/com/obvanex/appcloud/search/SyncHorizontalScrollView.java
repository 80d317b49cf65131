/*
 * Horizontal scroller for a tab strip. It shows the left arrow once scrolled away from the start,
 * and the right arrow while content remains past the right edge. The arrows are refreshed after
 * binding, after each layout and after each scroll change.
 */
package com.obvanex.appcloud.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private ImageView leftArrow, rightArrow;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindNavViews(RelativeLayout navLayout, ImageView left, ImageView right, Activity activity) {
        leftArrow = left;
        rightArrow = right;
        // Sets the arrows at once, so they are right before any scroll or new layout happens.
        showArrows();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        showArrows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showArrows();
    }

    // an arrow shows only where tabs lie hidden beyond that edge
    private void showArrows() {
        // Nothing to update before bindNavViews has run or while the strip has no child.
        if (leftArrow == null || getChildCount() == 0) {
            return;
        }
        // Example: a 900-pixel strip in a 600-pixel view gives 300, so the right arrow shows while
        // scrollX is below 300.
        int hiddenWidth = getChildAt(0).getWidth() - getWidth();
        leftArrow.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(getScrollX() < hiddenWidth ? View.VISIBLE : View.GONE);
    }
}
