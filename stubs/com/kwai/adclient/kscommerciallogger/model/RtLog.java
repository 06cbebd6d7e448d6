// Stand-in for the Kuaishou (KS) ad SDK's commercial log record RtLog.
package com.kwai.adclient.kscommerciallogger.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One log line: its key and tag and the page it came from; the stand-in carries no click or ad. */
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

    public RtLog(String key, String tag) {
        this.key = key;
        this.tag = tag;
    }

    public RtLog setPage(String currentPage, String refer) {
        this.currentPage = currentPage == null ? null : new Value(currentPage);
        this.refer = refer == null ? null : new Value(refer);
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
        return null;
    }

    public String getElementName() {
        return null;
    }

    public String getAdType() {
        return null;
    }

    public JSONObject getAdInfo() {
        return null;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key).put("tag", tag)
                    .putOpt("current_page", currentPage == null ? null : currentPage.value)
                    .putOpt("refer", refer == null ? null : refer.value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
