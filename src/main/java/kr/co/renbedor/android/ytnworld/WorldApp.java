/*
 * Holds process-wide state for the app: onCreate publishes the single instance and its
 * preferences, and the public fields carry shared data such as live-broadcast lists, selected
 * positions and error text between screens. Push registration and removal go through C2DM service
 * intents that use that instance. A device identifier is resolved once from stored preferences,
 * telephony, Wi-Fi or ANDROID_ID, then cached, hashed with MD5 and placed into the gateway query
 * URL. Two helpers append multipart/form-data text and file parts to a caller's stream.
 */
package kr.co.renbedor.android.ytnworld;

import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.renbedor.android.ytnworld.common.Hash;
import kr.co.renbedor.android.ytnworld.common.RPreferences;

public class WorldApp extends Application {
	/* REQUEST_CODE 고유 값 설정 */
	public static final int P_READ_PHONE_STATE = 101;	// 전화 수신 허용 여부
	public static final int P_EXTERNAL_STORAGE = 102;
	public static final int REQ_CODE_SELECT_MEDIA_PUBLIC = 102;	// 공용 미디어 취재뉴스에 추가
	public static final int REQ_CODE_SELECT_MEDIA_PRIVATE = 103;	// 개인 미디어
	public static final int REQ_CODE_INPUT_REPORT_CONTENTS = 104;	// 취재 뉴스 등록
	
	public static final int REQ_CODE_LOAD_IMAGE				= 201;			// 갤러리에서 사진 업로드
	public static final int REQ_CODE_LOAD_VIDEO				= 202;			// 갤러리에서 동영상 업로드
	public static final int REQ_CODE_CAMERA_IMAGE			= 203;			// 카메라로 사진 촬영
	public static final int REQ_CODE_CAMERA_VIDEO			= 204;			// 동영상 녹화
	public static final int _LOAD_ 		= 205;		// 로드
	public static final int _CAMERA_ 	= 206;		// 촬영

	/* 제어 명령 확인을 위한 intent action */
	public static final String YTN_ACTION_STOP_RADIO		= "com.estsoft.android.ytn.YTN_ACTION_STOP_RADIO";
	public static final String YTN_ACTION_ERROR_C2DM		= "com.estsoft.android.ytn.YTN_ACTION_ERROR_C2DM";
	
	public static final int YTN_MEDIA_COMMAND_ZOOM			= 100;
	public static final int YTN_MEDIA_COMMAND_CLOSE			= 101;

	/**
	 * Placeholders are filled by getInfoURL in this order: request code, device hash, app version,
	 * model, device type, OS release, OS type.
	 */
	private static final String GATEWAY_URL = "https://gateway.example/smart/ip/?JC=%d&DN=%s&AV=%s&MD=%s&DKIND=%d&OSVER=%s&OSTYPE=%s";

	/**
	 * Stays null until onCreate runs, so the C2DM methods that build PendingIntents from it need
	 * the application to be created first.
	 */
	public static WorldApp instance = null;

	private RPreferences preferences;

	public static int YTN_NOTIFICATION_ID		= 1684;
	public static String YTN_NOTIFICATION_TAG	= "ytn_notification";

	public String gRegistration = null; // 푸쉬
	/**
	 * Set to true only when the runnable posted by registerC2DM runs, and cleared by
	 * unregisterC2DM or the setter.
	 */
	private boolean isRequestRegisterC2DM = false; // 푸쉬 타임 아웃 && 연결

	public String gEmergencyURL = ""; // 긴급속보

	public boolean gAppisLoad = false;
	public boolean gisLoadedPushReceive = false;
	public boolean gADOnAir = false;
	public String gErrCode = "";
	public String gErrMsg = "";
	public String gErrUrl = "";

	// * other Select Position
	public int gYTNCurrPos = 0;
	public int gSCICurrPos = 0;
	public int gWEACurrPos = 0;
	public int gDMBCurrPos = 0;
	public int gRDOCurrPos = 0;
	
	/** 전국 동시 생중계 리스트 */
	public ArrayList<String> gLiveHomeDataUrl = new ArrayList<String>();
	/** 전국 동시 생중계 상단 */
	public ArrayList<String> gLiveInfoHead = new ArrayList<String>();
	/** 전국 동시 생중계 상세정보 리스트 */
	public ArrayList<String> gYTNLiveInfo = new ArrayList<String>();
	/** 전국 동시 생중계 상세정보 리스트 */
	public ArrayList<String> gSCILiveInfo = new ArrayList<String>();
	/** 전국 동시 생중계 상세정보 리스트 */
	public ArrayList<String> gWEALiveInfo = new ArrayList<String>();
	/** 전국 동시 생중계 상세정보 리스트 */
	public ArrayList<String> gDMBLiveInfo = new ArrayList<String>();
	/** 전국 동시 생중계 상세정보 리스트 */
	public ArrayList<String> gRDOLiveInfo = new ArrayList<String>();
	/** 전국 동시 생중계 리스트 중 아이템 포지션 값 */
	public int gLiveChannelIndex = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// getInfoURL reads this field, so it must be created here before any URL is built.
		this.preferences = new RPreferences(this);

		Log.i("worldapp", "d id : " + getDeviceId(this));
	}

	public boolean isRequestRegisterC2DM() {
		return isRequestRegisterC2DM;
	}

	public void setRequestRegisterC2DM(boolean isRequestRegisterC2DM) {
		this.isRequestRegisterC2DM = isRequestRegisterC2DM;
	}
	
	/**
	 * C2DM 해지
	 */
	public void unregisterC2DM() {
		// The flag is cleared synchronously, before the unregister request is even sent.
		isRequestRegisterC2DM = false;
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		// Service intents must be explicit from Android 5 on; the registration service lives here.
		unregIntent.setPackage("com.google.android.gsf");
		// The PendingIntent is built from the application instance with request code 0 and no
		// flags.
		unregIntent.putExtra("app",
				PendingIntent.getBroadcast(instance, 0, new Intent(), 0));
		startService(unregIntent);
	} // unregisterC2DM()
	
	/**
	 * C2DM 등록
	 */
	public void registerC2DM() {
		// The Handler is bound to the calling thread's Looper, so that thread must have one, and
		// the flag becomes true only when the posted runnable runs, not when this method returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				isRequestRegisterC2DM = true;
				Intent registrationIntent = new Intent(
						"com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");

				registrationIntent.putExtra("app",
						PendingIntent.getBroadcast(instance, 0, new Intent(),
								0));
				registrationIntent.putExtra("sender", "pushsender@mail.example");
				startService(registrationIntent);
			}
		}); // handler.post
	} // registerC2DM()

	/**
	 * 앱 버전 정보 중 버전을 리턴합니다.
	 * 
	 * @param context
	 * @return 버전 정보
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup throws NameNotFoundException, so callers may receive
		// null.
		String versionName = null;

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	private static String getMacaddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String result = wifiInfo.getMacAddress();
		// Falls back to the BSSID when no MAC is reported, then strips colons, e.g.
		// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; if both are null, replace throws.
		if( result == null || result.length() <= 0) {
			result = wifiInfo.getBSSID();
		}
		result = result.replace(":", "");
		return result;
	}

	private static String getDeviceId(Context context) {
		RPreferences pref = new RPreferences(context);
		String result = pref.getDeviceId();
		// Order of sources: stored value, telephony device ID, Wi-Fi MAC or BSSID, then
		// ANDROID_ID, each tried only when the previous one is null or empty.
		if(result == null || result.length() <= 0) {
			try {
				TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				result = telManager.getDeviceId();
				
				if (result == null || result.length() <= 0) {
					result = getMacaddress(context);
				}
			} catch (Exception e) {
				// Any exception, such as a missing phone permission or the null case in
				// getMacaddress, leaves result unchanged so the ANDROID_ID step still runs.
				e.printStackTrace();
			}
			if(result == null || result.length() <= 0) {
				result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// Cached so later calls return the same ID without querying hardware again.
			pref.setDeviceId(result);
		}
			
		return result;
	}

	/**
	 * The ID is upper-cased before hashing, so "ab12" and "AB12" give the same hex digest; a null
	 * ID makes toUpperCase throw, and the exception is rethrown to the caller.
	 */
	private static String getDeviceHashId(Context context) throws Exception {
		String result = null;

		try {
			/* 디바이스 ID 조회 */
			String deviceId = getDeviceId( context );

			/* 디바이스 MD5 생성 */
			String deviceIdMD5 = Hash
					.convertToHex(Hash.MD5(deviceId.toUpperCase()));

			result = deviceIdMD5;
		} catch (Exception e) {
			throw e;
		}

		return result;
	}

	public String getInfoURL(int code) {
		if (preferences.isPushEnable()) {

		}
		String deviceId = "";
		try {
			// On failure the device field falls back to the empty string instead of aborting URL
			// creation.
			deviceId = getDeviceHashId(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Spaces are removed from the model, e.g. "SM G900" becomes "SMG900"; device type is fixed
		// at 1 and OS type at "And".
		return String.format(GATEWAY_URL, code, deviceId,
				getVersionName(this), Build.MODEL.replaceAll(" ", "") /* device name */,
				1 /* device type */, Build.VERSION.RELEASE, "And" /* os type is android */
				);
	} // getInfoURL()
	
	/**
	 * Returned unshown; because it is not cancelable, only code can dismiss it.
	 */
	public static ProgressDialog createWaitDialog(Context context, String msg) {
		ProgressDialog res = new ProgressDialog(context);
		res.setTitle(R.string.msg_wait);
		res.setMessage(msg);
		res.setCancelable(false);
		res.setIndeterminate(true);
		return res;
	}
	
	/**
	 * Writes one part: boundary line, disposition, text/plain type, blank line, value, CRLF; the
	 * closing "--boundary--" is not written here, and the stream is returned so calls can be
	 * chained.
	 */
	public DataOutputStream putPostTextData(DataOutputStream dos, String dataName, String dataValue, String boundary)
	{	
		String lineEnd = "\r\n";
		String twoHyphens = "--";
	    String boundary_2 =  boundary;
	    
		try {
			dos.writeBytes(twoHyphens + boundary_2 + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + dataName + "\"" + lineEnd);
			dos.writeBytes("Content-Type: text/plain" + lineEnd);
			dos.writeBytes(lineEnd);
			// writeBytes keeps only the low byte of each char, so the header strings must be
			// ASCII, while getBytes encodes the value with the platform default charset and keeps
			// non-ASCII text.
			dos.write(dataValue.getBytes());
			dos.writeBytes(lineEnd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dos;
	}

	/**
	 * The filename sent is the full path given, and the part has no Content-Type header.
	 */
	public DataOutputStream putPostFileData(DataOutputStream dos, String dataName, String filePath, String boundary)
	{		
		String lineEnd = "\r\n";
		String twoHyphens = "--";
	    String boundary_2 =  boundary;

		try {
			File file = null;
			
		    int copyByte = 0;
		    int maxBufferSize = 1024 * 1024;
		    
			// Opened before the part header, so a missing file adds no part without its data.
			file = new File(filePath);
			FileInputStream fileInputStream = new FileInputStream(file);

			dos.writeBytes(twoHyphens + boundary_2 + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"" + dataName + "\";filename=\"");
			dos.write(filePath.getBytes());
			dos.writeBytes("\"" + lineEnd);
			dos.writeBytes(lineEnd);
			
			BufferedInputStream bin = new BufferedInputStream(fileInputStream);
			// Buffer is min(available, 1 MiB): a 300 KB file is read in one pass, a 5 MB file in 1
			// MiB chunks.
			int bytesAvailable = fileInputStream.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			
			// an empty buffer makes read() return 0, so stop on anything but data
			while( (copyByte = bin.read(buffer, 0 , bufferSize)) > 0 )
			{
				dos.write(buffer, 0, copyByte);
			}
			
			dos.flush();
			fileInputStream.close();
			
			// The trailing CRLF ends the part after its raw bytes.
			dos.writeBytes(lineEnd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dos;
	}
}
