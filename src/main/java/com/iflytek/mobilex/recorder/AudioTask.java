/*
 * Records mono 16-bit PCM from the microphone and writes it to a file as AAC, MP3, WAV or raw PCM,
 * chosen by the file name's ending. start opens the recorder at the first sample rate that works
 * and does one blocking read on the caller's thread. run then loops on a new thread: it encodes
 * the last buffer, measures its volume and reads the next, until stop clears the flag. Errors and
 * the final idle state go back to the owning AudioManager.
 */
package com.iflytek.mobilex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;
import com.iflytek.croods.AACEncoder;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.StreamUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioTask implements Runnable {

    public static final int DEFAULT_LAME_MP3_QUALITY = 7;
    public static final int DEFAULT_LAME_MP3_BIT_RATE = 32;
    public static final int DEFAULT_FRAME_COUNT = 160;

    private static final String TAG = AudioTask.class.getSimpleName();
    /**
     * Rates tried in this order. The array is static, so sampleRateInHz overwrites the first slot
     * for every later task too.
     */
    private static int[] sampleRates = new int[]{16000, 44100, 22050, 11025, 8000, 4000};

    private AudioManager mAudioManager;

    private int mSampleRate = 16000;

    private int minBufferSize;
    private int bufferSize;
    private byte[] tempBuffer;

    /**
     * Volatile because stop and getCurrentPosition run on other threads than run.
     */
    private volatile boolean isStart = false;

    private String mFileName;

    private AudioRecord recordInstance;

    private int volume = 0;
    private boolean isAac;
    private boolean isWav;
    private boolean isMp3;

    private AACEncoder aacEncoder;
    private long hAac;
    private boolean lameOpen;
    /**
     * Byte count from the latest read; -1 means nothing has been read yet.
     */
    private int bufferRead = -1;

    private long mStartTime = 0L;
    private long mVoicePosition = 0L;

    public AudioTask(String fileName, AudioManager audioManager) {
        mAudioManager = audioManager;
        mFileName = fileName;
    }

    public AudioTask sampleRateInHz(final int sampleRateInHz) {
        sampleRates[0] = sampleRateInHz;
        return this;
    }

    public boolean start() {
        bufferRead = -1;
        isStart = openRecorder();
        if (isStart) {
            Thread mThread = new Thread(this);
            mThread.start();
        }
        return isStart;
    }

    private boolean openRecorder() {
        boolean startSuccess = false;

        isAac = mFileName.endsWith("aac");
        isWav = mFileName.endsWith("wav");
        isMp3 = mFileName.endsWith("mp3");

        // 依次尝试各采样率，直到录音成功启动
        for (int i = 0; i < sampleRates.length; i++) {
            try {
                minBufferSize = AudioRecord.getMinBufferSize(sampleRates[i], AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (isMp3) {
                    // Rounds the frame up to a multiple of 160 samples. For example, 1400 bytes is
                    // 700 samples, which becomes 800 samples (1600 bytes), and the MP3 output
                    // buffer is then 1600 * 2 * 1.25 + 7200 = 11200 bytes.
                    int frameSize = minBufferSize / 2;
                    if (frameSize % DEFAULT_FRAME_COUNT != 0) {
                        frameSize = (frameSize + (DEFAULT_FRAME_COUNT - frameSize % DEFAULT_FRAME_COUNT));
                        minBufferSize = frameSize * 2;
                    }
                    bufferSize = (int) (minBufferSize * 2 * 1.25 + 7200);
                    LameUtil.init(sampleRates[i], 1, sampleRates[i], DEFAULT_LAME_MP3_BIT_RATE, DEFAULT_LAME_MP3_QUALITY);
                    lameOpen = true;
                } else if (isAac) {

                    // The buffer is at least 2048 bytes, then rounded up to a whole number of
                    // encoder inputs. If inputSamples were 1024, bufferSize is 2048 bytes and a
                    // 3000-byte buffer grows to 4096, which is two encoder calls per read.
                    if (minBufferSize < 2048) {
                        minBufferSize = 2048;
                    }
                    aacEncoder = new AACEncoder();
                    hAac = aacEncoder.open(sampleRates[i], 1);

                    int samples = aacEncoder.inputSamples;
                    bufferSize = samples * 16 / 8;
                    if (minBufferSize % bufferSize != 0) {
                        minBufferSize += bufferSize - minBufferSize % bufferSize;
                    }
                } else {
                    if (minBufferSize < 2048) {
                        minBufferSize = 2048;
                    }

                    bufferSize = minBufferSize;
                }

                // Each read fills this buffer exactly, using minBufferSize bytes.
                tempBuffer = new byte[minBufferSize];

                recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

                recordInstance.setPositionNotificationPeriod(DEFAULT_FRAME_COUNT);
                recordInstance.startRecording();

                mSampleRate = sampleRates[i];
                startSuccess = true;
                break;
            } catch (Exception e) {
                // Releases the recorder and any encoder opened for this rate before the next rate
                // is tried.
                closeRecorder();
            }
        }

        if (recordInstance == null || !startSuccess) {
            closeRecorder();
            mAudioManager.setError(2);//开始录音失败
            return false;
        }

        // A first blocking read proves that audio actually flows; it also gives run a filled
        // buffer to start with.
        bufferRead = recordInstance.read(tempBuffer, 0, minBufferSize);
        if (bufferRead <= 0) {
            closeRecorder();
            mAudioManager.setError(4);//运行中异常
            return false;
        }
        return true;
    }

    public void stop() {
        isStart = false;
    }

    public long getCurrentPosition() {
        // While recording, the position is wall-clock time since run began; after stopping, it
        // keeps the last value computed.
        if (isStart) {
            mVoicePosition = System.currentTimeMillis() - mStartTime;
        }
        return mVoicePosition;
    }

    private void closeRecorder() {
        isStart = false;
        if (recordInstance != null) {
            if (recordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
                recordInstance.stop();
            }
            recordInstance.release();
            recordInstance = null;
        }
        if (aacEncoder != null) {
            aacEncoder.close(hAac);
            aacEncoder = null;
        }

        // lameOpen keeps LameUtil.close from running twice when closeRecorder is called again.
        if (isMp3 && lameOpen) {
            LameUtil.close();
            lameOpen = false;
        }
    }

    @Override
    public void run() {
        RandomAccessFile fos = null;

        mStartTime = System.currentTimeMillis();
        mVoicePosition = 0L;
        try {
            fos = new RandomAccessFile(mFileName, "rw");
            if (isWav) {
                // The WAV header is first written with a data length of 0, then rewritten with the
                // real sizes after the loop.
                fos.write(AudioUtil.getWaveFileHeader(0, mSampleRate, 1, 16));
            }

            while (isStart) {

                // A failed read ends the loop with error 4, and the finally block still closes the
                // recorder and the file.
                if (bufferRead <= 0) {
                    mAudioManager.setError(4);//运行中异常
                    return;
                }

                // Gives the number of encoder inputs per read: several for AAC, and 1 for MP3 and
                // raw, whose bufferSize is at least minBufferSize.
                int count = minBufferSize / bufferSize;
                if (count < 1) {
                    count = 1;
                }
                for (int i = 0; i < count; i++) {
                    if (isAac) {
                        byte[] temp = new byte[bufferSize];
                        System.arraycopy(tempBuffer, bufferSize * i, temp, 0, bufferSize);
                        byte[] ret = aacEncoder.encode(hAac, temp, temp.length);
                        fos.write(ret);
                    } else if (isMp3) {
                        byte[] temp = new byte[bufferSize];
                        // The whole read buffer is converted to shorts and passed as both left and
                        // right channels of the mono LAME stream.
                        short[] uShort = AudioUtil.bytesToShort(tempBuffer);
                        int len = LameUtil.encode(uShort, uShort, uShort.length, temp);
                        if (len > 0) {
                            fos.write(temp, 0, len);
                        }
                    } else {
                        fos.write(tempBuffer);
                    }
                }

                // The flag is checked only after writing, so the last buffer read is still saved
                // before exit.
                if (!isStart) {
                    volume = 0;
                    break;
                }

                // Measures the buffer just written, then reads the next one for the following
                // pass.
                volume = VolumeUtil.computeVolume(tempBuffer, bufferRead);
                bufferRead = recordInstance.read(tempBuffer, 0, minBufferSize);
            }

            if (isWav) {
                // The data length is the file size minus the 44-byte WAV header; for example, a
                // 32044-byte file has 32000 bytes of data.
                int totalAudioLen = (int) fos.length();//文件总大小
                int totalDataLen = totalAudioLen - 44;//wav 数据  大小，需要减去44 个自己的头文件
                // 在这里更新 头文件里 整个文件大小  ，和数据流大小
                fos.seek(0);
                fos.write(AudioUtil.getWaveFileHeader(totalDataLen, mSampleRate, 1, 16));
            }

            if (isMp3) {
                byte[] temp = new byte[bufferSize];
                // Flushes the frames LAME still holds, before the file is closed.
                int len = LameUtil.flush(temp);
                if (len > 0) {
                    fos.write(temp, 0, len);
                }
            }

            // Reached only on a normal stop; an IOException instead reports error 1.
            mAudioManager.setState(0);//空闲
        } catch (IOException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            mAudioManager.setError(1);
        } finally {
            closeRecorder();
            StreamUtils.close(fos);
        }
    }

    public int getVolume() {
        return volume;
    }

}
