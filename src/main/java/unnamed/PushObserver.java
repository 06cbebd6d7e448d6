/*
 * Receives HTTP/2 server pushes by stream id: first the pushed request headers, then the response
 * headers, then body data, plus a reset if the stream is cancelled. Each boolean answer follows
 * the NO_OP convention, where true cancels the push.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

import okio.BufferedSource;

public interface PushObserver {
    /**
     * Cancels every push, as OkHttp's CANCEL does (true means cancel), and skips its data.
     */
    PushObserver NO_OP = new PushObserver() {
        @Override
        public boolean onRequest(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> responseHeaders, boolean last) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int byteCount, boolean last)
                throws IOException {
            // The byteCount bytes must be consumed from the shared source even when the push is
            // dropped, or the following frames would be read from the wrong place.
            source.skip(byteCount);
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }
    };

    boolean onRequest(int streamId, List<Header> requestHeaders);

    boolean onHeaders(int streamId, List<Header> responseHeaders, boolean last);

    boolean onData(int streamId, BufferedSource source, int byteCount, boolean last)
            throws IOException;

    void onReset(int streamId, ErrorCode errorCode);
}
