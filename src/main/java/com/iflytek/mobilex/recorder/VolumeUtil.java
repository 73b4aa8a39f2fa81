/*
 * Computes the root mean square of little-endian 16-bit samples and scales it so that a full-scale
 * signal maps to 30.
 */
package com.iflytek.mobilex.recorder;

/** The loudness of a block of 16-bit PCM, on a scale of 0 to 30. */
public class VolumeUtil {

    private static final int MAX_VOLUME = 30;

    public static int computeVolume(byte[] buffer, int length) {
        // An odd trailing byte is ignored, and a length of 0 or 1 gives 0.
        int samples = Math.min(length, buffer.length) / 2;
        if (samples <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        // For an RMS of 16384 this is round(16384 * 30 / 32767) = 15; a full-scale -32768 square
        // wave gives just over 30, which rounds to 30.
        int volume = (int) Math.round(rms * MAX_VOLUME / Short.MAX_VALUE);
        // Caps the result at 30 in case rounding ever overshoots.
        return Math.min(MAX_VOLUME, volume);
    }
}
