/*
 * Starts FullVideoActivity with a path and a title, then checks through ShadowVideoView what the
 * player was given and how its controls respond. play builds that intent, and both tests read
 * views from the activity it returns. One test takes a file address through toggling, pause,
 * resume, reset and completion. The other plays a live address, which the activity signs before
 * passing it to the VideoView, and asks the stream server over HTTP whether it accepts the signed
 * address.
 */
package ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.torvenia.lizhi_square.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import view.MyMediaController2;

/** The full-screen player started by its Intent with `path` and `title`. */
@RunWith(RobolectricTestRunner.class)
public class FullVideoTest extends FoundTestSupport {

	private static FullVideoActivity play(String path) {
		return start(FullVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FullVideoActivity.class)
				.putExtra("path", path).putExtra("title", "航拍城市夜景"));
	}

	@Test
	public void playsThePathTogglesControlsAndClosesAtTheEnd() throws Exception {
		// A plain file path goes to the VideoView unchanged and starts playing at once.
		FullVideoActivity a = play("http://stream.example:8080/video/night_show.mp4");
		ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.videoview));
		assertEquals("航拍城市夜景", text(a.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("http://stream.example:8080/video/night_show.mp4", player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		View controls = a.findViewById(R.id.progress_layout), title = a.findViewById(R.id.title_layout);
		View layout = a.findViewById(R.id.video_layout);
		assertTrue(controls.isShown());
		// Taps on the video layout toggle the progress bar and the title bar together.
		layout.performClick();
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		layout.performClick();
		assertTrue(controls.isShown());
		assertEquals(View.VISIBLE, title.getVisibility());
		// shown by a tap, the controls hide again after five seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, controls.getVisibility());
		// paused by the controller and resumed by the button, the time runs on
		MyMediaController2 c = a.findViewById(R.id.mycontroller);
		VideoView video = a.findViewById(R.id.videoview);
		// With the controller paused and a duration of 130000 ms set, the play button resumes
		// playback, and a seek to 65000 ms shows 01:05.
		c.pause();
		player.setDuration(130000);
		a.findViewById(R.id.play_btn).performClick();
		video.seekTo(65000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01:05", text(c, R.id.nowtime_tv));
		// once stopped, the button loads the video again
		player.getOnPreparedListener().onPrepared(null);
		c.resetPlayer();
		a.findViewById(R.id.play_btn).performClick();
		// After the reset, the play button shows the progress bar while it loads the video again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressbar).getVisibility());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Completion stops the player and finishes the activity; idle runs any step posted to the
		// main looper.
		player.getOnCompletionListener().onCompletion(null);
		idle();
		assertTrue(a.isFinishing());
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
	}

	@Test
	public void livePathPlaysTheSignedStreamAddress() throws Exception {
		FullVideoActivity a = play("http://stream.example:8080/live/news_live");
		ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.videoview));
		// The path stays null until the activity has fetched its key, so the test waits for it.
		waitFor("the stream key", () -> player.getVideoPath() != null);
		assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
		String signed = player.getVideoPath();
		// The signed address is the given path followed by 32 uppercase hexadecimal characters.
		assertTrue(signed, signed.matches("http://stream.example:8080/live/news_live[0-9A-F]{32}"));
		// the stream server accepts the address the app signed with the key and ip it fetched
		assertEquals(200, ((HttpURLConnection) new URL(signed).openConnection()).getResponseCode());
		// the title bar's back button closes the player
		a.findViewById(R.id.backbtn).performClick();
		assertTrue(a.isFinishing());
	}
}
