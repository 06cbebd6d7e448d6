/*
 * Feeds a ViewPager a banner of image resources that appears to loop. The page count is 300 times
 * the number of images. Each page position is mapped back to an image by remainder. A fresh
 * ImageView is built for each page and removed again when the pager discards it.
 */
package com.tormetra.publiccode.noveltranscode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    public List<Integer> imageResIds; // 图片resId集合
    public Context context;
    public int count;

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        // Also caches the result in count. An empty list gives 0 pages, and 4 images give 1200.
        return count = imageResIds.size()*300;
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 初始化position位置的界面
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 4 images, position 1201 maps to image 1201 % 4 = 1, so the same images repeat every
        // 4 pages.
        int newPostion = position % imageResIds.size();//取余数
        ImageView premierIV = new ImageView(context);
        premierIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        premierIV.setBackgroundResource(imageResIds.get(newPostion));
        container.addView(premierIV);

        return premierIV;
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
