/*
 * A SurfaceView that attaches a MediaPlayer to its surface when the surface is created. setPlayer
 * must be called before that moment, because surfaceCreated is the only place the display is
 * attached.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class qSurfacePlayer extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer m_player = null;

	public qSurfacePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public qSurfacePlayer(Context context) {
		this(context, null, 0);
	}

	public qSurfacePlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// With no player set, this throws and the empty catch drops it, so no display is
			// attached and a later setPlayer does not attach it either.
			m_player.setDisplay(holder);
		} catch (Exception e) {

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void setPlayer(MediaPlayer mp)
	{
		m_player = mp;
	}
}
