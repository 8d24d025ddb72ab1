/*
 * A title-less dialog that inflates the select_camera layout and looks up its close, image and
 * video buttons. It attaches no click handling itself. The class is package-private, so only code
 * in the ui package can wire up these buttons.
 */
package kr.co.renbedor.android.ytnworld.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageButton;

import kr.co.renbedor.android.ytnworld.R;

class CustomDialog_Camera extends Dialog
{
	ImageButton closeEvent = null;
	ImageButton loadImage = null;
	ImageButton loadVideo = null;

	public CustomDialog_Camera(Context context)
	{
		super(context);         
		// Window features must be requested before content is set; calling this after
		// setContentView throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.setContentView(R.layout.select_camera);	

		//UI에 관련한 부분은 this.setContentView(R.layout.select_camera); 이후에 작성해야한다.
		closeEvent = (ImageButton)this.findViewById(R.id._close_event);
		loadImage = (ImageButton)this.findViewById(R.id._loadimage);
		loadVideo = (ImageButton)this.findViewById(R.id._loadvideo);
	}
}
