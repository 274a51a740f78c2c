/*
 * Binds ListDialogItem entries to rows of the layout given at construction and recycles rows
 * through a ViewHolder kept as each row's tag. getView refreshes the holder's item on every call.
 * Code that reads the tag of a tapped row therefore gets the item shown there now, not the one the
 * row was first made for. getItems returns the same list the adapter was built with.
 */
package com.norrovio.android.event.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrovio.android.dialog.model.ListDialogItem;
import com.norrovio.android.event.R;

import java.util.ArrayList;

/**
 * Lists categories by title. Categories with sub-categories show an arrow. Each row carries a
 * ViewHolder with its item as tag.
 */
public class CategoryListAdapter extends ArrayAdapter<ListDialogItem> {

    public static class ViewHolder {
        /**
         * Public so a click handler can read the row's item from the tag; rewritten on every bind.
         */
        public ListDialogItem item;
        TextView title;
    }

    private int mResource;
    private ArrayList<ListDialogItem> mItems;

    public CategoryListAdapter(Activity activity, int resource, ArrayList<ListDialogItem> items) {
        super(activity, resource, items);
        mResource = resource;
        mItems = items;
    }

    public ArrayList<ListDialogItem> getItems() {
        return mItems;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
            holder = new ViewHolder();
            // The layout must contain a TextView with the id tvCategoryTitle, or the holder's
            // title stays null.
            holder.title = (TextView) convertView.findViewById(R.id.tvCategoryTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set even when null, so a recycled row never keeps the item of an earlier position.
        holder.item = getItem(position);
        if (holder.item != null) {
            holder.title.setText(holder.item.getTitle());
            // Passing 0 when there is no arrow clears the end drawable, which a recycled row may
            // still carry from a category with sub-categories.
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    holder.item.showArrow() ? R.drawable.ic_list_arrow : 0, 0);
        }
        return convertView;
    }
}
