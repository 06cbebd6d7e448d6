/*
 * Shows a swipeable full-screen gallery of local photos, starting at the page index passed in the
 * intent. The list of photo paths arrives as a sticky EventBus event, and the main-thread handler
 * then builds the pager adapter from it. Each page is a TPhotoView tagged with its path, so the
 * reload and rotate buttons can find it again. A single-thread scheduled executor drives the
 * slideshow by posting messages to the same handler, so every view change happens on the main
 * thread. Taps on a photo report through a callback that toggles the top and bottom bars.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cy.privatespace.view.HackyViewPager;
import com.cy.privatespace.view.TPhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ScreenUtil;
import unnamed.ScreenSize;
import unnamed.Logger;
import unnamed.AppState;
import unnamed.BitmapUtil;

/**
 * 照片墙
 */
public class PhotoWallAcitvity extends RootActivity {
    private static final String LOG_TAG = "PhotoWallAcitvity";
    private LinearLayout bottomBar;
    private HackyViewPager viewPager;

    private TextView pageCounter;

    private ImageView reloadButton;
    private ImageView rotateButton;
    private ImageView playButton;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    private ScheduledExecutorService slideshowExecutor; // 执行定时轮播的程序
    /**
     * Stays empty until onEvent replaces it, and the adapter is not created before then, since
     * getCount reads this list.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private PhotoWallAdapter adapter;
    private Bundle extras;
    private boolean layerVisible = false;// 控制显示顶部和下部，默认是不显示的
    /**
     * True while no slideshow runs, so the next play press starts one; false while one runs, so
     * the press pauses it.
     */
    private boolean autoPlay = true;
    /**
     * Index of the page on screen, seeded from the intent extra and then kept in step by
     * onPageSelected.
     */
    private int currentIndex = 0;
    /**
     * Quarter turns applied to the current photo, from 0 to 3, reset to 0 whenever another page is
     * selected.
     */
    private int rotation = 0;
    private int contentHeight;// 内容区域的高度
    private RelativeLayout topBar;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Message 0 sets up the pager, 1 advances the slideshow, and 2 applies the bar
            // visibility stored in layerVisible.
            switch (msg.what) {
                case 0://第一次进来
                    // 更新当前显示的页面/的照片
                    pageCounter.setText(currentIndex + 1 + "/" + imagePaths.size());

                    adapter = new PhotoWallAdapter();
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentIndex);
                    break;
                case 1://自动播放
                    // The pager stops at its last page, and onPageSelected sets currentIndex on
                    // this thread, as it does for a swipe.
                    viewPager.setCurrentItem(currentIndex + 1);
                    try {
                        // Checked after the move, so the executor stops once the last photo is
                        // shown: with 5 photos, a tick from index 3 moves to 4, and 4 + 1 equals
                        // 5.
                        if (currentIndex + 1 == imagePaths.size()) {
                            slideshowExecutor.shutdown();
                            slideshowExecutor = null;
                            playButton.setImageResource(R.drawable.viewpager_play);
                            autoPlay = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    showLayer(layerVisible);
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used as each page's height in instantiateItem instead of matching the parent.
        contentHeight = ScreenUtil.getContentHeight(this);

        // Registering can deliver a pending sticky path list at once, before initViews below has
        // found the views; onEvent only queues message 0, so the pager is filled after onCreate
        // returns.
        EventBus.getDefault().register(this);
        Logger.d(LOG_TAG, "从加密图片列表进入到图片墙");

        initScreenSize();
        initImageLoader();

        extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so the viewer then opens on the first
        // photo.
        currentIndex = extras.getInt("index");

        imageLoader = ImageLoader.getInstance();//这里和显示的地方都统一使用同一个imageLoader

        initViews();

    }

    @Override
    public boolean shouldUseCustomHeader() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photowall;
    }

    private void initImageLoader() {

        // RGB_565 stores two bytes per pixel instead of four, halving decoded memory, and the
        // EXACTLY type scales images to the size of the target view.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        AppState.flag = true;
        AppState.state = 1;
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenSize.width = dm.widthPixels;
        ScreenSize.height = dm.heightPixels;
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        findViewById(R.id.iv_t_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar = findViewById(R.id.top_bar);
        pageCounter = findViewById(R.id.page_counter);

        // 底部控制部分
        bottomBar = findViewById(R.id.bottom_bar);
        viewPager = findViewById(R.id.view_pager);
        reloadButton = findViewById(R.id.reload_button);
        playButton = findViewById(R.id.play_button);
        rotateButton = findViewById(R.id.rotate_button);
        // 点击响应
        PhotoControlListener ctrlListener = new PhotoControlListener();
        reloadButton.setOnClickListener(ctrlListener);
        playButton.setOnClickListener(ctrlListener);
        rotateButton.setOnClickListener(ctrlListener);

        // Every page change, whether by swipe or by setCurrentItem from the slideshow or the first
        // setup, comes through here, keeping index, rotation and counter in step.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                rotation = 0;
                pageCounter.setText(currentIndex + 1 + "/" + imagePaths.size());
            }
        });
    }

    /**
     * 控制页面顶部和底部是否显示
     *
     * @param show 是否显示
     */
    public void showLayer(boolean show) {

        Logger.i(LOG_TAG, "showLayer(boolean show)=" + show);
        if (show) {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(LOG_TAG, "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ArrayList<String> result) {
        // The delivered list itself becomes the source for the adapter and the counter.
        imagePaths = result;
        // Queued rather than run here so the adapter is built after the main-thread work in
        // progress has finished.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A running slideshow ends with the screen.
        if (slideshowExecutor != null) {
            // Under the default policy, shutdown stops the periodic task from running again, so no
            // further page moves are posted.
            slideshowExecutor.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.state = 1;
    }

    /**
     * Runs on the executor thread. It only asks the handler for the next page, which also
     * advances the index.
     */
    public class SlideshowTask implements Runnable {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Handles the play, reload and rotate buttons, each acting on the page at currentIndex.
     */
    public class PhotoControlListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String path;
            Bitmap bitmap;
            TPhotoView img = null;
            switch (v.getId()) {
                case R.id.play_button:  //自动播放轮播
                    // Created on demand because pausing and reaching the end both shut the
                    // executor down and clear the field.
                    if (null == slideshowExecutor) {
                        slideshowExecutor = Executors.newSingleThreadScheduledExecutor();
                    }

                    // On the last photo there is nothing left to advance to, so only a message is
                    // shown and nothing is scheduled.
                    if (currentIndex + 1 == imagePaths.size()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.viewpager_finish), Toast.LENGTH_SHORT).show();
                    } else {
                        if (autoPlay) {// 自动轮播
                            // First tick after 1 second, then every 3: starting on page 0 of 3,
                            // the pager shows page 1 at 1 s and page 2, the last, at 4 s, where
                            // the handler stops it.
                            slideshowExecutor.scheduleAtFixedRate(new SlideshowTask(), 1, 3, TimeUnit.SECONDS);
                            playButton.setImageResource(R.drawable.viewpager_pause);
                            autoPlay = false;
                        } else {// 暂停轮播
                            slideshowExecutor.shutdown();
                            // Cleared because a shut-down executor rejects new tasks, so the next
                            // play press must build a new one.
                            slideshowExecutor = null;
                            playButton.setImageResource(R.drawable.viewpager_play);
                            autoPlay = true;
                        }
                    }
                    break;
                case R.id.reload_button://重新加载
                    path = imagePaths.get(currentIndex);
                    // instantiateItem tags each page with its path, so this finds the view for the
                    // current photo among the pages the pager holds.
                    img = viewPager.findViewWithTag(path);
                    bitmap = BitmapUtil.loadBitmap(path, 1);// 创建新的
                    img.setImageBitmap(bitmap);
                    break;
                case R.id.rotate_button://旋转图片
                    // Cycles 0, 1, 2, 3 and back to 0: after three presses the photo is turned 270
                    // degrees, and a fourth press shows it unturned.
                    rotation = rotation + 1 < 4 ? rotation + 1 : 0;

                    path = imagePaths.get(currentIndex);
                    img = viewPager.findViewWithTag(path);
                    // Starts from the stored photo, so the angle is the whole turn; when rotation
                    // is 0 the photo is shown unturned.
                    bitmap = BitmapUtil.loadBitmap(path, 1);
                    if (rotation > 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation * 90);
                        // For 90 and 270 degrees the new bitmap's width and height are swapped;
                        // the true flag filters the rotated pixels.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }

                    img.setImageBitmap(bitmap);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Pages report taps here; the flag is stored first and then applied through the handler, so
     * the bars change on the main thread.
     */
    private TPhotoView.TouchCallBack touchCallback = new TPhotoView.TouchCallBack() {

        @Override
        public void onShowLayer(boolean show) {
            Logger.i(LOG_TAG, "callback showLayer() show" + show);
            layerVisible = show;
            handler.sendEmptyMessage(2);
        }

    };

    public class PhotoWallAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live, so it follows whichever list onEvent last stored.
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity test is enough because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer treats every page as unchanged, so existing pages are kept rather
            // than rebuilt after a data change.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView img = (ImageView) object;
            if (img != null) {
                container.removeView(img);
            }
        }

        /**
         * 这个方法需要返回一个对象，该对象能唯一标识PagerAdapter持有的页面视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TPhotoView img = new TPhotoView(container.getContext());

            //添加图片到容器中
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
            // imagePaths.get(position)  ----图片路径的集合，显示的图片的资源(路径)
            imageLoader.displayImage("file://" + imagePaths.get(position), img, displayOptions);
            // Every page shares this one callback, so a tap on any photo toggles the same bars.
            img.setTouchCallBack(touchCallback);
            img.setTag(imagePaths.get(position));// 保存当前图片的路径
            return img;
        }

    }

}
