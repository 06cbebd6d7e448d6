/*
 * Binds a RecyclerView of BoxAppBean apps, each showing a rounded icon, a name and an optional
 * badge. updateData swaps the list and rebinds every row. Taps and long presses go to the single
 * OnAppActionListener, if one has been set. The badge's text and background come from the item's
 * package, AppPrefs review state and the compatible-hide preference, all read again on each bind.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.BoxAppBean;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.ChannelUtil;
import unnamed.ImageManager;
import unnamed.ImageOptions;
import unnamed.RoundCorners;
import unnamed.AdUtils;

public class HideAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<BoxAppBean> appList;
    /**
     * Null until setListener is called; taps and long presses are ignored while it is null.
     */
    public OnAppActionListener listener;

    public HideAppListAdapter(List<BoxAppBean> appList, Context context) {
        this.appList = appList;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount follows that list once
     * notifyDataSetChanged rebinds.
     */
    public void updateData(List<BoxAppBean> newData) {
        this.appList = newData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.name.setText(appList.get(position).getName());
        // Options are rebuilt on every bind: a placeholder while the icon loads, then a
        // RoundCorners transform of 10 dp.
        ImageOptions options = new ImageOptions().setPlaceholder(R.drawable.icon_dsj_update_empty).build();
        options = (ImageOptions) options.apply(ImageOptions.withTransform(
                        new RoundCorners(AdUtils.dp2px(context, 10))));
        ImageManager.with(context).load(appList.get(position).getIcon()).apply(options).into(appViewHolder.icon);
        // Set visible first because a reused holder may still be GONE from the item it showed
        // before.
        appViewHolder.badge.setVisibility(View.VISIBLE);
        // The badge is hidden when the package is null or empty (TextUtils.isEmpty treats null as
        // empty) or when AppPrefs.isReviewed is false.
        if (TextUtils.isEmpty(appList.get(position).getPkg()) || !AppPrefs.isReviewed(context)) {
            appViewHolder.badge.setVisibility(View.GONE);
        } else {
            // In compatible mode every item with a package shows 兼容 and isHide is ignored.
            // Otherwise isHide picks 隐藏 with the yincang background, or 双开 with the shuangkai one.
            if (AppPrefs.isCompatibleAppHide(context)) {
                appViewHolder.badge.setText("兼容");
                appViewHolder.badge.setBackground(context.getResources().getDrawable(R.drawable.bg_badge_shuangkai));
            } else {
                appViewHolder.badge.setText(appList.get(position).isHide() ? "隐藏" : "双开");
                appViewHolder.badge.setBackground(context.getResources().getDrawable(appList.get(position).isHide() ? R.drawable.bg_badge_yincang : R.drawable.bg_badge_shuangkai));
            }
        }

        appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value passed at bind time, while appList is read at the
                    // moment of the tap.
                    listener.onItemClick(position, appList.get(position));
                }
            }
        });

        appViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position, appList.get(position));
                }
                // Consumed, so the release does not also fire the click over the menu.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = View.inflate(context, R.layout.item_box, null);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView badge;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            badge = view.findViewById(R.id.badge);
            name = view.findViewById(R.id.name);
        }
    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    public interface OnAppActionListener {
        void onItemClick(int position, BoxAppBean app);

        void onItemLongClick(int position, BoxAppBean app);
    }
}
