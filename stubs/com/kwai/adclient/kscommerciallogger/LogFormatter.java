// Stand-in for the Kuaishou (KS) ad SDK's commercial log field formatter.
package com.kwai.adclient.kscommerciallogger;

/** A log field as text: empty for none. */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static String format(Object field) {
        return field == null ? "" : field.toString();
    }
}
