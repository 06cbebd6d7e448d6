// Stand-in for the Kuaishou (KS) ad SDK's commercial log record RtLog.
package com.kwai.adclient.kscommerciallogger.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One log line: its key and tag, the page it came from and, when set, the click and the ad. */
public class RtLog {

    public static final class Value {
        public final String value;

        public Value(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String key;
    private final String tag;
    private Value currentPage;
    private Value refer;
    private Value clickType;
    private String elementName;
    private String adType;
    private JSONObject adInfo;

    public RtLog(String key, String tag) {
        this.key = key;
        this.tag = tag;
    }

    public RtLog setPage(String currentPage, String refer) {
        this.currentPage = currentPage == null ? null : new Value(currentPage);
        this.refer = refer == null ? null : new Value(refer);
        return this;
    }

    public RtLog setClick(String clickType, String elementName) {
        this.clickType = clickType == null ? null : new Value(clickType);
        this.elementName = elementName;
        return this;
    }

    public RtLog setAd(String adType, JSONObject adInfo) {
        this.adType = adType;
        this.adInfo = adInfo;
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public Value getCurrentPage() {
        return currentPage;
    }

    public Value getRefer() {
        return refer;
    }

    public Value getClickType() {
        return clickType;
    }

    public String getElementName() {
        return elementName;
    }

    public String getAdType() {
        return adType;
    }

    public JSONObject getAdInfo() {
        return adInfo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key).put("tag", tag)
                    .putOpt("current_page", currentPage == null ? null : currentPage.value)
                    .putOpt("refer", refer == null ? null : refer.value)
                    .putOpt("click_type", clickType == null ? null : clickType.value)
                    .putOpt("element_name", elementName)
                    .putOpt("ad_type", adType)
                    .putOpt("ad_info", adInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
