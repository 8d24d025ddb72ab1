package kr.co.renbedor.android.ytnworld.qplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class qTexturePlayer extends TextureView implements TextureView.SurfaceTextureListener {
	private MediaPlayer m_player = null;
	public OnSurfaceCallback m_onSetSurface;
	private Surface m_surface;

	public qTexturePlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Listens to its own texture so the player's surface is bound as soon as the texture
		// becomes available.
		setSurfaceTextureListener(this);
	}

	public qTexturePlayer(Context context, MediaPlayer mp) {
		this(context, null, 0);
		m_player = mp;
	}

	public qTexturePlayer(Context context, AttributeSet attrs, MediaPlayer mp) {
		this(context, attrs, 0);
		m_player = mp;
	}

	public interface OnSurfaceCallback {
		public abstract void OnSetSurface(Surface surface);
	}

	public void setSurface(OnSurfaceCallback call)
	{
		m_onSetSurface = call;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {

		m_surface = new Surface( surfaceTexture );
		// The player must be given (to a constructor or setPlayer) before the texture is available.
		// Otherwise this throws, and no callback fires.
		m_player.setSurface(m_surface);
		if (m_onSetSurface != null) {
			// The callback gets the same Surface that was already handed to the player.
			m_onSetSurface.OnSetSurface(m_surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The Surface made for this texture goes with it, and returning true lets TextureView
		// release the SurfaceTexture. A new texture gets a new Surface.
		if (m_surface != null) m_surface.release();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public void setPlayer(MediaPlayer mp)
	{
		m_player = mp;
	}
}
