// Stand-in for com.iflytek.croods.AACEncoder (an AAC encoder, native in reality). No AAC encoding
// is done: encode() returns the PCM bytes it is given unencoded. It keeps the contract: one input
// frame is inputSamples (1024) 16-bit samples, open() returns a non-zero handle (0 for a rate or
// channel count it cannot take), and encode() on a closed or unknown handle returns no bytes.
package com.iflytek.croods;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AACEncoder {

    public int inputSamples = 1024;

    private final Set<Long> openHandles = new HashSet<Long>();
    private long nextHandle = 1;

    public long open(int sampleRate, int channels) {
        if (sampleRate <= 0 || channels <= 0) {
            return 0;
        }
        inputSamples = 1024 * channels;
        long handle = nextHandle++;
        openHandles.add(handle);
        return handle;
    }

    public byte[] encode(long handle, byte[] pcm, int length) {
        if (!openHandles.contains(handle)) {
            return new byte[0];
        }
        return Arrays.copyOf(pcm, length);
    }

    public void close(long handle) {
        openHandles.remove(handle);
    }
}
