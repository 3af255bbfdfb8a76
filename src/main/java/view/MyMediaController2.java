/*
 * A LinearLayout that inflates a control bar (play button, seek bar, elapsed and total time
 * labels, loading spinner, full-screen toggle) and drives a VideoView handed in later through
 * setSurface_view. setSurface_view must run before play, start or any button press, because those
 * paths dereference surface_view. While playing, a runnable reposts itself on the handler every
 * second to refresh the seek bar and time labels; pause(), stop(), resetPlayer() and completion
 * remove it. The isCompletion flag decides whether the play button resumes the loaded video or
 * loads playUrl again through play(String).
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvenia.lizhi_square.R;

import java.util.Locale;

import valrelin.util.constant;

import util.FunctionUtil;

public class MyMediaController2 extends LinearLayout {
	public View fullscreen_tv;
	public View progressbar;
	public View progress_layout;
	public View loading;
	/**
	 * Static, so one value is shared by every instance; it is set true when the toggle switches to
	 * landscape and false in init and on the way back.
	 */
	public static boolean fullScreen;
	/**
	 * Duration in milliseconds, used to turn seek bar progress on its 0 to 1000 scale back into a
	 * position.
	 */
	long mDuration;
	/**
	 * mDragging is true while the user holds the seek bar thumb, so setProgress leaves the bar
	 * alone and the timer does not fight the drag.
	 */
	boolean mDragging, isShowFullScreen;
	/**
	 * Always true here, so dragging the thumb seeks the player at once.
	 */
	private boolean mInstantSeeking = true;
	private VideoView surface_view;
	private TextView totaltime_tv;
	private TextView nowtime_tv;
	private SeekBar mediacontroller_seekbar;
	private ImageView play_btn;
	private String playUrl;

	/**
	 * True when nothing is loaded (at start, after completion, stop or resetPlayer); the play
	 * button then calls play(playUrl) instead of start().
	 */
	private boolean isCompletion;
	private Context context;
	public OnPlayListener playListener;
	public OnCompleteListener completeListener;
	public OnStartListener startListener;
	public OnScreenChangeListener screenChangeListener;
	/**
	 * Message 0 fills mDuration from the player only while it is still 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (0 == mDuration) {
						mDuration = surface_view.getDuration();
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Each run refreshes progress and reposts itself after 1000 ms, making a loop that lasts until
	 * removeCallbacks; callers remove it before posting so only one loop runs.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setProgress();
			handler.postDelayed(runnable, 1000);
		}
	};
	public MyMediaController2(Context context) {
		super(context);
		init(context);
	}

	public MyMediaController2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    int statusBarHeight;
	/**
	 * The context is cast to Activity here and in the full-screen handler, so this view must be
	 * built with an Activity context; statusBarHeight is taken from the top of the visible display
	 * frame.
	 */
	public void init(final Context context) {
		isCompletion = true;
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
         statusBarHeight = frame.top;
		fullScreen = false;
		this.context = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		View root = inflate.inflate(R.layout.mycontraller_layout, null);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		progressbar = root.findViewById(R.id.progressbar);
		progress_layout = root.findViewById(R.id.progress_layout);
		loading = root.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		fullscreen_tv = root.findViewById(R.id.fullscreen_tv);

		mediacontroller_seekbar = (SeekBar) root
				.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) root.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) root.findViewById(R.id.totaltime_tv);
		mediacontroller_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mDragging = false;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mDragging = true;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromuser) {
						if (fromuser) {
							// Progress is per mille of the duration: with mDuration 200000 ms and
							// progress 250 the new position is 50000 ms, shown as 00:50.
							long newposition = (mDuration * progress) / 1000L;
							String time = generateTime(newposition);

							if (mInstantSeeking) {
								surface_view.seekTo((int) newposition);
							}
							if (nowtime_tv != null) {
								nowtime_tv.setText(time);
							}
						}
					}
				});

		play_btn = (ImageView) root.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three cases: pause a playing video, reload playUrl after completion or stop, or
				// resume a paused one and restart the refresh loop.
				if (surface_view.isPlaying()) {
					surface_view.pause();
					changePlayImage(true);

				} else if (isCompletion) {
					play(playUrl);
				} else {
					surface_view.start();
					changePlayImage(false);
					handler.removeCallbacks(runnable);
					handler.post(runnable);

				}
			}

		});
		fullscreen_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// True while the screen is portrait, so a press switches to landscape full screen;
				// the listener receives that same value, true meaning landscape.
				boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

				if (isFullScreen) {
					showParentActivityBar(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					fullScreen = true;
					((Activity) context).getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					((Activity) context)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					changeSize(surface_view, true);
				} else {
					showParentActivityBar(View.SYSTEM_UI_FLAG_VISIBLE);
					fullScreen = false;
					((Activity) context).getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					changeSize(surface_view, false);
					((Activity) context)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				if (screenChangeListener != null) {
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}

		});
	}

	public void showController(boolean show) {
		progress_layout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showParentActivityBar(int flag) {
	}

	private void changePlayImage(boolean isPause) {
		play_btn.setBackgroundResource(isPause ? R.drawable.btn_play
				: R.drawable.btn_pause);
	}

	private void changeSize(View view, boolean isLandScape) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();

		// In landscape, or when the full-screen button is hidden (the player is then always full
		// screen), the view takes the screen's width and height swapped. Otherwise it is a third of
		// phoneheight less 18 dp tall and phonewidth wide.
		if (isLandScape || !isShowFullScreen) {
			lp.height = constant.phonewidth;
			lp.width = constant.phoneheight;
		} else {
			lp.height = constant.phoneheight / 3 - FunctionUtil.dip2px(context, 18.0F);
			lp.width = constant.phonewidth;

		}

		view.setLayoutParams(lp);
	}

	/**
	 * Hooks completion, error and prepared callbacks onto the given VideoView and shows the
	 * full-screen button only when isShowFullScreen is true.
	 */
	public void setSurface_view(VideoView surface_view, boolean isShowFullScreen) {
		this.surface_view = surface_view;
		this.isShowFullScreen = isShowFullScreen;
		fullscreen_tv.setVisibility(isShowFullScreen ? View.VISIBLE : View.GONE);
		surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Marks playback finished, stops the refresh loop, shows the total time as
				// elapsed, then rewinds and stops the player so the next press reloads playUrl.
				isCompletion = true;
				handler.removeCallbacks(runnable);
				if (nowtime_tv != null && mDuration > 0) {
					nowtime_tv.setText(generateTime(mDuration));
				}
				progressbar.setVisibility(View.GONE);
				changePlayImage(true);
				surface_view.seekTo(0);
				surface_view.stopPlayback();
				if (completeListener!=null) completeListener.onCompletion();
			}
		});
		surface_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false reports the error as unhandled, leaving the VideoView's own
				// error handling in place.
				return false;
			}
		});
		surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Hides the spinner that play() showed while the source loads.
				progressbar.setVisibility(View.GONE);
				if (startListener != null) {
					startListener.onStart();
				}
			}
		});

	}

	public void resetPlayer() {
		handler.removeCallbacks(runnable);
		// -1 is the same value the field starts with before any indexed play call.
		position = -1;
		surface_view.stopPlayback();
		changePlayImage(true);
		// A stopped player has to load playUrl again on the next press of the play button.
		isCompletion = true;
	}

	/**
	 * Maps the current position to the 0 to 1000 scale: 30000 ms of 120000 ms gives 250, and 40
	 * percent buffered gives secondary progress 400; it returns the position, or 0 when there is
	 * no view or a drag is in progress.
	 */
	private long setProgress() {
		long position = 0;
		if (surface_view == null || mDragging) {
			return position;
		}
		position = surface_view.getCurrentPosition();
		int duration = surface_view.getDuration();
		if (mediacontroller_seekbar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mediacontroller_seekbar.setProgress((int) pos);
			}
			int percent = surface_view.getBufferPercentage();
			mediacontroller_seekbar.setSecondaryProgress(percent * 10);
		}

		// Overwritten on each tick, so seek computations follow the duration the player reports.
		mDuration = duration;

		if (totaltime_tv != null) {
			totaltime_tv.setText(generateTime(mDuration));
		}
		if (nowtime_tv != null) {
			// Keeps the elapsed label from passing the total time.
			if (position > mDuration)
				position = mDuration;
			nowtime_tv.setText(generateTime(position));
		}

		return position;
	}

	/**
	 * Formats milliseconds as mm:ss, adding hours only when nonzero: 125000 gives 02:05 and
	 * 3725000 gives 01:02:05.
	 */
	private static String generateTime(long position) {
		int totalSeconds = (int) (position / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
				minutes, seconds) : String.format(Locale.US,
				"%02d:%02d", minutes, seconds);
	}

	/**
	 * Index stored by the four-argument play and reset to -1 by resetPlayer.
	 */
	int position=-1;
	public void play(View touchView, int position,String playUrl, boolean isPlay) {
		this.position = position;
		play(playUrl);
	}

	/**
	 * Sets the source, shows the spinner until onPrepared, starts playback and clears
	 * isCompletion; the first refresh comes after 1500 ms, then every second.
	 */
	public void play(String playUrl) {
		this.playUrl = playUrl;
		setVisibility(View.VISIBLE);
		changeSize(surface_view, false);
		changePlayImage(false);
		progressbar.setVisibility(View.VISIBLE);
		surface_view.setVideoPath(playUrl);
		surface_view.requestFocus();
		surface_view.start();
		isCompletion = false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1500);
	}

	/**
	 * 开始执行
	 */
	public void start() {
		changePlayImage(false);
		surface_view.start();
		isCompletion = false;
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	/**
	 * 暂停它
	 */
	public void pause() {
		changePlayImage(true);
		surface_view.pause();
		handler.removeCallbacks(runnable);
	}

	/**
	 * 重新开始它
	 */
	public void restart() {
		// Acts only when the player is not already playing, so repeated calls do not restart the
		// loop.
		if (!surface_view.isPlaying()) {
			changePlayImage(false);
			surface_view.start();
			isCompletion = false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}

	}

	/**
	 * Removes the loop first and posts it again only when resuming, so a pause leaves no refresh
	 * running.
	 */
	public void pauseOrStart() {
		handler.removeCallbacks(runnable);
		if (surface_view.isPlaying()) {
			surface_view.pause();
			changePlayImage(true);
		} else {
			changePlayImage(false);
			surface_view.start();
			isCompletion = false;
			handler.post(runnable);
		}
	}

	/**
	 * Setting isCompletion makes the next play button press reload playUrl instead of resuming the
	 * stopped player.
	 */
	public void stop() {
		changePlayImage(true);
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
		isCompletion = true;
	}

	public interface OnPlayListener {
		public void onPlay(View touchView, int position,String playUrl, boolean isPlay);
	}

	public interface OnStartListener {
		public void onStart();
	}

	public interface OnScreenChangeListener {
		/**
		 * Receives true when the toggle is switching to landscape full screen, false when
		 * returning to portrait.
		 */
		public void onScreenChange(boolean larndScape);
	}
	public interface OnCompleteListener {
		public void onCompletion();
	}

}
