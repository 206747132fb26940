/*
 * Shows a list in a RecyclerView with one layout for every item. onCreateViewHolder inflates that
 * layout into a bare holder, and onBindViewHolder passes the holder's view, the position and the
 * item at that position to the binder, which fills in the view.
 */
package miveren.hlibs.android.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import miveren.hlibs.java.A2;

/** A RecyclerView adapter that inflates one layout per item and hands (itemView, position, item) to a binder. */
public class LazyCardViewAdapter<T> extends RecyclerView.Adapter<LazyCardViewAdapter.ViewHolder> {
    private final List<T> data;
    private final int layout;
    private final A2<View, Integer, T> binder;

    public LazyCardViewAdapter(List<T> data, @LayoutRes int layout, A2<View, Integer, T> binder) {
        this.data = data;
        this.layout = layout;
        this.binder = binder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds item views itself; parent only provides
        // layout parameters.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Recycled views come back here with an earlier item's content, so the binder has to set
        // every field it uses.
        binder.a(holder.itemView, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
