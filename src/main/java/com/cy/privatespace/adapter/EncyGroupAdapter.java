/*
 * Shows photo folders (ImageBean) in a ListView with a cover, a name and an image-count badge, and
 * switches rows between a view mode and an edit mode with check boxes. Selection lives in
 * mSelectMap, keyed by row position, and each change is announced to the owner's Handler with
 * PHOTO_SELECTED so the owner can read getSelectItems or getSelectImages. In view mode a tap
 * either returns the folder id to the calling Activity or opens PhotoActivity. A long press opens
 * a menu whose rename, restore and delete actions reach the Handler as messages carrying the
 * folder id.
 */
package com.cy.privatespace.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.privatespace.PhotoActivity;
import com.cy.privatespace.R;
import com.cy.privatespace.entity.ImageBean;
import com.cy.privatespace.view.MyCheckView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import unnamed.AppState;
import unnamed.AdUtils;
import unnamed.BottomDialog;
import unnamed.ClickUtils;
import unnamed.Logger;
import unnamed.ToastUtil;

public class EncyGroupAdapter extends BaseAdapter {
	private static final String TAG = "EncyGroupAdapter";
	/**
	 * The what value of every selection-change message sent to mHandler.
	 */
	private static final int PHOTO_SELECTED = 0x04;
	/**
	 * Maps a row position to whether it is checked. A position set to false stays in the map, so
	 * readers must test the value and not just the key.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private List<ImageBean> list;
	protected LayoutInflater mInflater;
	private Context context;
	/**
	 * When true, a tap hands the folder id back to the calling Activity instead of opening the
	 * folder, and no long-press menu is attached.
	 */
	private boolean isSelectAdapter;// 标志是图片选择使用的adapter

	private ListView listView;

	private boolean isEdit = false;// 标志是否处于编辑模式

	private Handler mHandler;

	// 显示效果图方式

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	boolean flag = false;
	private BottomDialog imageEditDialog;
	private BottomDialog imageDeleteDialog;
	// 封面的宽高（根据不同尺寸大小设备有变化）

	// 图片封面的比例

	public static final float PACKAGE_W_SCALE = 0.17166667f;

	public static final float PACKAGE_H_TO_W_SCALE = 0.9514563f;

	public static final float PACKAGE_NULL_H_TO_W_SCALE = 0.78640777f;

	/**
	 * Set by intWAndH from the screen width; they stay 0 when the context is not an Activity.
	 */
	private int packageW, packageH, packageHNull; // 相片墙封面背景的宽和高

	public EncyGroupAdapter(Context context, List<ImageBean> list,
			ListView listView, Handler handler, boolean isSelectAdapter) {
		super();
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.mHandler = handler;
		this.isSelectAdapter = isSelectAdapter;
		mInflater = LayoutInflater.from(context);
		// getInstance returns the shared loader, which must have been configured with init before
		// displayImage is called.
		mImageLoader = ImageLoader.getInstance();
		initOptions();
		intWAndH(context);
	}

	private void initOptions() {
		// The loading, empty-URI and failure states all show the same default picture. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_encycloudpic_defaultpic)
				.showImageForEmptyUri(R.drawable.ic_encycloudpic_defaultpic)
				.showImageOnFail(R.drawable.ic_encycloudpic_defaultpic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Constructing an adapter also resets these static flags, which are shared with the rest
		// of the app.
		AppState.showAd = true;
		AppState.adCount = 0;
	}

	/**
	 * 设置选中的，全部子项
	 */
	public void setAllSetlect(List<ImageBean> list) {
		// Marks every index up to list.size()-1 as selected and posts one PHOTO_SELECTED message
		// per index. getChildAt counts only the rows currently attached to listView, so only those
		// are restyled here; other rows take their state from mSelectMap when getView binds them.
		for (int i = 0; i < list.size(); i++) {
			mSelectMap.put(i, true);
			mHandler.sendEmptyMessage(PHOTO_SELECTED);
			LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
			if (linearLayout != null) {
				int count = linearLayout.getChildCount();
				for (int j = 0; j < count; j++) {
					View view = linearLayout.getChildAt(j);
					if (view instanceof MyCheckView) {
						((MyCheckView) view).setCheckedBo(true);
					}
					if (view.getId() == R.id.grid_item_layout) {
						view.setBackgroundResource(R.color.group_item_selected_bg);
					}
					if (view instanceof ImageView) {
						if (view.getId() == R.id.package_cover_img) {
							((ImageView) view)
									.setImageResource(R.drawable.ic_checkbox_all_selected);
						}
					}
				}
			}
		}

	}

	/**
	 * 全不选
	 */

	public void setAllUnselect(List<ImageBean> list) {
		// Clears the map and posts a single message first, then restyles the attached rows back to
		// their unselected look.
		mSelectMap.clear();
		mHandler.sendEmptyMessage(PHOTO_SELECTED);
		for (int i = 0; i < list.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) listView.getChildAt(i);
			if (linearLayout != null) {
				int count = linearLayout.getChildCount();
				for (int j = 0; j < count; j++) {
					View view = linearLayout.getChildAt(j);
					if (view instanceof MyCheckView) {
						((MyCheckView) view).setCheckedBo(false);
					}
					if (view.getId() == R.id.grid_item_layout) {
						view.setBackgroundResource(R.drawable.package_framelayout_bg);
					}
					if (view instanceof ImageView) {
						if (view.getId() == R.id.package_cover_img) {
							((ImageView) view)
									.setImageResource(R.drawable.ic_checkbox_all_unselected);
						}
					}
				}
			}
		}
	}

	/**
	 * 清空所有的选中的项
	 */
	public void clearSelect() {
		// Unlike setAllUnselect, this sends no message and leaves row views as they are until they
		// are rebound.
		mSelectMap.clear();
	}

	/**
	 * 获取选中的items
	 */
	public List<Integer> getSelectItems() {
		// Returns only the positions whose value is true, in HashMap iteration order, which is not
		// promised to be ascending.
		List<Integer> list = new ArrayList<Integer>();
		Iterator<Entry<Integer, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	public List<ImageBean> getSelectImages() {
		List<ImageBean> list = new ArrayList<ImageBean>();
		Iterator<Entry<Integer, Boolean>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				// Positions are looked up in the current list, so they must still be valid indexes
				// of it; after setData they point at the new list's items.
				list.add(this.list.get(entry.getKey()));
			}
		}
		return list;
	}

	/**
	 * Sizes the cover from the screen width. For a 1080 px screen, width is 185.4, so packageW is
	 * 185, packageH is (int) 176.4 = 176, and packageHNull is (int) 145.8 = 145.
	 */
	private void intWAndH(Context context) {
		if (null == context)
			return;
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			int sWidth = AdUtils.getScreenWidth(activity);
			float width = sWidth * PACKAGE_W_SCALE;
			packageW = (int) width;
			packageH = (int) (PACKAGE_H_TO_W_SCALE * width);
			packageHNull = (int) (width * PACKAGE_NULL_H_TO_W_SCALE);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// bean and position are captured as finals, so the listeners created below act on the
		// folder bound now; a recycled row gets new listeners on each bind.
		final ImageBean bean = list.get(position);
		String coverPath = bean.getTopImagePath();

		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.encycloudpic_catagory_item,
					parent, false);
			viewHolder.coverView = convertView
					.findViewById(R.id.package_cover_img);
			viewHolder.nameView = convertView
					.findViewById(R.id.package_name);
			viewHolder.countView = convertView
					.findViewById(R.id.txt_count);
			viewHolder.checkBox = convertView
					.findViewById(R.id.package_image);
			// The check box icons are set once per inflated row, and recycled rows keep them.
			viewHolder.checkBox.setNomalRes(R.drawable.ic_checkbox_nomal);
			viewHolder.checkBox.setSelectRes(R.drawable.ic_checkbox_select);
			viewHolder.container = convertView
					.findViewById(R.id.grid_item_layout);

			viewHolder.imageIcon = convertView
					.findViewById(R.id.img_first);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (GroupViewHolder) convertView.getTag();

		}

		viewHolder.position = position;
		viewHolder.nameView.setText(bean.getFolderName());
		// The folder's newest photo is its cover; an empty folder shows the default picture.
		mImageLoader.displayImage(coverPath == null ? null : "file://" + coverPath, viewHolder.imageIcon, options);
		int small = AdUtils.dp2px(context, 2);
		int big = AdUtils.dp2px(context, 4);
		int textCount = bean.getImageCounts();
		String count = textCount + "";
		// Badge examples: 0 uses ic_divider_zero and 5 ic_divider_one, with no padding; 42 uses
		// ic_divider_nine with 2 dp padding, and 150 also gets 4 dp horizontal padding and "99+".
		viewHolder.countView.setPadding(0, 0, 0, 0);
		if (textCount > 0) {
			if (textCount > 9) {
				viewHolder.countView.setBackgroundResource(R.drawable.ic_divider_nine);
				viewHolder.countView.setPadding(small, small, small, small);
			} else {
				viewHolder.countView.setBackgroundResource(R.drawable.ic_divider_one);
			}
			if (textCount > 99) {
				viewHolder.countView
						.setPadding(big, small, big, small);
				count = "99+";
			}
		} else {
			viewHolder.countView.setBackgroundResource(R.drawable.ic_divider_zero);
		}
		viewHolder.countView.setText(count);

		// View mode clears any check state and background that edit mode left on a recycled row.
		if (!isEdit) {// 不可编辑，这是图片列表，查看
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.checkBox.setCheckedBo(false);
			viewHolder.container
					.setBackgroundResource(R.drawable.package_framelayout_bg);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps that ClickUtils reports as too fast, keyed by grid_item_layout, are
					// dropped.
					if (ClickUtils.isFastClick(R.id.grid_item_layout)) {
						return;
					}
					if (isSelectAdapter) {
						Intent intent = new Intent();
						// The calling Activity receives result code 1111 with packageId before
						// this one finishes. context must be an Activity on this path.
						intent.putExtra("packageId", (list.get(position)).getId());
						Activity act = (Activity) context;
						act.setResult(1111, intent);
						act.finish();
					} else {
						Intent intent = new Intent(context, PhotoActivity.class);
						// The ImageBean is put into the extra directly, so it has to be Parcelable
						// or Serializable.
						intent.putExtra("PackageObject", list.get(position));
						context.startActivity(intent);
					}

				}
			});
			if (!isSelectAdapter) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// The folder with id 1 gets no menu while it is empty. Returning false
						// leaves the long press unconsumed.
						if (bean.getId() == 1) {
							if (bean.getImageCounts() == 0) {
								return false;
							}
						}
						showDialog(bean);

						return true;
					}
				});
			}

			// 以下处理可以编辑的情况 有很多checkbox
		} else {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			final GroupViewHolder finalHolder = viewHolder;
			viewHolder.checkBox
					.setOnCheckChangeListener(new MyCheckView.OnCheckChangeListener() {

						@Override
						public void onCheckedChanged(boolean ischecked) {

							Logger.log(TAG, "ischecked:" + ischecked);
							// When the position already has an entry, the background follows the
							// previous stored value rather than ischecked: a stored true turns the
							// row back to the plain frame, and a stored false turns it to the
							// pressed colour. A new entry uses ischecked directly. The new value
							// is then stored and announced.
							if (mSelectMap.containsKey(position)) {
								if (mSelectMap.get(position)) {
									finalHolder.container
											.setBackgroundResource(R.drawable.package_framelayout_bg);
								} else {
									finalHolder.container
											.setBackgroundResource(R.color.listview_item_pressed);
								}
							} else {
								finalHolder.container
										.setBackgroundResource(ischecked ? R.color.listview_item_pressed
												: R.drawable.package_framelayout_bg);

							}

							mSelectMap.put(position, ischecked);
							mHandler.sendEmptyMessage(PHOTO_SELECTED);

						}
					});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap flips the stored state by setting the check box to its opposite.
					if (mSelectMap.containsKey(position)
							&& mSelectMap.get(position)) {
						finalHolder.checkBox.setCheckedBo(false);
					} else {
						finalHolder.checkBox.setCheckedBo(true);
					}
				}
			});
			// A row bound for viewing may be reused here; its folder menu must not follow it.
			convertView.setOnLongClickListener(null);
			// The stored state is restored on every bind, since a recycled row may carry another
			// position's check.
			if (mSelectMap.containsKey(position) && mSelectMap.get(position)) {
				Logger.log(TAG, "设置为已选择");
				viewHolder.checkBox.setCheckedBo(true);
				viewHolder.container.setBackgroundResource(R.color.listview_item_pressed);
			} else {
				viewHolder.checkBox.setCheckedBo(false);
				viewHolder.container
						.setBackgroundResource(R.drawable.package_framelayout_bg);
			}
		}

		return convertView;
	}

	/**
	 * Only the list is swapped. mSelectMap is kept, so old positions stay selected unless
	 * clearSelect is called.
	 */
	public void setData(List<ImageBean> list) {
		this.list = list;
	}

	public static class GroupViewHolder {
		public ImageView coverView;
		public TextView nameView;
		public TextView countView;
		public MyCheckView checkBox;
		public int position;
		public RelativeLayout container;

		public ImageView imageIcon;
	}

	/**
	 * The new mode takes effect on the next getView, so the caller must refresh the list after
	 * switching.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * 重命名分组
	 */
	private void changeName(ImageBean bean) {
		// Posts what 9 with the folder's id and current name; what happens next is up to the owner
		// of mHandler.
		Message message = mHandler.obtainMessage();
		message.what = 9;
		Bundle bundle = new Bundle();
		bundle.putInt("packageId", bean.getId());
		bundle.putString("packageName", bean.getFolderName());
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * 恢复分组
	 */
	private void recovery(ImageBean bean) {
		// Posts what 5 carrying only the folder id.
		Message message = mHandler.obtainMessage();
		message.what = 5;
		Bundle bundle = new Bundle();
		bundle.putInt("packageId", bean.getId());
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * 删除分组
	 */
	private void delete(final ImageBean bean) {
		BottomDialog.Builder builder = new BottomDialog.Builder(
				context);
		builder.setType(5);

		builder.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the ok button posts the delete message under the key DeleteId, but any
				// click in the dialog dismisses it.
				if (v.getId() == R.id.ok) {
					Message message = mHandler.obtainMessage();
					message.what = 1111;
					Bundle bundle = new Bundle();
					bundle.putInt("DeleteId", bean.getId());
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
				// The field is read at click time; by then create, below, has assigned it.
				imageDeleteDialog.dismiss();
			}
		});

		imageDeleteDialog = builder.create();
		imageDeleteDialog.show();

	}

	/**
	 * In the long-press menu, the folder with id 1 gets mode 1 and every other folder gets mode 2.
	 * The chosen action runs before the menu is dismissed, so delete opens its confirmation dialog
	 * while this menu is still showing.
	 */
	private void showDialog(final ImageBean bean) {
		BottomDialog.Builder builder = new BottomDialog.Builder(context);
		builder.setType(4);
		// 直接判断id
		if (bean.getId() == 1)
		{
			builder.setMode(1);

		} else {
			builder.setMode(2);
		}

		builder.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.change_name: {
					changeName(bean);
				}
					break;

				case R.id.recovery: {
					recovery(bean);
				}
					break;

				case R.id.delete: {
					delete(bean);
				}
					break;
				default:
					break;
				}

				imageEditDialog.dismiss();
			}

		});

		imageEditDialog = builder.create();
		imageEditDialog.show();
	}

}
