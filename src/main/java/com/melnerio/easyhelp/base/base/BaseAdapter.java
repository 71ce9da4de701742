package com.melnerio.easyhelp.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row layout per adapter. The adapter keeps its own copy of the rows: refreshAdapter(list)
 * replaces them, refreshAdapter(list, false) appends. type is handed back with every click.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private final int mLayoutId;
    private final Object type;
    private final List<T> mList = new ArrayList<>();
    private BaseViewHolder.OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context, int layoutId, Object type) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.type = type;
    }

    public abstract void bind(BaseViewHolder holder, T item, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final T item = mList.get(position);
        // Set before bind, so a listener the row sets on its own root view wins.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder, position, item, type);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(holder, position, item, type);
            }
            return true;
        });
        bind(holder, item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void refreshAdapter(List<T> list) {
        refreshAdapter(list, true);
    }

    /**
     * isRefresh true replaces the rows, false appends list to them.
     */
    public void refreshAdapter(List<T> list, boolean isRefresh) {
        if (isRefresh) {
            mList.clear();
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void refreshAdapter(int position) {
        notifyItemChanged(position);
    }

    public void clearAdaper() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
