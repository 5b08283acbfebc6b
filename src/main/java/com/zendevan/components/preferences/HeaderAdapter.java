/*
 * Turns PreferenceActivity headers into rows of a caller-chosen layout and reuses recycled rows
 * through a view holder stored as the row's tag. Each getView call fills the icon, title and
 * summary from the header at that position. It hides an empty summary and, if requested at
 * construction, an absent icon.
 */
package com.zendevan.components.preferences;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.components.R;

import java.util.List;

public class HeaderAdapter extends ArrayAdapter<PreferenceActivity.Header> {

    /**
     * Caches one row's three child views so that a recycled row skips the findViewById lookups.
     */
    public static class HeaderViewHolder {
        ImageView icon;
        TextView title;
        TextView summary;
    }

    private LayoutInflater mInflater;
    private int mLayoutResId;
    /**
     * When true, a header with iconRes 0 hides the icon view; when false, the icon is set from
     * iconRes even if it is 0.
     */
    private boolean mRemoveIconIfEmpty;

    public HeaderAdapter(Context context, List<PreferenceActivity.Header> objects, int layoutResId, boolean removeIconIfEmpty) {
        // Resource id 0 is passed because getView inflates mLayoutResId itself.
        super(context, 0, objects);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutResId = layoutResId;
        mRemoveIconIfEmpty = removeIconIfEmpty;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View view;

        if (convertView == null) {
            view = mInflater.inflate(mLayoutResId, parent, false);
            // Creates a ViewHolder and store references to the three children views
            holder = new HeaderViewHolder();
            holder.icon = view.findViewById(R.id.icon);
            // The layout must contain R.id.icon, R.id.action_bar_title and R.id.summary; the
            // four-line summary cap is set only here and carries over when the row is recycled.
            holder.title = view.findViewById(R.id.action_bar_title);
            holder.summary = view.findViewById(R.id.summary);
            holder.summary.setMaxLines(4);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) view.getTag();
        }
        // All view fields must be updated every time, because the view may be recycled
        PreferenceActivity.Header header = getItem(position);
        // Visibility is set in both branches because a recycled row may still have its icon
        // hidden. For example, a header with iconRes 0 sets GONE, and a later header with a real
        // icon in that row sets VISIBLE again.
        if(mRemoveIconIfEmpty){
            if (header.iconRes == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(header.iconRes);
            }
        }
        else{
            holder.icon.setImageResource(header.iconRes);
        }
        holder.title.setText(header.getTitle(getContext().getResources()));
        CharSequence summary = header.getSummary(getContext().getResources());
        if (!TextUtils.isEmpty(summary)) {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(summary);
        } else {
            holder.summary.setVisibility(View.GONE);
        }

        return view;
    }
}
