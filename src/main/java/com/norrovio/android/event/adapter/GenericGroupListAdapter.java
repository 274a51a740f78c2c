/*
 * Binds Group objects to rows of the layout given at construction. Each row shows the title, and
 * the subtitle view is hidden when the group has no subtitle text. Rows are recycled, but their
 * views are looked up again on every call instead of being cached.
 */
package com.norrovio.android.event.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.util.EventTextUtils;

import java.util.ArrayList;

/**
 * Lists groups with their title and, when present, their subtitle.
 */
public class GenericGroupListAdapter extends ArrayAdapter<Group> {

    private int mResource;

    public GenericGroupListAdapter(Context context, int resource, ArrayList<Group> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvGroupTitle);
        TextView tvSubtitle = (TextView) convertView.findViewById(R.id.tvGroupSubtitle);

        Group group = getItem(position);
        // A null group leaves the row untouched, which on a recycled row means the previous
        // group's texts stay.
        if (group != null) {
            tvTitle.setText(group.getTitle());
            // Visibility is set in both branches because a recycled row may arrive with the
            // subtitle shown or hidden from another group; GONE also frees the space.
            if (!EventTextUtils.isEmpty(group.getSubtitle())) {
                tvSubtitle.setVisibility(View.VISIBLE);
                tvSubtitle.setText(group.getSubtitle());
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
