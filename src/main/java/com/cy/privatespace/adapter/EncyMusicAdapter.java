/*
 * Lists Music entries with title, formatted duration and size, and in edit mode a check box on
 * each row. Checked rows live in selectMap, keyed by position, and each change posts
 * VIDEO_SELECTED to the owner's Handler, which can then call getSelectMusics. A checked row's
 * thumbnail is dimmed to alpha 150 out of 255; an unchecked row shows at 255.
 */
package com.cy.privatespace.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.Music;
import com.cy.privatespace.view.MyCheckView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.MediaStoreUtils;
import unnamed.Logger;

public class EncyMusicAdapter extends BaseAdapter {

	private static final String TAG = "EncyMusicAdapter";
	private static final int VIDEO_SELECTED = 0x04;

	/**
	 * Positions set to false stay as entries, so readers must test the value.
	 */
	private HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();// 记录那些音乐文件被选中
	/**
	 * Reused buffer that getSelectMusics fills and returns.
	 */
	private List<Music> selectMusic = new ArrayList<Music>();
	private List<Music> musics;
	private Handler handler;
	protected LayoutInflater mInflater;

	private boolean isEdit = false;// 是否编辑

	public EncyMusicAdapter(Context context, List<Music> musics, Handler handler) {
		super();
		this.musics = musics;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 设置全选
	 */
	public void setAllSetlect(List<Music> list) {
		// Marks indexes 0..list.size()-1. One message is posted after the loop.
		for (int i = 0; i < list.size(); i++) {
			selectMap.put(i, true);
		}
		handler.sendEmptyMessage(VIDEO_SELECTED);
	}

	/**
	 * 全不选
	 */
	public void setAllUnselect() {
		// Unlike clearSelect, this also posts VIDEO_SELECTED.
		selectMap.clear();
		handler.sendEmptyMessage(VIDEO_SELECTED);
	}

	/**
	 * 更新音乐数据集合
	 */
	public void setData(List<Music> musics) {
		// Clears the old list object before swapping; the list already held is kept as it is.
		if (this.musics != musics) {
			this.musics.clear();
		}
		this.musics = musics;
	}

	/**
	 * 清空集合
	 */
	public void clearSelect() {
		selectMap.clear();
	}

	/**
	 * 获取选中的音乐集合
	 */
	public List<Music> getSelectMusics() {
		// The same list object is cleared and refilled on each call, so a list returned earlier
		// changes when this is called again. Order follows HashMap iteration, and each key must
		// still be a valid index in musics.
		selectMusic.clear();
		Set<Entry<Integer, Boolean>> set = selectMap.entrySet();
		Iterator<Entry<Integer, Boolean>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, Boolean> entry = it.next();

			if (entry.getValue()) {
				selectMusic.add(musics.get(entry.getKey()));
				Logger.log(TAG, "key:" + entry.getKey() + "");
			}
		}
		Logger.log(TAG, "选中是数目：" + selectMusic.size());
		return selectMusic;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int i) {
		return musics.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MusicViewHolder holder;
		final Music music = musics.get(position);

		if (convertView == null)// 转换view为空
		{
			Logger.log(TAG, "convertView null");

			convertView = mInflater.inflate(R.layout.ency_music_item, null);
			holder = new MusicViewHolder();
			holder.thumbView = convertView
					.findViewById(R.id.music_image);
			holder.titleView = convertView
					.findViewById(R.id.music_name);
			holder.durationView = convertView
					.findViewById(R.id.music_duration_txt);
			holder.sizeView = convertView
					.findViewById(R.id.music_size_txt);
			holder.checkBox = convertView
					.findViewById(R.id.music_remove_chk);
			holder.checkBox.setNomalRes(R.drawable.ic_photo_btn_nomal_n);
			holder.checkBox.setSelectRes(R.drawable.ic_photo_btn_select_n);
			convertView.setTag(holder);// 设置与视图相关的对象

		} else {
			Logger.log(TAG, "convertView not null");
			holder = (MusicViewHolder) convertView.getTag();
		}

		holder.durationView.setText(MediaStoreUtils.formatDuration(music.duration));
		holder.titleView.setText(music.fileNameFrom);
		holder.sizeView.setText(MediaStoreUtils.formatSize(music.size));

		// View mode hides and unchecks the check box and shows the thumbnail at full alpha,
		// clearing whatever a recycled edit-mode row left behind.
		if (!isEdit) // 如果不能进入编辑模式
		{
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setCheckedBo(false);
			holder.thumbView.setAlpha(255);
		} else // 可编辑
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			final MusicViewHolder finalHolder = holder;
			holder.checkBox.setOnCheckChangeListener(new MyCheckView.OnCheckChangeListener() {

						@Override
						public void onCheckedChanged(boolean ischeck) {
							// The thumbnail follows the previous stored value, not ischeck: a
							// stored true restores alpha 255, and anything else dims it to 150.
							// Then ischeck is stored and VIDEO_SELECTED is posted.
							if (selectMap.containsKey(position)
									&& selectMap.get(position)) {
								finalHolder.thumbView.setAlpha(255);
							} else {
								finalHolder.thumbView.setAlpha(150);
							}
							selectMap.put(position, ischeck);
							handler.sendEmptyMessage(VIDEO_SELECTED);

						}
					});
			// The stored selection is restored on each bind, since the row may have been recycled
			// from another position.
			if (selectMap.containsKey(position) && selectMap.get(position)) {
				holder.checkBox.setCheckedBo(true);
				holder.thumbView.setAlpha(150);
			} else {
				holder.checkBox.setCheckedBo(false);
				holder.thumbView.setAlpha(255);
			}

		}
		// System.gc only requests a collection, and here it is requested on every row bind.
		System.gc();
		return convertView;

	}

	/**
	 * The new mode takes effect on the next bind, so the caller refreshes the list to apply it.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public static class MusicViewHolder {
		public ImageView thumbView;
		public TextView titleView;
		public TextView sizeView;
		public TextView durationView;
		public MyCheckView checkBox;
	}

}
