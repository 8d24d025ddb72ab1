/*
 * Splash screen that makes sure the phone-state permission is granted on API 23 and above, then
 * plays a short animation and opens MainActivity. Every focus gain checks the permission again.
 * While it is missing, a dimmed notice popup leads to the system request, and a permanent denial
 * sends the user to the app's settings page. Once allowed, init() starts the intro a single time:
 * the spaceship fades in and drops, and its animation listener starts IntroAniTask. That task
 * posts frame numbers to mHandler, which swaps the alien and spaceship images on the main thread,
 * and when it ends it opens MainActivity and finishes this activity.
 */
package kr.co.renbedor.android.ytnworld;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.co.renbedor.android.ytnworld.common.RPreferences;

//--------------------------------------------------------------------------
//			: 인트로 화면 클래스
public class IntroActivity extends BaseActivity {
	/**
	 * Turned on when the drop animation ends; from then on mHandler alternates the spaceship
	 * between its two fire images.
	 */
	boolean mFire = false;
	// Set by the first init(), so a later focus gain or permission result starts no second intro.
	private boolean mStarted = false;

	ImageView mSpaceShip;
	ImageView mRedAlien;
	ImageView mBlueAlien;

	private PopupWindow mPopupWindow;
	private RPreferences rPreferences;

	private View popupView;
	private RelativeLayout intro_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		rPreferences = new RPreferences(this);
		mSpaceShip = (ImageView) findViewById(R.id.spaceship);
		mRedAlien	 = (ImageView) findViewById(R.id.red_alien);
		mBlueAlien = (ImageView) findViewById(R.id.blue_alien);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus gain, not only the first: the popup shows again while the permission
		// is denied, and the intro starts on return from the settings screen (init() runs it once).
		if(hasFocus) {
			if(Build.VERSION.SDK_INT >= 23) {
				// The first-notice flag forces the popup once even when the permission is already
				// granted; it is cleared the first time the popup is built.
				if(rPreferences.getFirstPermissionNotice() ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
					showPermissionPopup();
				} else {
					init();
				}
			} else {
				init();
			}
		}
	}

	private void showPermissionPopup() {
		if(Build.VERSION.SDK_INT >= 23) {
			// Built once and kept in mPopupWindow; later calls only dim the layout again and
			// reshow the same popup.
			if(mPopupWindow == null) {
				rPreferences.setFirstPermissionNotice(false);
				intro_layout = (RelativeLayout)findViewById(R.id.intro_layout);
				// The intro layout stays at half opacity while the popup is up and returns to full
				// opacity when confirm is pressed.
				intro_layout.setAlpha(0.5f);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				popupView = inflater.inflate(R.layout.permission_notice, (ViewGroup) findViewById(R.id.permission_layout));
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.setFocusable(false);
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
				ImageButton confirm = (ImageButton) popupView.findViewById(R.id.permission_btn);

				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						intro_layout.setAlpha(1.0f);
						// Request code P_READ_PHONE_STATE must match the case handled in
						// onRequestPermissionsResult.
						ActivityCompat.requestPermissions(IntroActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, WorldApp.P_READ_PHONE_STATE);
					}
				});
			} else {
				intro_layout.setAlpha(0.5f);
				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			}
		} else {
			// Below API 23 the permission is granted at install, so the intro starts directly.
			init();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case WorldApp.P_READ_PHONE_STATE:
				// An empty result array is treated the same as a denial.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					init();
				} else {
					// The rationale check is false once the user has chosen not to be asked again,
					// so the toast says the phone permission is required and the app's settings
					// page opens instead of the popup.
					if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
						showPermissionPopup();
					} else {
						Toast.makeText(this, "'전화'는 필수 접근권한입니다. [설정>권한]에서 해당권한을 활성화해주세요.", Toast.LENGTH_LONG).show();
						// The package: URI points the settings screen at this app's own details
						// page.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				}
				break;
		}
	}

	//--------------------------------------------------------------------------
	//			: 가시성 관련 호출 함수
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * With an empty body and no super call the back key is ignored, so the intro cannot be closed
	 * before MainActivity opens.
	 */
	@Override
	public void onBackPressed() {
	}

	//---------------------------------------------------------------------------------
	private void init() {
		if(mStarted)
			return;
		mStarted = true;
		AnimationIntro();
	}

	//---------------------------------------------------------------------------------
	// UFO 발사 및 ALIEN 출현
	//---------------------------------------------------------------------------------
	private void AnimationIntro() {
		// Both children run 1500 ms together with one shared interpolator, so the ship fades from
		// invisible to opaque while moving 600 pixels down.
		AnimationSet aSet = new AnimationSet(true);

		// ALPHA
		AlphaAnimation aAlpha = new AlphaAnimation(0.0f, 1.0f);
		aAlpha.setDuration(1500);
		aSet.addAnimation(aAlpha);

		// TRANSLATE
		TranslateAnimation aTrans = new TranslateAnimation(0, 0, 0, 600);
		aTrans.setDuration(1500);
		aSet.addAnimation(aTrans);

		// Fill-after keeps the ship at its dropped position instead of snapping back when the set
		// ends.
		aSet.setFillAfter(true);

		aSet.setAnimationListener(new SpaceShipAnimationListener());
		mSpaceShip.startAnimation(aSet);
	}

	//--------------------------------------------------------------------------
	//			: alien and spaceship animation frames
	Handler mHandler = new Handler() {
		// The handler is created with the activity on the main thread, so this runs there and may
		// touch views; msg.what is the frame counter posted by IntroAniTask.
		public void handleMessage(Message msg) {
			int aImg[] = {
				R.drawable.waving_hand_01, R.drawable.waving_hand_02,
				R.drawable.waving_hand_03, R.drawable.waving_hand_04,
				R.drawable.waving_hand_05, R.drawable.waving_hand_06,
				R.drawable.waving_hand_07, R.drawable.waving_hand_08,
			};
			int aCnt = msg.what;

			// IntroAniTask sends only 0 to 7; the subtraction would fold 8 to 15 back into the
			// eight-entry table.
			if (aCnt > 7)
				aCnt -= 8;

			mBlueAlien.setImageResource(aImg[aCnt]);

			switch(msg.what) {
			// The red alien's eye is closed only on frame 0, so it blinks once per eight-frame
			// cycle, about every 800 ms.
			case 0:
				mRedAlien.setImageResource(R.drawable.red_eye_close);
				break;
			default:
				mRedAlien.setImageResource(R.drawable.red_eye_open);
				break;
			}

			if(mFire) {
				// Even frames show fire-up and odd frames fire-down, so the flame flickers every
				// 100 ms.
				if(msg.what%2 == 0) {
					mSpaceShip.setImageResource(R.drawable.spaceship_fire_up);
				}
				else {
					mSpaceShip.setImageResource(R.drawable.spaceship_fire_down);
				}
			}
		}
	};

	//--------------------------------------------------------------------------
	//			: Intro 표시용 Thread 클래스
	private class IntroAniTask extends AsyncTask<Integer, Integer, Long> {
		/**
		 * Counts completed spans of more than one second; the loop ends when it reaches the count
		 * passed to execute().
		 */
		private int  mRoofOutIndex;
		private int  mCnt;
		private long mStart;
		private long mFinish;

		@Override
		protected Long doInBackground(Integer... param) {
			Long aRet = Long.valueOf(0);
			try {
				// With execute(3) each pass sleeps 100 ms, so about 11 passes go by before more
				// than 1000 ms have passed and the span count rises; three spans end the loop
				// after roughly 3.3 s.
				while (mRoofOutIndex < param[0]) {
					// count... (0 ~ 7)
					mHandler.sendEmptyMessage(mCnt);
					Thread.sleep(100);

					// update count (0 ~ 7)
					mCnt++;
					if (mCnt > 7) {
						mCnt = 0;
					}

					mFinish = System.currentTimeMillis();

					// 1초가 되면 실행..
					if ((mFinish - mStart) > 1000) {
						mRoofOutIndex++;
						// Restarting from mFinish makes each span measure its own time, so
						// overshoot is not carried into the next span.
						mStart = mFinish; // update!!!
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interruption ends the loop early with -1, but onPostExecute does not read the
				// result, so MainActivity still opens.
				aRet = Long.valueOf(-1);
			}
			return aRet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute runs on the UI thread before doInBackground, so the counters and start
			// time are set before the loop reads them.
			mRoofOutIndex = 0;
			mCnt            = 0;
			mStart           = System.currentTimeMillis();
		}

		@Override
		protected void onPostExecute(Long result) {
			Intent aIt;
			try {
				aIt = new Intent(mCtx, MainActivity.class);
				startActivity(aIt);
				// Finishing removes the intro, so back from MainActivity does not return here.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	//--------------------------------------------------------------------------
	//			: starts the frame task and enables the fire effect
	private class SpaceShipAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// The fire frames begin only after the ship has landed, while the task started at
			// animation start keeps running.
			mFire = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// AsyncTask.execute must be called from the UI thread; the argument 3 asks for three
			// spans of frames.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					IntroAniTask w = new IntroAniTask();
					w.execute(3);
				}
			});
		}
	}
}
