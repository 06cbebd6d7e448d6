// Stand-in for the Kuaishou (KS) ad SDK's commercial log reporter, which the host app implements.
package com.kwai.adclient.kscommerciallogger.sink;

public interface LogReporter {
    void report(String key, String msg);
}
