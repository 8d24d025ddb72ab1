/*
 * Extends the standard media controller with a popup strip at the top of the window holding close,
 * skip and resize buttons and a volume bar. The strip is shown and dismissed together with the
 * standard controls. Close, skip and resize presses are turned into numeric commands for a
 * MediaCommandListener, and the volume bar is kept in step with the music stream.
 */
package kr.co.renbedor.android.ytnworld.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import kr.co.renbedor.android.ytnworld.MainActivity;
import kr.co.renbedor.android.ytnworld.R;
import kr.co.renbedor.android.ytnworld.WorldApp;

public class YTNMediaController extends MediaController implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public interface MediaCommandListener {
		void OnCommand(int command, Bundle params);
	}

	private PopupWindow topController = null;
	private Button close = null;
	private Button skip = null;
	/**
	 * While true, show() brings up only the standard controls and not the top strip.
	 */
	public boolean skipTimeOn = false;
	private ImageButton resize = null;
	private SeekBar volume = null;
	private AudioManager audioMgr = null;

	/**
	 * The resize button flips this value; its new state is what each zoom command reports.
	 */
	private boolean isZoomed = false;
	private MediaCommandListener commnadListener = null;

	public YTNMediaController(Context context) {
		super(context);
		init();
	}

	public YTNMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YTNMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
		init();
	}

	private void init() {
		try {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.ytn_top_media_controller,
					null);

			// Full width and content height; the strip is placed at the top-left of the window in
			// showTopController.
			topController = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			close = (Button) view
					.findViewById(R.id.top_media_controller_close);
			skip = (Button) view.findViewById(R.id.top_media_controller_skip);
			resize = (ImageButton) view
					.findViewById(R.id.top_media_controller_resize);
			volume = (SeekBar) view
					.findViewById(R.id.top_media_controller_volume_seekbar);

			close.setOnClickListener(this);
			skip.setOnClickListener(this);
			resize.setOnClickListener(this);
			volume.setOnSeekBarChangeListener(this);

			audioMgr = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
			int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int cur = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

			// The bar's range matches the music stream's range, so each progress step is one
			// volume step.
			volume.setMax(max);
			volume.setProgress(cur);

			isZoomed = false;
			changeResizeIcon();

		} catch (Exception e) {
			// A failure here leaves later views or the audio manager null; every method that uses
			// them catches its own exception, so the controller keeps working without the strip.
			e.printStackTrace();
			Log.i("========init Error================", e.getMessage());
		}
	}

	@Override
	public void hide() {
		try {
			super.hide();
			// Both calls share one try, so if super.hide() throws, the strip stays on screen.
			topController.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			super.show();
			showTopController();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show(int timeout) {
		try {
			super.show(timeout);
			showTopController();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTopController() {
		try {
			// If the strip is already showing, showAtLocation throws, and the catch below leaves
			// it in place.
			if (getRootView() != null && skipTimeOn == false) {
				close.setVisibility(View.VISIBLE);
				// The skip button is hidden each time the strip appears; the code here never makes
				// it visible.
				skip.setVisibility(View.INVISIBLE);
				topController
						.showAtLocation(getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.top_media_controller_close:
			case R.id.top_media_controller_skip:
				// Close and skip behave the same: both clear the activity's static playing flag
				// before sending the close command.
				MainActivity.isPlaying = false;
				onCloseMedia();
				break;
			case R.id.top_media_controller_resize:
				onResizeMedia();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onResizeMedia() {
		try {
			// The icon is flipped even with no listener set, so it always matches isZoomed. For
			// example, the first press sends is_zoomed = true.
			isZoomed = !isZoomed;
			changeResizeIcon();

			if (commnadListener != null) {
				Bundle params = new Bundle();
				params.putBoolean("is_zoomed", isZoomed);

				// 100: resize media
				commnadListener.OnCommand(WorldApp.YTN_MEDIA_COMMAND_ZOOM, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onCloseMedia() {
		try {
			if (commnadListener != null) {
				// 101: close media
				commnadListener.OnCommand(WorldApp.YTN_MEDIA_COMMAND_CLOSE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeResizeIcon() {
		try {
			// Zoomed shows the fit_video selector and unzoomed shows fit_screen.
			resize.setImageResource(isZoomed ? R.drawable.fit_video_selector
					: R.drawable.fit_screen_selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCommnadListener(MediaCommandListener commnadListener) {
		this.commnadListener = commnadListener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// This also runs for programmatic setProgress calls, such as the one in onKeyUp, which
			// write back the volume the stream already has. Flag 0 shows no system volume panel.
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys change the stream outside this bar, so the bar is re-read from the stream
		// after the key is released, before normal key handling continues.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				int cur = audioMgr
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				volume.setProgress(cur);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	private TSkipTimeTD mSkipTimeTD = null;
	private THandler mHandler = null;

	@SuppressLint("HandlerLeak")
	class THandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Message code 0 shows the controller again on this handler's thread; any other code
			// is ignored.
			switch (msg.what) {
			case 0:
				show();
				break;
			}
		}
	}

	private final class TSkipTimeTD extends Thread {
		@Override
		public void run() {
		}
	}
}
