/*
 * Drives AudioPlugin actions through a HydraPage and reads back each callback's answers from the
 * scripts the page's WebView ran. Before startPlay, playback tests register a file's duration and
 * any scheduled error with the shadow MediaPlayer. Before startRecord, recording tests install a
 * shadow AudioRecord source. Answers that come later are awaited through StandIn.idleUntil. A
 * listener's run counts as over once its callback's destroy script appears.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.iflytek.hydra.framework.plugin.additional.audio.SysCode;
import com.iflytek.hydra.framework.plugin.additional.audio.handler.PlayerManager;
import com.iflytek.hydra.framework.plugin.additional.audio.handler.RecordManager;
import com.iflytek.mobilex.recorder.AudioUtil;
import com.iflytek.zhdj.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * "AudioPlugin": playing a wav file (startPlay, playListener, stopPlay) and recording one
 * (startRecord, stopRecord, first asking for the microphone). Robolectric's MediaPlayer plays what
 * it is told about; its AudioRecord hears what the source below gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingWebView.class)
public class AudioPluginTest {

    private HydraPage page;
    private RecordingWebView web;

    @Before
    public void setUp() {
        page = new HydraPage();
        // The shadow records every script run on the page's WebView, and every answer is parsed
        // from it.
        web = Shadow.extract(page.webView);
    }

    @After
    public void tearDown() {
        // The AudioRecord source is static, so it is cleared before the next test's recorder can
        // read this one's.
        ShadowAudioRecord.clearSource();
        page.close();
    }

    /** The answers the page's callback got so far. */
    private List<JSONObject> answers(String callback) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // Copies the list first, because the player or recorder may add scripts from another
            // thread while it is being iterated.
            for (String script : new ArrayList<>(web.scripts)) {
                // result gives null for scripts not addressed to this callback, and those scripts
                // are skipped.
                JSONObject result = HydraPage.result(script, callback);
                if (result != null) {
                    list.add(result);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return list;
    }

    private JSONObject firstAnswer(String callback) throws Exception {
        // Waits until at least one answer has arrived, then returns the earliest.
        StandIn.idleUntil(() -> !answers(callback).isEmpty());
        return answers(callback).get(0);
    }

    private static File wavFile(String name, int dataBytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a header for 16000 Hz, one channel and 16-bit samples, then dataBytes zero
            // bytes. 32000 bytes is one second at 16000 × 2 bytes per second.
            out.write(AudioUtil.getWaveFileHeader(dataBytes, 16000, 1, 16));
            out.write(new byte[dataBytes]);
        }
        return file;
    }

    @Test
    public void playsAWavFileReportsWhereItIsAndStops() throws Exception {
        File wav = wavFile("greeting.wav", 32000);
        // MediaInfo(1000, 0) gives the shadow player a duration of 1000 ms and no preparation
        // delay for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        page.call("AudioPlugin", "startPlay", "play", "{\"filePath\":\"" + wav.getAbsolutePath() + "\"}");
        JSONObject started = firstAnswer("play");
        assertEquals(10000, started.getInt("code"));
        // The msg field is itself a JSON string, parsed again to reach the duration.
        assertEquals(1000, new JSONObject(started.getString("msg")).getInt("duration"));

        page.call("AudioPlugin", "playListener", "listen", "{}");
        JSONObject progress = new JSONObject(firstAnswer("listen").getString("msg"));
        assertEquals(1000, progress.getInt("duration"));
        assertTrue(progress.has("currentPosition"));

        page.call("AudioPlugin", "stopPlay", "stop", "{}");
        assertEquals(10000, firstAnswer("stop").getInt("code"));
        // State 0 after stopPlay shows the player is idle again.
        assertEquals(0, PlayerManager.getInstance().getState());
    }

    @Test
    public void anErrorWhilePlayingIsReportedToTheListener() throws Exception {
        File wav = wavFile("broken.wav", 32000);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // The shadow player raises MEDIA_ERROR_UNKNOWN 200 ms into playback.
        info.scheduleErrorAtOffset(200, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), info);

        page.call("AudioPlugin", "startPlay", "play", "{\"filePath\":\"" + wav.getAbsolutePath() + "\"}");
        assertEquals(10000, firstAnswer("play").getInt("code"));
        page.call("AudioPlugin", "playListener", "listen", "{}");
        firstAnswer("listen");

        // The error comes at 200 ms, the listener's next look at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The callback's destroy script ends the listener, and the last answer before it carries
        // the error code.
        StandIn.idleUntil(() -> new ArrayList<>(web.scripts).contains(HydraPage.destroyScript("listen")));
        List<JSONObject> reports = answers("listen");
        assertEquals(99999, reports.get(reports.size() - 1).getInt("code"));
    }

    @Test
    public void playingAMissingFileAnswers30001() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.wav");
        page.call("AudioPlugin", "startPlay", "play", "{\"filePath\":\"" + missing.getAbsolutePath() + "\"}");

        assertEquals(30001, firstAnswer("play").getInt("code"));
        // The player stays in state 0 when the file cannot be opened.
        assertEquals(0, PlayerManager.getInstance().getState());
    }

    @Test
    public void recordsAWavFileWithItsHeader() throws Exception {
        // A microphone that hears a steady tone, in real time (about 20 ms per read).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 16-bit little-endian samples, low byte first; the condition i + 1 < end
                // stops before a trailing odd byte. For example, at i = 20 the sample is (short)
                // (8000 × sin 2) = 7274.
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 10.0));
                    audioData[i] = (byte) sample;
                    audioData[i + 1] = (byte) (sample >> 8);
                }
                try {
                    // The sleep paces reads like a live microphone, so the recorder's thread does
                    // not spin.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports the whole request as read.
                return sizeInBytes;
            }
        });

        RecordManager.getInstance().setFormat("aac");   // the recorder's own default, as on a first start
        // The audioFormat parameter must override the aac format set above, which the .wav name
        // and RIFF header checked below confirm.
        page.call("AudioPlugin", "startRecord", "rec", "{\"audioFormat\":\"wav\"}");
        // the microphone is not allowed yet: the user is asked and allows it
        Intent ask = shadowOf(page.activity).getNextStartedActivity();
        // The plugin started the proxy activity to ask for RECORD_AUDIO. Building that activity
        // and giving it the permission result, with the request code from its intent, lets
        // startRecord go on.
        HydraProxyActivity proxy = Robolectric.buildActivity(HydraProxyActivity.class, ask).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        proxy.onRequestPermissionsResult(ask.getIntExtra(HydraProxyActivity.EXTRA_REQUEST_CODE, -1),
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(10000, firstAnswer("rec").getInt("code"));
        // At about 20 ms per read, 300 ms lets the recorder write roughly 15 buffers, so the data
        // chunk is not empty.
        Thread.sleep(300);
        page.call("AudioPlugin", "stopRecord", "stop", "{}");

        JSONObject stopped = firstAnswer("stop");
        assertEquals(10000, stopped.getInt("code"));
        File file = new File(new JSONObject(stopped.getString("msg")).getString("filePath"));
        // Recordings land in SysCode.DEFAULT_VOICE_DIR. Comparing canonical paths ignores symbolic
        // links and relative segments.
        assertEquals(new File(SysCode.DEFAULT_VOICE_DIR).getCanonicalPath(), file.getParentFile().getCanonicalPath());
        assertTrue(file.getName().endsWith(".wav"));
        // The file starts with a 44-byte WAV header: ASCII tags at offsets 0 and 8, the sample
        // rate at 24 and the data length at 40, all little-endian.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header.array(), 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header.array(), 8, 4, "US-ASCII"));
        int dataLength = header.getInt(40);
        assertTrue(dataLength > 0);
        // The data length equals everything after the 44-byte header, so the header's size matches
        // the audio actually written.
        assertEquals(file.length() - 44, dataLength);
        assertEquals(16000, header.getInt(24));
    }

    @Test
    public void aMicrophoneFailingWhileRecordingIsReportedToTheListener() throws Exception {
        // The permission is granted up front, so startRecord answers without going through the
        // proxy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicBoolean dead = new AtomicBoolean();
        // A microphone that hears silence until it goes dead and reads nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Once the flag is set, every read returns 0 bytes.
                return dead.get() ? 0 : sizeInBytes;
            }
        });

        page.call("AudioPlugin", "startRecord", "rec", "{\"audioFormat\":\"wav\"}");
        assertEquals(10000, firstAnswer("rec").getInt("code"));
        page.call("AudioPlugin", "recordListener", "listen", "{}");
        firstAnswer("listen");

        dead.set(true);
        // The recorder goes back to state 0 by itself once reads fail; the test only waits for
        // that.
        StandIn.idleUntil(() -> RecordManager.getInstance().getState() == 0);
        // Advancing the main looper 500 ms lets the listener run its next check and report the
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.idleUntil(() -> new ArrayList<>(web.scripts).contains(HydraPage.destroyScript("listen")));
        List<JSONObject> reports = answers("listen");
        // The listener's final report before its destroy script carries 60001.
        assertEquals(60001, reports.get(reports.size() - 1).getInt("code"));
    }
}
