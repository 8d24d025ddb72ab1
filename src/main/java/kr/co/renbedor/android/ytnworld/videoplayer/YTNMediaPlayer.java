/*
 * A compound view that inflates a layout holding a YTNVideoView, a loading overlay and a logo, and
 * attaches a YTNMediaController to the video. The internal mediaListener sits between the video
 * view or controller and the caller's listener. It applies zoom locally, stops playback on error
 * and hides the loading overlay once prepared, then forwards each event to the caller's listener
 * if one is set.
 */
package kr.co.renbedor.android.ytnworld.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.renbedor.android.ytnworld.R;
import kr.co.renbedor.android.ytnworld.WorldApp;

public class YTNMediaPlayer extends LinearLayout {
	public interface YTNMediaListener extends MediaPlayer.OnCompletionListener,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
			YTNMediaController.MediaCommandListener {
	}

	private YTNVideoView video = null;
	private LinearLayout loading = null;
	private ImageView logo = null;
	private ImageView aodBackground = null;
	private boolean voiceOnly = false;

	private YTNMediaListener listener = null;
	/**
	 * Registered in init as the video's completion, error and prepared listener and as the
	 * controller's command listener, so every event passes through here before reaching the
	 * outside listener.
	 */
	private YTNMediaListener mediaListener = new YTNMediaListener() {
		@Override
		public void OnCommand(int command, Bundle params) {
			switch (command) {
			case WorldApp.YTN_MEDIA_COMMAND_ZOOM: // resize media
				// The params are non-null here because the controller always builds a bundle for
				// zoom; other commands, such as close, pass null params straight through.
				boolean isZoomed = params.getBoolean("is_zoomed");
				video.adjustVideoSize(isZoomed);
				break;
			}

			if (listener != null) {
				listener.OnCommand(command, params);
			}

		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Playback is stopped before the outer listener sees the error; with no listener set,
			// false is returned.
			stop();

			return (listener != null ? listener.onError(mp, what, extra)
					: false);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// INVISIBLE hides the overlay but keeps its layout space.
			loading.setVisibility(View.INVISIBLE);

			if (listener != null) {
				listener.onPrepared(mp);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (listener != null) {
				listener.onCompletion(mp);
			}
		}
	};

	public YTNMediaPlayer(Context context) {
		super(context);
		init();
	}

	public YTNMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		try {
			inflate(getContext(), R.layout.ytn_media_player, this);
			video = (YTNVideoView) findViewById(R.id.media_player_videoview);
			video.setOnCompletionListener(mediaListener);
			video.setOnErrorListener(mediaListener);
			video.setOnPreparedListener(mediaListener);

			YTNMediaController mediaController = new YTNMediaController(
					getContext());
			mediaController.setCommnadListener(mediaListener);
			video.setMediaController(mediaController);

			loading = (LinearLayout) findViewById(R.id.media_player_loading);
			logo = (ImageView) findViewById(R.id.media_player_logo);
		} catch (Exception e) {

		}
	}

	public void play(Uri uri) {
		// The shorter overloads all start at position 0.
		play(uri, 0);
	}

	public void play(String url) {
		play(Uri.parse(url), 0);
	}

	public void play(String url, int pos) {
		play(Uri.parse(url), pos);
	}

	public void play(Uri uri, int pos) {
		// The position is passed to the video view before the URI is set.
		video.seekTo(pos);
		video.setVideoURI(uri);
	}

	public void stop() {
		video.stopPlayback();
	}

	public int getCurrentPosition() {
		return video.getCurrentPosition();
	}

	public boolean isPlaying() {
		return video.isPlaying();
	}

	public boolean isRTSP() {
		return video.isRTSP();
	}

	public void rotateVideo(float rotation) {
		video.rotateVideo(rotation);
	}

	public void setMediaListener(YTNMediaListener listener) {
		this.listener = listener;
	}

	public void setVoiceOnly(boolean voiceOnly)
	{
		this.voiceOnly = voiceOnly;
	}

	public void setLogoVisible(boolean visible)
	{
		// Checked because a failed init can leave the logo null; GONE also frees the logo's layout
		// space.
		if (logo != null) {
			logo.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
