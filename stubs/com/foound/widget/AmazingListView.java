// Stand-in for the AmazingListView library's list: a ListView that pins the header of the top row's section at its top.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The pinned header is not a child of the list: it is measured, filled by the adapter's
 * configurePinnedHeader and drawn over the rows on every draw.
 */
public class AmazingListView extends ListView {

    private View mHeaderView;
    private AmazingAdapter mAdapter;

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        int state = mAdapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE) {
            return;
        }
        layoutHeader();
        int height = mHeaderView.getHeight();
        int y = 0;
        int alpha = 255;
        View first = getChildAt(0);
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && first != null && height > 0
                && first.getBottom() < height) {
            // The next section's header comes up under this one and pushes it out.
            y = first.getBottom() - height;
            alpha = 255 * (height + y) / height;
        }
        mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
        layoutHeader();

        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + y);
        mHeaderView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /** Full list width inside the padding; the height the layout asks for, else its content's. */
    private void layoutHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
    }
}
