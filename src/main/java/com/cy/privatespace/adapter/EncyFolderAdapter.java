/*
 * Shows folders of any serializable type in a list, with subclasses supplying each folder's id,
 * name, item count and the screen that opens it. Selection is kept as a map from row position to
 * checked state. The hosting screen learns of selections, renames, restores and deletes only
 * through messages on its handler, the last three carrying a Bundle with the folder's id. A bottom
 * menu, then a second confirming dialog, sit between a long press and a delete request.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.view.MyCheckView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.BottomDialog;
import unnamed.ClickUtils;

/**
 * The hidden video and music folder lists, on the model of EncyGroupAdapter: in view mode a tap
 * opens the folder and a long press offers rename (message 9), restore (5) and delete (1111); in
 * edit mode a tap toggles the row and every change posts message 4.
 */
public abstract class EncyFolderAdapter<T extends Serializable> extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final Handler handler;
    /**
     * Keyed by row position, not by folder, so it must be cleared whenever the list changes.
     * TreeMap keeps the keys ascending, and unchecked rows stay in it as false.
     */
    private final TreeMap<Integer, Boolean> selectMap = new TreeMap<>();
    private List<T> list;
    private boolean isEdit;
    private BottomDialog menuDialog;
    private BottomDialog deleteDialog;

    public EncyFolderAdapter(Activity activity, List<T> list, ListView listView, Handler handler) {
        this.activity = activity;
        this.list = list;
        this.handler = handler;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Sent in every request message, and compared with 1 to spot the default folder.
     */
    public abstract int getId(T item);

    public abstract String getName(T item);

    /**
     * The number of files shown on the row's badge.
     */
    public abstract int getCount(T item);

    /** The screen that shows the files of one folder. */
    public abstract Class<?> getFolderActivity();

    public void setData(List<T> list) {
        this.list = list;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void clearSelect() {
        selectMap.clear();
    }

    /**
     * Marks positions 0 to size-1 of the given list, so that list should be the one the adapter
     * shows.
     */
    public void setAllSetlect(List<T> items) {
        for (int i = 0; i < items.size(); i++) {
            selectMap.put(i, true);
        }
        // Message 4 lets the screen recount; nothing is redrawn here, so the caller refreshes the
        // rows.
        handler.sendEmptyMessage(4);
    }

    public void setAllUnselect(List<T> items) {
        selectMap.clear();
        handler.sendEmptyMessage(4);
    }

    /**
     * Returns the checked positions in ascending order, skipping entries left as false.
     */
    public List<Integer> getSelectItems() {
        List<Integer> selected = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectMap.entrySet()) {
            if (entry.getValue()) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    /**
     * Maps each checked position to the item now at that position in the list.
     */
    public List<T> getSelected() {
        List<T> selected = new ArrayList<>();
        for (int position : getSelectItems()) {
            selected.add(list.get(position));
        }
        return selected;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.encycloudpic_catagory_item, parent, false);
        }
        final T item = list.get(position);
        final MyCheckView checkBox = convertView.findViewById(R.id.package_image);
        final View container = convertView.findViewById(R.id.grid_item_layout);
        ((TextView) convertView.findViewById(R.id.package_name)).setText(getName(item));
        int count = getCount(item);
        TextView countView = convertView.findViewById(R.id.txt_count);
        // Counts above 99 show as 99+. The badge background has three steps: 0 uses the zero
        // image, 1 to 9 the one image, and 10 or more the nine image, so 150 shows 99+ on the nine
        // image.
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
        countView.setBackgroundResource(count == 0 ? R.drawable.ic_divider_zero
                : count > 9 ? R.drawable.ic_divider_nine : R.drawable.ic_divider_one);
        checkBox.setNomalRes(R.drawable.ic_checkbox_nomal);
        checkBox.setSelectRes(R.drawable.ic_checkbox_select);
        // The old listener is removed before the recycled check mark is set, so restoring a row's
        // state neither writes to the map nor posts message 4.
        checkBox.setOnCheckChangeListener(null);
        // Outside edit mode every row shows unchecked, whatever the map holds.
        boolean selected = isEdit && Boolean.TRUE.equals(selectMap.get(position));
        checkBox.setCheckedBo(selected);
        checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        container.setBackgroundResource(selected ? R.color.listview_item_pressed : R.drawable.package_framelayout_bg);
        if (isEdit) {
            // Captures this row's position and container and is set anew on every bind, so a
            // recycled view always updates the row it currently shows.
            checkBox.setOnCheckChangeListener(isChecked -> {
                selectMap.put(position, isChecked);
                container.setBackgroundResource(isChecked ? R.color.listview_item_pressed : R.drawable.package_framelayout_bg);
                handler.sendEmptyMessage(4);
            });
            convertView.setOnClickListener(v -> checkBox.toggle());
            // Long press is cleared in edit mode so it cannot open the menu over a selection.
            convertView.setOnLongClickListener(null);
        } else {
            convertView.setOnClickListener(v -> {
                // A tap that isFastClick reports for the shared item id is dropped without opening
                // the folder.
                if (ClickUtils.isFastClick(R.id.grid_item_layout)) {
                    return;
                }
                Intent intent = new Intent(activity, getFolderActivity());
                intent.putExtra("PackageObject", item);
                activity.startActivity(intent);
            });
            convertView.setOnLongClickListener(v -> {
                // The default folder (id 1) has no menu while it is empty.
                if (getId(item) == 1 && count == 0) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
                showMenu(item);
                return true;
            });
        }
        return convertView;
    }

    private void showMenu(final T item) {
        BottomDialog.Builder builder = new BottomDialog.Builder(activity);
        builder.setType(4);
        // The folder with id 1 gets mode 1, and every other folder gets mode 2.
        builder.setMode(getId(item) == 1 ? 1 : 2);
        builder.setPositiveListener(v -> {
            int id = v.getId();
            if (id == R.id.change_name) {
                Bundle bundle = new Bundle();
                bundle.putInt("packageId", getId(item));
                bundle.putString("packageName", getName(item));
                send(9, bundle);
            } else if (id == R.id.recovery) {
                Bundle bundle = new Bundle();
                bundle.putInt("packageId", getId(item));
                send(5, bundle);
            } else if (id == R.id.delete) {
                confirmDelete(item);
            }
            // The menu closes after any button, including delete, whose confirmation opens as a
            // separate dialog.
            menuDialog.dismiss();
        });
        menuDialog = builder.create();
        menuDialog.show();
    }

    private void confirmDelete(final T item) {
        BottomDialog.Builder builder = new BottomDialog.Builder(activity);
        builder.setType(5);
        builder.setPositiveListener(v -> {
            // Only the ok button sends message 1111; any other button just closes the dialog.
            if (v.getId() == R.id.ok) {
                Bundle bundle = new Bundle();
                bundle.putInt("DeleteId", getId(item));
                send(1111, bundle);
            }
            deleteDialog.dismiss();
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Obtains the message from the same handler, so it is delivered there with its Bundle.
     */
    private void send(int what, Bundle data) {
        Message message = handler.obtainMessage(what);
        message.setData(data);
        handler.sendMessage(message);
    }
}
