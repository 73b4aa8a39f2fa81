/*
 * Streams an InputStream as an OkHttp request body in segments of at most 2048 bytes. After each
 * segment it flushes the sink and reports a running byte total to an optional listener. The total
 * starts from the caller's lastCompletedBytes, so the values reported continue on from that
 * offset.
 */
package com.iflytek.hydra.framework.http;

import com.iflytek.logger.UnicLog;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    private final static String TAG = ProgressRequestBody.class.getSimpleName();

    private final InputStream mInputStream;
    private final MediaType mContentType;

    /**
     * Cumulative count reported to the listener, seeded with lastCompletedBytes rather than zero.
     */
    private long mBytesRead;
    private final ProgressListener mListener;
    private static final int SEGMENT_SIZE = 2048;

    public ProgressRequestBody(InputStream inputStream, MediaType contentType, long lastCompletedBytes, ProgressListener listener) {
        this.mInputStream = inputStream;
        this.mContentType = contentType;
        this.mBytesRead = lastCompletedBytes;
        this.mListener = listener;
    }

    @Override
    public long contentLength() {
        long contentLength;
        try {
            // The declared length is whatever available() reports at call time; an exception is
            // logged and turned into 0.
            contentLength = mInputStream.available();
        } catch (Exception e) {
            UnicLog.e(TAG, e.getMessage());
            contentLength = 0;
        }
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(mInputStream);
            long read;

            // For example, with lastCompletedBytes 1000 and a 5000-byte stream, the reads return
            // 2048, 2048 and 904, and the listener receives 3048, 5096 and 6000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                mBytesRead += read;
                // Flushing each segment before notifying keeps the reported total in step with
                // data already pushed to the sink.
                sink.flush();

                if(mListener != null)
                    mListener.transferred(mBytesRead);
            }
        } finally {
            // Closing the Okio source also closes the wrapped InputStream, even when a read or
            // flush throws.
            Util.closeQuietly(source);
        }
    }

    /**
     * Receives the running total including the starting offset, not the size of each segment.
     */
    public interface ProgressListener {
        void transferred(long bytesWritten);
    }
}
