/*
 * Supplies list rows from a list of titles. Each row is inflated from a layout once, and its title
 * view is cached in a holder stored as the view's tag. Recycled views reuse that holder, so only
 * the text is reset for each position.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.mfs110.rdservice.R;

import java.util.ArrayList;

public final class CustomSettingsAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList titles;

    public CustomSettingsAdapter(Context context, ArrayList titles) {

        this.context = context;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        return titles.size();
    }

    @Override
    public final Object getItem(int position) {
        return titles.get(position);

    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        try {

            TextHolder holder;
            // A null view means no recycled row is available. Otherwise the tag set on first
            // inflation already holds the cached TextView.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.custom_settings, parent, false);

                holder = new TextHolder(0);
                holder.text = view.findViewById(R.id.tvTitle);
                view.setTag(holder);
            } else {
                holder = (TextHolder) view.getTag();
            }
            // Items are cast to CharSequence. A non-text item throws, the exception is caught
            // below, and the view is returned without its text being updated.
            holder.text.setText((CharSequence) titles.get(position));
        } catch (Exception e) {
            e.getMessage();
        }

        return view;
    }

}
