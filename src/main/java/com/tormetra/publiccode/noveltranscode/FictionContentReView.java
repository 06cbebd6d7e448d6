/*
 * RelativeLayout list item that shows a fiction entry's url, title and content text, an add
 * button, and a slot for a NativeExpressADView ad. Only the one-argument constructor calls
 * initView; the others leave every child view null, so initView must run before the other methods.
 * setGDTAdData shows a non-video ad at once. For a video ad it only preloads, and mediaListener
 * adds and renders the ad in onVideoCached or clears the slot in onVideoError. Add-button clicks
 * go to the ClickListener set by setMyOnClick.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

public class FictionContentReView extends RelativeLayout {

    public Context context;

    public TextView urlView,titleView,contentView;
    public LinearLayout addButtonLayout;
    public NativeExpressADView gdtAdView;
    public FrameLayout adContainer;
    public String tag = "FictionContentReView";
    //是否视频广告
    public boolean videoAd = false;

    public Handler handler;
    public ClickListener clickListener;

    public FictionContentReView(Context context) {
        super(context);
        // initView runs before the context field is assigned; it uses its parameter, not the
        // field.
        initView(context);
        this.context = context;
    }

    public FictionContentReView(Context context, AttributeSet attrs) {
        // This constructor does not inflate the layout, so the view fields stay null until
        // initView is called.
        super(context, attrs);
    }

    public FictionContentReView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            // Like the other status callbacks, this only builds a message string and leaves the
            // view unchanged.
            String message = "onVideoInit: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            String message = "onVideoStart: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            String message = "onVideoPause: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            String message = "onVideoComplete: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            String message = "onVideoError 加载失败 == " + adError.getErrorMsg();
            // A video failure empties the ad slot and hides it.
            hideAd();
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            // The cached ad is attached and rendered only while the current ad is a video ad;
            // attaching waits until the video has been cached.
            if (videoAd){
                adContainer.addView(gdtAdView);
                adContainer.setVisibility(VISIBLE);
                gdtAdView.render();
            }
        }
    };


    public final void initView(Context context){
        // Inflating with this as root attaches the layout's children directly to this view.
        View itemVIew = LayoutInflater.from(context).inflate(R.layout.item_fiction_content,this);
        urlView = itemVIew.findViewById(R.id.tv_fiction_item_url);
        titleView  =itemVIew.findViewById(R.id.tv_fiction_item_title);
        contentView = itemVIew.findViewById(R.id.tv_fiction_item_content);
        addButtonLayout = itemVIew.findViewById(R.id.linear_fiction_addbutton);

        addButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets clicks arrive before a listener is set.
                if (clickListener != null) {
                    clickListener.onAddClick(view);
                }
            }
        });

        adContainer = itemVIew.findViewById(R.id.fiction_ad_container);
    }



    public void hideAd(){
        adContainer.removeAllViews();
        // GONE also removes the slot from layout, so it takes no space.
        adContainer.setVisibility(GONE);
    }

    /**
     * The ad is rendered once up front. Pattern type 2 is treated as video: the listener is
     * attached and the video preloaded, and display waits for onVideoCached. Any other pattern
     * clears videoAd and is rendered again, then added and shown at once.
     */
    public void setGDTAdData(NativeExpressADView nativeExpressADView){
        gdtAdView = nativeExpressADView;
        gdtAdView.render();
        videoAd = true ;
        // 2: video ad pattern
        if (gdtAdView.getBoundData().getAdPatternType() == 2) {
            gdtAdView.setMediaListener(mediaListener);
            if(videoAd) {
                gdtAdView.preloadVideo();
            }
        } else {
            videoAd = false ;
        }
        if (!videoAd){
            gdtAdView.render();
            adContainer.addView(gdtAdView);
            adContainer.setVisibility(VISIBLE);
        }
    }

    public void setTvViewSize(float fictionContentSize){
        // Sizes follow the title size: the url is 9 smaller and the content 4 smaller, so 18 gives
        // 9, 18 and 14.
        urlView.setTextSize(fictionContentSize-9);
        titleView.setTextSize(fictionContentSize);
        contentView.setTextSize(fictionContentSize-4);
    }


    public final String describePlayer(AdData.VideoPlayer player) {
        // Returns null for a missing player, so callers' messages then contain "null".
        return player != null ? "{state:" + player.getVideoState() + ",duration:" + player.getDuration()
                + ",position:" + player.getCurrentPosition() + "}" : null;
    }

    public interface ClickListener{
        void onAddClick(View view);
    }


    public void setMyOnClick(ClickListener contentListener){
        clickListener = contentListener;
    }

    //handler 动态设置
    public void setHandler(Handler handler){
        // A null handler is ignored and the previous one kept.
        if (handler != null){
            this.handler = handler;
        }
    }

}
