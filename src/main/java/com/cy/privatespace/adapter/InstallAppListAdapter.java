/*
 * Binds a RecyclerView of LocalAppBean apps, each showing a trimmed name and a rounded icon.
 * updateData swaps the list and rebinds every row. A tap reports the position and item to the
 * OnAppClickListener, if one has been set.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.LocalAppBean;

import java.util.List;

import unnamed.ChannelUtil;
import unnamed.ImageManager;
import unnamed.ImageOptions;
import unnamed.RoundCorners;
import unnamed.AdUtils;

public class InstallAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<LocalAppBean> appList;

    /**
     * Optional; taps do nothing until setListener is called.
     */
    public OnAppClickListener listener;

    public InstallAppListAdapter(List<LocalAppBean> appList, Context context) {
        this.appList = appList;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so getItemCount follows its size after the notify.
     */
    public void updateData(List<LocalAppBean> newData) {
        this.appList = newData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        // The trim needs getName to return a non-null name.
        appViewHolder.name.setText(appList.get(position).getName().trim());
        // Shows a placeholder until the icon loads; a 10 dp RoundCorners transform is added next.
        ImageOptions options = new ImageOptions().setPlaceholder(R.drawable.icon_dsj_update_empty);
        options = (ImageOptions) options.apply(ImageOptions.withTransform(
                        new RoundCorners(AdUtils.dp2px(context, 10))));
        ImageManager.with(context).load(appList.get(position).getIcon()).apply(options).into(appViewHolder.icon);

        appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the bind-time position and reads appList at the moment of the tap.
                    listener.onItemClick(position, appList.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_box_lead supplies the icon and name views that AppViewHolder looks up.
        View view = View.inflate(context, R.layout.item_box_lead, null);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
        }
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public interface OnAppClickListener {
        void onItemClick(int position, LocalAppBean app);
    }
}
