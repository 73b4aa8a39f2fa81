// Stand-in for com.czt.mp3recorder.util.LameUtil (the LAME MP3 encoder, native in reality). No
// MP3 encoding is done: encode() writes the left channel's samples to mp3buf unencoded, as 16-bit
// little-endian PCM, and keeps LAME's contract: it returns the number of bytes written, -1 when
// mp3buf is too small and -3 when init() was not called; flush() has nothing held back and
// returns 0.
package com.czt.mp3recorder.util;

public class LameUtil {

    private static boolean initialized;

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        initialized = true;
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (!initialized) {
            return -3;
        }
        if (mp3buf.length < samples * 2) {
            return -1;
        }
        for (int i = 0; i < samples; i++) {
            mp3buf[2 * i] = (byte) bufferLeft[i];
            mp3buf[2 * i + 1] = (byte) (bufferLeft[i] >> 8);
        }
        return samples * 2;
    }

    public static int flush(byte[] mp3buf) {
        return initialized ? 0 : -3;
    }

    public static void close() {
        initialized = false;
    }
}
