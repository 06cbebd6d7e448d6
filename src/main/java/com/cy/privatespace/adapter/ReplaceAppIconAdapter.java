/*
 * Keeps one choice among ReplaceIconBean items in two places at once: the selected flag on each
 * bean, which drives the row marks, and selectedPosition, which the caller reads back. The
 * starting choice comes from AppPrefs; taps change only memory, and nothing here writes the choice
 * back.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.ReplaceIconBean;

import java.util.List;

import unnamed.AppPrefs;

/**
 * Grid of launcher icons with one picked at a time. The icon in use is picked when it opens; a
 * tap picks another.
 */
public class ReplaceAppIconAdapter extends RecyclerView.Adapter<ReplaceAppIconAdapter.ViewHolder> {
    private final Context context;
    private final List<ReplaceIconBean> icons;
    /**
     * May hold a stored index outside the list; only a tap replaces it with a row index.
     */
    private int selectedPosition;

    public ReplaceAppIconAdapter(Context context, List<ReplaceIconBean> icons) {
        this.context = context;
        this.icons = icons;
        selectedPosition = AppPrefs.getCurrentAppIconItemId(context);
        // Guards against a stored index beyond the list, for example 4 with three icons; then no
        // row is marked while selectedPosition still holds 4.
        if (selectedPosition >= 0 && selectedPosition < icons.size()) {
            icons.get(selectedPosition).setSelected(true);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_replace_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReplaceIconBean bean = icons.get(position);
        holder.icon.setImageDrawable(bean.getIcon());
        holder.name.setText(bean.getLabel());
        holder.select.setImageResource(bean.isSelected() ? R.drawable.select_state_on : R.drawable.select_state_off);
        // The position is read when the tap happens, so it stays right after the list moves.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setSelected(i == position);
        }
        selectedPosition = position;
        // Rebinds every row so the previous choice loses its mark as well as the new one gaining
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView select;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            select = view.findViewById(R.id.iv_select);
        }
    }
}
