/*
 * Process-wide logger that stores two sinks and two flags given by setup, and forwards each RtLog
 * to both sinks. log sends a record's tag and current page to the primary sink first, then its key
 * and string form to the secondary reporter. Before setup both sinks are null, so log does nothing
 * and both flags read false. getInstance lazily builds a single shared instance through
 * SingletonHolder.
 */
package com.kwai.adclient.kscommerciallogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.adclient.kscommerciallogger.model.RtLog;
import com.kwai.adclient.kscommerciallogger.sink.LogReporter;
import com.kwai.adclient.kscommerciallogger.sink.LogSink;

import org.json.JSONObject;

public final class CommercialLogger {
    private JSONObject extraJson;
    private boolean isDebug = false;
    private boolean enabled = false;

    private LogReporter secondarySink;

    private LogSink primarySink;

    public static final class SingletonHolder {
        private static CommercialLogger instance = null;

        public static CommercialLogger getInstance() {
            // The instance is created on first request through the byte constructor, since the
            // no-argument one is private.
            if (instance == null) {
                instance = new CommercialLogger((byte) 0);
            }
            return instance;
        }
    }

    public static CommercialLogger getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The byte argument is ignored; this constructor only gives SingletonHolder a reachable way to
     * call the private one.
     */
    public CommercialLogger(byte unused) {
        this();
    }

    private CommercialLogger() {

    }

    public final void setup(@NonNull LogSink primarySink,
                            @NonNull LogReporter secondarySink,
                            @Nullable JSONObject extraJson,
                            boolean isDebug,
                            boolean enabled) {
        // Every call replaces all five fields. log itself reads neither enabled nor isDebug; they
        // are exposed only through the getters.
        this.primarySink = primarySink;
        this.secondarySink = secondarySink;
        this.extraJson = extraJson;
        this.isDebug = isDebug;
        this.enabled = enabled;
    }

    /**
     * 日志上报
     *
     * @param rtLog 日志
     */
    public final void log(RtLog rtLog) {
        // A null log is reported as an error on primarySink, if set, and is passed to neither sink.
        if (rtLog == null) {
            if (primarySink != null) {
                primarySink.error("KSCommercialLogger", "rl " + "rtLog is null please check it");
            }
            return;
        }

        // The primary sink is fed before the secondary reporter.
        handleLog(rtLog);

        if (secondarySink != null) {
            // The reporter gets the record's key and its full toString form.
            secondarySink.report(rtLog.getKey(), rtLog.toString());
        }
    }

    private void handleLog(@NonNull RtLog rtLog) {
        // Only the tag and the current page value reach primarySink.log; a null current page
        // becomes an empty string.
        if (primarySink != null) {
            String tlPageName = rtLog.getTag();
            String tlCurrentPage = rtLog.getCurrentPage() == null ? "" : rtLog.getCurrentPage().value;
            if (rtLog.getRefer() != null) {
                String tlRefer = rtLog.getRefer().value;
            }
            if (rtLog.getClickType() != null) {
                rtLog.getClickType().getValue();
            }
            rtLog.getElementName();
            LogFormatter.format(rtLog.getAdType());
            LogFormatter.format(rtLog.getAdInfo());

            primarySink.log(tlPageName, tlCurrentPage);
        }
    }

    public final JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * 是否需要打印调试信息
     */
    public final boolean isDebug() {
        return isDebug;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
