/*
 * An ArrayAdapter whose rows are first built by ArrayAdapter itself and then handed to a binder.
 * The binder's return value is the row that the list shows.
 */
package miveren.hlibs.android.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

import miveren.hlibs.java.F4;

/** An ArrayAdapter whose rows are finished by a binder: (item, position, row view, parent) -> row view. */
public class LazyListViewAdapter<T> extends ArrayAdapter<T> {
    private final F4<View, T, Integer, View, ViewGroup> binder;

    public LazyListViewAdapter(Context context, int resource, int textViewResourceId, List<T> objects,
                               F4<View, T, Integer, View, ViewGroup> binder) {
        super(context, resource, textViewResourceId, objects);
        this.binder = binder;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter inflates resource or reuses convertView, and puts the item's text into
        // textViewResourceId.
        View row = super.getView(position, convertView, parent);
        // The binder may change the row or return a different view.
        return binder.f(getItem(position), position, row, parent);
    }
}
