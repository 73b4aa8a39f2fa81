/*
 * Exercises the page's "VideoPlugin" play and close actions under Robolectric, where
 * OneMinuteVideo shadows VideoView so the player reports a 60000 ms duration without decoding
 * anything. setUp starts the local server, grants WRITE_EXTERNAL_STORAGE and opens the page.
 * videoOnPage looks for a VideoPlayView among the WebView's siblings, and that is how each test
 * tells whether the player covers the page. Play answers code 10000 at once but sends no destroy
 * script for its callback; close later sends play's final answer and destroy script along with its
 * own reply. The other tests cover a query string, a denied permission, an unsupported extension
 * and a missing URL.
 */
package com.iflytek.hydra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.iflytek.croods.video.VideoPlayView;
import com.iflytek.zhdj.StandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import hydra.iflytek.com.croods_cmpt_systemvideo.R;
import standin.StandInServer;

/**
 * "VideoPlugin" (SystemVideoPlugin): play puts a VideoPlayView over the page, playing a video the
 * stand-in server serves; the call stays running until the video closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {RecordingWebView.class, VideoPluginTest.OneMinuteVideo.class})
public class VideoPluginTest {

    /** No player decodes here: the video reports one minute, as a prepared player would. */
    @Implements(VideoView.class)
    public static class OneMinuteVideo extends ShadowVideoView {
        /**
         * Once the player is prepared, this duration drives the end-time label: 60000 ms is 60 s,
         * which shows as "01:00".
         */
        @Implementation
        @Override
        protected int getDuration() {
            return 60000;
        }
    }

    private StandInServer server;
    private HydraPage page;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // The permission is granted by default here. The Android 13 test denies it again to show
        // that play does not depend on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = new HydraPage();
    }

    @After
    public void tearDown() {
        page.close();
        server.stop();
    }

    // Only the direct children of the WebView's parent are searched. A null result means no player
    // covers the page, which several tests assert.
    private VideoPlayView videoOnPage() {
        ViewGroup root = (ViewGroup) page.webView.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof VideoPlayView) {
                return (VideoPlayView) child;
            }
        }
        return null;
    }

    @Test
    public void playShowsTheServedVideoOverThePageAndCloseEndsTheCall() throws Exception {
        // 64 KiB of zero bytes are served under a .mp4 name. The shadow means the content is never
        // decoded.
        String url = StandIn.serve(server, "lesson.mp4", new byte[64 * 1024]);
        List<String> scripts = page.call("VideoPlugin", "play", "v",
                "{\"videoUrl\":\"" + url + "\",\"videoName\":\"党课录像\",\"backName\":\"返回学习\"}");

        assertEquals(10000, HydraPage.result(scripts.get(0), "v").getInt("code"));
        // Play's callback stays open while the video shows, so its destroy script must not be sent
        // yet.
        assertFalse(scripts.contains(HydraPage.destroyScript("v")));
        VideoPlayView video = videoOnPage();
        assertNotNull(video);
        assertEquals("党课录像", ((TextView) video.findViewById(R.id.croods_vodka_name)).getText().toString());
        assertEquals("返回学习", ((TextView) video.findViewById(R.id.croods_vodka_close)).getText().toString());

        // The VideoView is expected to be the first child of the VideoPlayView.
        VideoView player = (VideoView) video.getChildAt(0);
        ShadowVideoView shadow = Shadow.extract(player);
        assertEquals(url, shadow.getVideoPath());
        // The player is already playing before any prepared event, so playback starts without
        // waiting for prepare.
        assertTrue(player.isPlaying());
        // Firing the prepared listener by hand sets the end-time label from the shadowed duration.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals("01:00", ((TextView) video.findViewById(R.id.croods_vodka_end)).getText().toString());
        // The cache fetches the whole file from the server alongside the player.
        SeekBar timeline = video.findViewById(R.id.croods_vodka_timeline);
        // Secondary progress of 100 is taken to mean the cache has fetched the whole file, and the
        // test waits for it.
        StandIn.idleUntil(() -> timeline.getSecondaryProgress() == 100);

        List<String> closed = page.call("VideoPlugin", "close", "c", "{}");

        // Close must both remove the view from the page and stop the player.
        assertNull(videoOnPage());
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        // The first script close produces is play's final answer for callback "v". Close's own
        // callback "c" gets code 10000 with an empty msg.
        assertEquals(10000, HydraPage.result(closed.get(0), "v").getInt("code"));
        assertTrue(closed.contains(HydraPage.destroyScript("v")));
        assertTrue(closed.contains(HydraPage.callbackScript("c", "{\"code\":10000,\"msg\":\"\"}")));
    }

    @Test
    public void anMp4UrlWithAQueryStringIsPlayed() throws Exception {
        // The query string follows the extension, so the format check must accept
        // "lesson.mp4?from=list". The player also receives the URL unchanged.
        String url = StandIn.serve(server, "lesson.mp4", new byte[1024]) + "?from=list";
        page.call("VideoPlugin", "play", "v", "{\"videoUrl\":\"" + url + "\"}");

        VideoPlayView video = videoOnPage();
        assertNotNull(video);
        ShadowVideoView shadow = Shadow.extract(video.getChildAt(0));
        assertEquals(url, shadow.getVideoPath());
    }

    @Test
    public void onAndroid13AndLaterAVideoPlaysWithoutTheStoragePermission() throws Exception {
        // from Android 13 on the write permission is never granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission was denied just above, and play must still answer 10000 and start
        // playing.
        String url = StandIn.serve(server, "lesson.mp4", new byte[1024]);
        List<String> scripts = page.call("VideoPlugin", "play", "v", "{\"videoUrl\":\"" + url + "\"}");

        assertEquals(10000, HydraPage.result(scripts.get(0), "v").getInt("code"));
        assertTrue(((VideoView) videoOnPage().getChildAt(0)).isPlaying());
    }

    @Test
    public void aVideoThatIsNeitherMp4Nor3gpIsRefused() throws Exception {
        // An .avi extension is outside the formats play accepts.
        String url = StandIn.serve(server, "lesson.avi", new byte[1024]);
        page.call("VideoPlugin", "play", "v", "{\"videoUrl\":\"" + url + "\"}");

        // The refusal is shown only as a toast, and no player view is added.
        assertEquals("视频格式不支持", ShadowToast.getTextOfLatestToast());
        assertNull(videoOnPage());
    }

    @Test
    public void playWithoutAUrlAnswers20004AndLeavesThePageUncovered() throws Exception {
        // Without videoUrl, play answers 20004 and adds no view, even though a videoName is given.
        List<String> scripts = page.call("VideoPlugin", "play", "v", "{\"videoName\":\"党课录像\"}");

        assertEquals(20004, HydraPage.result(scripts.get(0), "v").getInt("code"));
        assertNull(videoOnPage());
    }
}
