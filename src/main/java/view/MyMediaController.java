/*
 * Plays one video at a time inside a list by moving a shared VideoView container, parentView, over
 * the row being played. It also provides play/pause, a seek bar, time labels and a fullscreen
 * toggle. Callers first pass the container, VideoView and list to setSurface_view, then call play
 * with the row view, its list position and the URL. setVideoPosition keeps the overlay aligned
 * with that row as the list scrolls, and resetPlayer hides the overlay once the row leaves the
 * screen. A runnable on the handler refreshes progress and times each second, and each start path
 * removes it before posting again, so only one refresh loop runs. isCompletion marks that no media
 * is loaded, so the play button reloads playUrl instead of resuming.
 */
package view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import application.MyApplication;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.util.Locale;

import valrelin.util.constant;

import ui.found.FoundedFragement;

import util.Utils;

/**
 * Needs an Activity context: init already casts it to Activity to read the window's status bar
 * height.
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class MyMediaController extends LinearLayout {
	Context context;

	VideoView surface_view;
	private String playUrl;
	private View progress_layout;
	View fullscreen_tv;
	// With mInstantSeeking true, dragging the seek bar seeks at once. isCompletion is true while
	// nothing is loaded, both at start and after completion or stop.
	private boolean mInstantSeeking = true, isCompletion;
	SeekBar mediacontroller_seekbar;
	View progressbar, loading, parentView = null;
	ImageView play_btn;
	TextView nowtime_tv, totaltime_tv;
	// Total length in milliseconds, 0 until setProgress first reads it. Seek bar values are
	// treated as thousandths of this length.
	long mDuration;
	// True while the user holds the seek thumb, so setProgress does not pull the thumb away from
	// the finger.
	boolean mDragging;
	// The list row the overlay is aligned with; null when no row is playing.
	View currentItem;
	int phoneheight, phonewidth, statusBarHeight;
	// Static, so it is shared by all instances. onScroll checks it to leave the overlay alone in
	// fullscreen.
	public static boolean fullScreen;
	public OnScreenChangeListener screenChangeListener;
	// Selects which Y offset formula setVideoPosition uses.
	private boolean isHasTop;
	public OnPlayListener playListener;

	public MyMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyMediaController(Context context) {
		super(context);
		init(context);
	}

	public void init(final Context context) {
		this.context = context;
		// Starting as true makes the first press of the play button load playUrl.
		isCompletion = true;
		getStatusBarSize();
		fullScreen = false;
		View view = LayoutInflater.from(context).inflate(
				R.layout.mycontraller_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		progress_layout = view.findViewById(R.id.progress_layout);
		progressbar = view.findViewById(R.id.progressbar);
		mediacontroller_seekbar = (SeekBar) view
				.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);
		loading = view.findViewById(R.id.loading);
		mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
					boolean fromUser) {
				if (fromUser) {
					// Maps thousandths to milliseconds: with mDuration 200000 and progress 250,
					// newposition is 50000 and the label shows 00:50.
					long newposition = (mDuration * progress) / 1000;
					String time = generateTime(newposition);
					if (mInstantSeeking)
						surface_view.seekTo((int) newposition);
					if (nowtime_tv != null)
						nowtime_tv.setText(time);
				}
			}
		});

		play_btn = (ImageView) view.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three outcomes: pause if playing, reload playUrl if nothing is loaded, otherwise
				// resume and restart the refresh loop.
				if (surface_view.isPlaying()) {
					surface_view.pause();
					changePlayImage(true);
				} else {
					if (isCompletion)
						play(playUrl);
					else {
						surface_view.start();
						changePlayImage(false);
						// Removing before posting keeps a second refresh loop from running
						// alongside an existing one.
						handler.removeCallbacks(runnable);
						handler.post(runnable);
					}
				}
			}
		});

		fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
		fullscreen_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Despite its name, isFullScreen is true while the screen is in portrait, so a tap
				// from portrait goes to landscape. The listener therefore receives true when
				// switching to landscape.
				boolean isFullScreen = context.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				if (isFullScreen) {
					changeScreenToLandscape();
					fullscreen_tv
							.setBackgroundResource(R.drawable.btn_normalscreen);
				} else {
					changeScreenToPortrait();
					fullscreen_tv.setBackgroundResource(R.drawable.btn_fullscreen);
				}
				if(screenChangeListener != null)
					screenChangeListener.onScreenChange(isFullScreen);
			}
		});
	}

	
	// Forces portrait and restores the button icon without calling screenChangeListener.
	public void resetScreen(){
		changeScreenToPortrait();
		fullscreen_tv.setBackgroundResource(R.drawable.btn_fullscreen);
	}
	
	@SuppressLint("NewApi")
	private void changeScreenToLandscape() {
		showParentActivityBar(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		fullScreen = true;
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Moves the container to the top-left corner before making it fill the screen, since in
		// portrait it sits offset over a row.
		parentView.setX(0);
		parentView.setY(0);
		changeSize(parentView, true);
		changeSize(surface_view, true);
	}

	private void changeScreenToPortrait() {
		showParentActivityBar(View.SYSTEM_UI_FLAG_VISIBLE);
		fullScreen = false;
		((Activity) context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Portrait sizes come from the stored constant.phoneheight and constant.phonewidth, not
		// from measuring the layout.
		changeSize(parentView, false);
		changeSize(surface_view, false);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void getStatusBarSize(){
		Rect frame = new Rect();   
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   
		statusBarHeight = frame.top;
	}

	@SuppressLint("NewApi")
	private void showParentActivityBar(int flag) {
	}

	private void changePlayImage(boolean isPause) {
		play_btn.setBackgroundResource(isPause ? R.drawable.btn_play
				: R.drawable.btn_pause);
	}

	private void changeSize(View view, boolean isLandscape) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (isLandscape) {
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;
		} else {
			// Height is a third of constant.phoneheight less Utils.dip2px of 25: with phoneheight
			// 1920, 640 less that amount. Width is the full phone width.
			lp.height = constant.phoneheight / 3 - Utils.dip2px(context, 25);
			lp.width = constant.phonewidth;
		}
		view.setLayoutParams(lp);
	}

	protected void getScreenSize() {
		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		phoneheight = display.getHeight();
		phonewidth = display.getWidth();
	}

	// Must be called before play, start, pause or resetPlayer, since all of them use surface_view
	// and parentView.
	public void setSurface_view(View parentView, VideoView surface_view,
			PullToRefreshListView lv, boolean isHasTop) {
		this.isHasTop = isHasTop;
		this.parentView = parentView;
		this.surface_view = surface_view;
		// Tapping the video area toggles the control bar, through clickListener.
		parentView.setOnClickListener(clickListener);
		surface_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Marks the media as unloaded, so the next press of the play button reloads
				// playUrl. It also stops the refresh loop and shows the final time.
				isCompletion = true;
				handler.removeCallbacks(runnable);

				if (nowtime_tv != null && mDuration > 0)
					nowtime_tv.setText(generateTime(mDuration));
				progressbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);// 进度条图标消失
				changePlayImage(true); // 按钮图标变为播放图标
				surface_view.seekTo(0); // 播放位置为0
				surface_view.stopPlayback(); // 回复初始状态
				if(completeListener != null)
					completeListener.onCompletion();
				boolean isFullScreen = context.getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				if (isFullScreen)
					changeScreenToPortrait();
			}
		});

		surface_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false leaves the error unhandled here, so VideoView's own error
				// handling runs.
				return false;
			}
		});

		surface_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备完成时，进度条和加载图标消失
				progressbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);// 进度条图标消失
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// In fullscreen the overlay covers the screen, so list scrolling neither moves it
				// nor stops playback.
				if (fullScreen) {
					return;
				}

				// The row counts as visible when list index position + 1 falls in
				// [firstVisibleItem, firstVisibleItem + visibleItemCount). For example, with
				// position 3, first visible 2 and count 5, index 4 lies in 2..6, so the overlay
				// follows the row. Once the row scrolls out, playback is reset.
				if (firstVisibleItem <= position + 1
						&& (firstVisibleItem + visibleItemCount > position + 1)) {
					if (currentItem != null) {
						if (!parentView.isShown())
							parentView.setVisibility(View.VISIBLE);
						setVideoPosition();
					}
				} else
					resetPlayer();
			}
		});
		// Pulling the refresh header moves rows without calling onScroll, so the overlay is
		// realigned here while it is shown.
		lv.onPullViewScrollListener = new PullToRefreshBase.OnPullViewScrollListener() {

			@Override
			public void onPullViewScroll() {
				if (parentView.isShown()) {
					setVideoPosition();
				}
			}
		};
	}

	public void resetPlayer() {
		handler.removeCallbacks(runnable);
		// Setting position to -1 and currentItem to null keeps later scroll callbacks from showing
		// or moving the overlay again.
		position = -1;
		surface_view.stopPlayback();
		changePlayImage(true);
		currentItem = null;
		parentView.setVisibility(View.GONE);
		boolean isFullScreen = context.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isFullScreen)
			changeScreenToPortrait();
	}

	@SuppressLint("DefaultLocale")
	private void setVideoPosition() {
		if (currentItem != null) {
			int[] location = new int[2];
			// Screen coordinates are taken, so the Y offsets below subtract whatever lies above
			// the list on screen.
			currentItem.getLocationOnScreen(location);
			parentView.setX(location[0]);
			if (isHasTop) {
				getStatusBarSize();
				// With a top bar, the Y offset subtracts FoundedFragement.topHeight, the status
				// bar height and dip2px of 10. The status bar is measured again first.
				parentView.setY(location[1] - FoundedFragement.topHeight - statusBarHeight - Utils.dip2px(context, 10));
			} else {
				// Without a top bar, the offset depends on the device manufacturer string. One
				// branch also requires constant.phoneheight of at least 1920.
				if (MyApplication.manufacturer.toLowerCase().equals("samsung"))
					parentView.setY(location[1] - Utils.dip2px(context, 25));
				else if (MyApplication.manufacturer.toLowerCase().equals("bbk"))
					parentView.setY(location[1] - Utils.dip2px(context, 20));
				else if (MyApplication.manufacturer.toLowerCase().equals(
						"xiaomi")
						&& constant.phoneheight >= 1920)
					parentView.setY(location[1] - Utils.dip2px(context, 20));
				else
					parentView.setY(location[1] - Utils.dip2px(context, 25));
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Fills in mDuration only while it is still 0; messages with any other what value
				// are ignored.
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

	Runnable runnable = new Runnable() {
		public void run() {
			setProgress();
			// Reschedules itself every 1000 ms until one of the methods that call removeCallbacks
			// stops it.
			handler.postDelayed(runnable, 1000);
		}
	};

	private long setProgress() {
		// Returning early while dragging leaves the thumb where the user holds it.
		if (surface_view == null || mDragging)
			return 0;
		long position = surface_view.getCurrentPosition();
		int duration = surface_view.getDuration();
		if (mediacontroller_seekbar != null) {
			if (duration > 0) {
				// For example, position 45000 and duration 180000 give 250. Secondary progress
				// uses the same 0–1000 scale, so 40% buffered becomes 400.
				long pos = 1000 * position / duration;
				mediacontroller_seekbar.setProgress((int) pos);
			}
			int percent = surface_view.getBufferPercentage();
			mediacontroller_seekbar.setSecondaryProgress(percent * 10);
		}
		// Refreshed on every tick so the seek listener converts progress against the current
		// length.
		mDuration = duration;
		if (totaltime_tv != null) {
			totaltime_tv.setText(generateTime(mDuration));
		}
		if (nowtime_tv != null) {
			// Clamped so the elapsed time never shows more than the total.
			if (position > mDuration)
				position = mDuration;
			nowtime_tv.setText(generateTime(position));
		}
		return position;
	}

	private static String generateTime(long position) {
		// Truncates to whole seconds and shows hours only from one hour up: 3725000 ms gives
		// 01:02:05 and 65000 ms gives 01:05. Locale.US keeps the digits ASCII.
		int totalSeconds = (int) (position / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
				minutes, seconds) : String.format(Locale.US,
				"%02d:%02d", minutes, seconds);
	}

	public void play(View currentItemView, int position, String playUrl, boolean isPlay) {
		// The row and position are stored before setVideoPosition, which places the overlay over
		// currentItem before loading starts.
		currentItem = currentItemView;
		this.position = position;
		setVideoPosition();
		play(playUrl);
	}
	// List position of the playing row, or -1 when none is playing.
	int position = -1;

	public void play(String playUrl) {
		this.playUrl = playUrl;
		setVisibility(View.VISIBLE);
		// Sizes follow the current orientation, so a play started in landscape fills the screen.
		boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		fullscreen_tv
				.setBackgroundResource(isFullScreen ? R.drawable.btn_normalscreen
						: R.drawable.btn_fullscreen);
		changeSize(parentView, isFullScreen);
		changeSize(surface_view, isFullScreen);
		changePlayImage(false);
		parentView.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);// 进度条图标显示
		surface_view.setVideoPath(playUrl);
		surface_view.requestFocus();
		// The prepared listener hides the loading views once the media is ready.
		surface_view.start();
		isCompletion = false;
		handler.removeCallbacks(runnable);
		// The first refresh runs after 1500 ms, and later ones every 1000 ms.
		handler.postDelayed(runnable, 1500);
	}

	public void start() {
		changePlayImage(false);
		surface_view.start();
		isCompletion = false;
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	public void pause() {
		changePlayImage(true);
		surface_view.pause();
		handler.removeCallbacks(runnable);
	}

	public void restart() {
		// Unlike start, this does nothing while already playing.
		if (!surface_view.isPlaying()) {
			changePlayImage(false);
			surface_view.start();
			isCompletion = false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	public void pauseOrStart() {
		// Removing first means a pause leaves no loop running and a start posts exactly one.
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

	public void stop() {
		changePlayImage(true);
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
		// A stopped player has to load playUrl again on the next press of the play button.
		isCompletion = true;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (progress_layout.isShown()) {
				progress_layout.setVisibility(View.GONE);
			} else {
				progress_layout.setVisibility(View.VISIBLE);
			}
		}
	};
	// Called from onCompletion after playback has been stopped and rewound.
	public OnCompleteListener completeListener;
	public interface OnPlayListener{
		void onPlay(View view, int position, String playUrl, boolean isComplete);
	}
	
	public interface OnCompleteListener{
		void onCompletion();
	}
	
	public interface OnScreenChangeListener{
		/**
		 * Receives true when the fullscreen button switches to landscape and false when it returns
		 * to portrait.
		 */
		void onScreenChange(boolean isLandscape);
	}
}
