/*
 * Wraps one list row and looks up each child view by id at most once, keeping what it finds for
 * later binds of the same row.
 */
package com.melnerio.easyhelp.base.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that caches the views it finds by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A missing id is stored as null and so is looked up again on every call. The cast is
        // unchecked, so asking for the wrong type fails with ClassCastException where the caller
        // uses the result.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        // Returns the holder so several set calls can be chained.
        return this;
    }

    /**
     * true shows the view, false removes it (GONE).
     */
    public BaseViewHolder setVisibility(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseViewHolder viewHolder, int position, T itemData, Object type);

        void onItemLongClick(BaseViewHolder viewHolder, int position, T itemData, Object type);
    }
}
