package app.ui.list;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SimpleListAdapter extends ArrayAdapter
{

    public SimpleListAdapter(Context context, List objects)
    {
        // Layout id 0 is passed because getView inflates its own row layout.
        super(context, 0, objects);
    }

    /**
     * Every item must be a CharSequence, or the cast throws when the row binds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
        {
            // attachToRoot is false because the list view adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_plain, parent, false);
        }

        // Lookup view for data population
        TextView tvName = convertView.findViewById(R.id.itemText);

        // Populate the data into the template view using the data object
        tvName.setText((CharSequence) getItem(position));
        // Return the completed view to render on screen
        return convertView;
    }
}
