// Stand-in for the Kuaishou (KS) ad SDK's commercial log sink, which the host app implements.
package com.kwai.adclient.kscommerciallogger.sink;

public interface LogSink {
    void log(String tag, String msg);

    void error(String tag, String msg);
}
