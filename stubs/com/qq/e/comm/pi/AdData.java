// Stand-in for the GDT (Tencent Ads) SDK's AdData: what an ad is.
package com.qq.e.comm.pi;

public interface AdData {
    /** 2 is a video ad. */
    int getAdPatternType();

    /** The ad's part of that type (VideoPlayer for a video ad), or null. */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
