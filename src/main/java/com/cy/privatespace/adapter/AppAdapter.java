/*
 * Binds a list of App entries to list rows that each show the app's icon and name. Each row view
 * is inflated once and then reused, with an AppViewHolder kept in the view's tag so later binds
 * skip the view lookups.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.App;

import java.util.List;

public class AppAdapter extends BaseAdapter {

  private Context context;
  private List<App> apps;
  private LayoutInflater inflater;

  public AppAdapter(Context context, List<App> apps) {
    this.context = context;
    this.apps = apps;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int i) {
    return apps.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id is just the position, so ids are not stable when the data changes.
    return i;
  }

  @Override
  public View getView(final int i, View convertView, ViewGroup viewGroup) {
    final AppViewHolder holder;
    final App app = apps.get(i);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_app_list, null);
      holder = new AppViewHolder();
      holder.icon = convertView.findViewById(R.id.img_app_icon);
      holder.name = convertView.findViewById(R.id.text_app_name);
      convertView.setTag(holder);
    } else {
      // A recycled row carries the holder that was attached when it was first inflated.
      holder = (AppViewHolder) convertView.getTag();
    }
    holder.name.setText(app.name);
    holder.icon.setImageDrawable(app.icon);
    return convertView;
  }

  public class AppViewHolder {
    public ImageView icon;
    public TextView name;
  }

  /**
   * Only the reference is swapped; the list shows the new data once the caller calls
   * notifyDataSetChanged.
   */
  public void setData(List<App> apps) {
    this.apps = apps;
  }
}
