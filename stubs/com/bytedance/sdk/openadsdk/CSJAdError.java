// Stand-in for the Pangle (CSJ) ad SDK's CSJAdError: why a load failed.
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
    static final int CODE_NO_APP_ID = 1;
    static final int CODE_NO_CODE_ID = 2;

    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
