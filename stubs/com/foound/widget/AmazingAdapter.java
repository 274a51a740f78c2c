// Stand-in for the AmazingListView library's adapter: rows grouped into sections, each section's first row showing its header.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /** For lists that load page by page; no list of the app pages, so nothing asks for one. */
    protected abstract void onNextPageRequested(int page);

    /** displaySectionHeader: the row is the first of its section. */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Fills the pinned header for the section of the given position; alpha 0..255 fades it while pushed up. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position, isFirstInSection(position));
        return view;
    }

    /**
     * GONE without a row at the position; PUSHED_UP when the next row starts a new section, so
     * that section's header pushes this one up; VISIBLE otherwise.
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        if (position + 1 < getCount() && isFirstInSection(position + 1)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    private boolean isFirstInSection(int position) {
        return position == 0 || getSectionForPosition(position) != getSectionForPosition(position - 1);
    }
}
