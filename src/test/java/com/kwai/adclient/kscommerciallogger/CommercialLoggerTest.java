/*
 * Checks that the shared logger, once set up with a sink and a reporter, sends each RtLog's tag
 * and page to the sink's log channel and the whole RtLog to the reporter under its key. A null
 * RtLog goes to the sink's error channel instead and is not reported. Both fakes append to one
 * list, so the single assertion checks order as well as content.
 */
package com.kwai.adclient.kscommerciallogger;

import static org.junit.Assert.assertEquals;

import com.kwai.adclient.kscommerciallogger.model.RtLog;
import com.kwai.adclient.kscommerciallogger.sink.LogReporter;
import com.kwai.adclient.kscommerciallogger.sink.LogSink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommercialLoggerTest {

    @Test
    public void logsTagAndPageToPrimaryAndWholeLogToReporter() {
        List<String> lines = new ArrayList<>();
        // Both channels write into the same list as the reporter, so a log line that came after
        // its report would fail the assertion.
        LogSink sink = new LogSink() {
            @Override
            public void log(String tag, String msg) {
                lines.add("log " + tag + " " + msg);
            }

            @Override
            public void error(String tag, String msg) {
                lines.add("error " + tag + " " + msg);
            }
        };
        LogReporter reporter = (key, msg) -> lines.add("report " + key + " " + msg);
        CommercialLogger logger = CommercialLogger.getInstance();
        // The logger is a shared instance, so this setup governs every log call below.
        logger.setup(sink, reporter, null, false, true);

        RtLog shown = new RtLog("ad_show", "splash").setPage("home", null);
        logger.log(shown);
        // With no page set, the expected sink line is "log reward " with nothing after the space;
        // the report is compared with a fresh RtLog of the same key and tag through its string
        // form.
        logger.log(new RtLog("ad_click", "reward"));
        // A null log adds one error line under the tag KSCommercialLogger and no report line.
        logger.log(null);

        assertEquals(Arrays.asList(
                "log splash home", "report ad_show " + shown,
                "log reward ", "report ad_click " + new RtLog("ad_click", "reward"),
                "error KSCommercialLogger rl rtLog is null please check it"), lines);
    }
}
