/*
 * Binds a list of Functionbean entries to RecyclerView tiles and forwards taps as plain indices,
 * so the caller maps an index back to its own list. The list is held, not copied, and its order is
 * the tile order.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.Functionbean;

import java.util.List;

/**
 * The home tab's function tiles: icon and name, the main features' names in bold. A tap reports
 * the tile's index to the OnItemClickListener.
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionHolder> {
    private final List<Functionbean> list;
    private final Context context;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener listener;

    public FunctionAdapter(List<Functionbean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FunctionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunctionHolder(View.inflate(context, R.layout.item_function, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionHolder holder, int position) {
        Functionbean bean = list.get(position);
        holder.icon.setImageResource(bean.getIconRes());
        holder.name.setText(bean.getFunctionName());
        // Set both ways on every bind, because holders are recycled and a bold name would
        // otherwise carry over to a plain tile.
        holder.name.setTypeface(null, bean.isMain() ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Read at click time rather than taken from the bind's position, so the index
                // follows later moves in the adapter; RecyclerView reports -1 if the holder is no
                // longer bound.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    static class FunctionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        FunctionHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
        }
    }
}
