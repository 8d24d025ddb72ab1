/*
 * Runs a screen for writing a news report with one photo or video attached, a country picked from
 * a list grouped by continent, and two consent toggles, then posts it all as a multipart form.
 * onCreate binds the views, fills in the user's details from the intent and starts GetNationTask,
 * which fills the continent and country maps that the picker adapter reads. Attaching goes from a
 * permission check to showSelectMediaDialog, selectMedia, onActivityResult, isAvailableMedia and
 * updateFileInfo, which fills uploadFilePath and uploadFileMimeType. upload then starts
 * UploadRunnable on its own thread; it reads those fields and the form, posts them, parses the XML
 * reply and signals uploadFinishHandler, which shows the result and closes the screen.
 */
package kr.co.renbedor.android.ytnworld.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import kr.co.renbedor.android.ytnworld.BaseActivity;
import kr.co.renbedor.android.ytnworld.MainActivity;
import kr.co.renbedor.android.ytnworld.R;
import kr.co.renbedor.android.ytnworld.Utils;
import kr.co.renbedor.android.ytnworld.WorldApp;
import kr.co.renbedor.android.ytnworld.adapter.NationListAdapter;
import kr.co.renbedor.android.ytnworld.xmlParser.GetNationParser;
import kr.co.renbedor.android.ytnworld.xmlParser.Requestor;

import org.xmlpull.v1.XmlPullParser;

public class ForeignNewsWriteActivity extends BaseActivity {

    // Controls
    private ImageView mThumbnail;
    /**
     * Bound once in onCreate; mUseAgreeTxt and mPrivateAgreeTxt also scroll inside the page
     * through mTouchListener.
     */
    private TextView mPicType, mPicFileSize, mNation, mPrivateAgreeTxt, mUseAgreeTxt;
    private ImageView mRegistButton, mNationChoice, mPrivateAgreeOn, mPrivateAgreeOff, mUseAgreeOn, mUseAgreeOff;
    private EditText mTitle, mContents , mName, mEmail;
    private LinearLayout mRegistLayout;

    private View mView;

    private RelativeLayout nationListLayout;
    private ExpandableListView nationList;

    /**
     * Consent flags flipped by the on and off images; the register click will not call upload
     * unless both are true.
     */
    private boolean mIsUseAgree = false;
    private boolean mIsPrivateAgree = false;
    /**
     * Taken from intent extras in onCreate; any of them may be null. mUserNation also seeds
     * mNationCode, and it labels mNation when a fetched entry carries the same code.
     */
    private String mUserID, mUserName, mUserMail, mUserNation;
    /**
     * Replaced by the parser that the finished GetNationTask returns.
     */
    private GetNationParser mNationParser = new GetNationParser();
    /**
     * Flat list read in groups of three: index i with i % 3 == 0 is a country code, i % 3 == 1 the
     * country name, and i % 3 == 2 its continent code.
     */
    private ArrayList<String> mNationInfo;
    /**
     * Country code sent as wNATION. It starts as mUserNation, is replaced by a picker choice, and
     * upload refuses to run while it is null or empty.
     */
    private String mNationCode;

    /**
     * Continent codes in the order they arrive. A code is added only when it differs from the last
     * one added, so a continent that comes back after another continent is added a second time.
     */
    private ArrayList<String> contArr = new ArrayList<String>();//대륙언어 str
    /**
     * Continent code to display label; nationArr is keyed by these labels, not by the codes.
     */
    private HashMap<String, String> contEngToKorArr = new HashMap<String, String>();
    /**
     * Country names for CONT01 to CONT07, one list each, filled in reply order by matching the
     * continent code in the triple.
     */
    private ArrayList<String> cont01NationArr = new ArrayList<String>();
    private ArrayList<String> cont02NationArr = new ArrayList<String>();
    private ArrayList<String> cont03NationArr = new ArrayList<String>();
    private ArrayList<String> cont04NationArr = new ArrayList<String>();
    private ArrayList<String> cont05NationArr = new ArrayList<String>();
    private ArrayList<String> cont06NationArr = new ArrayList<String>();
    private ArrayList<String> cont07NationArr = new ArrayList<String>();
    /**
     * Continent label to list of names, read by NationListAdapter. It pairs the k-th entry of
     * contArr with the list for CONT0(k+1), so the names sit under the right label only when
     * contArr holds CONT01 to CONT07 in that order.
     */
    private HashMap<String, ArrayList<String>> nationArr = new HashMap<String, ArrayList<String>>();//국가언어 str

    /**
     * Country name to country code. A name that appears twice keeps the code of its last row.
     */
    private HashMap<String, String> nationCodeArr = new HashMap<String, String>();//국가코드

    /**
     * A new dialog is built each time showSelectMediaDialog runs; the click handlers close it
     * through this field.
     */
    private CustomDialog_Camera dialog_camera = null;

    /**
     * The chosen media item. selectMedia sets it for a camera photo, onActivityResult takes it
     * from the result otherwise, and updateFileInfo parses its last path segment as the media id.
     */
    private Uri uploadDataUri = null;
    /**
     * Lets the register click go on. It is set when the size check passes and cleared when
     * updateFileInfo finds no path or type, or when handling a result throws.
     */
    private boolean ChoiceFileExist = false;

    /**
     * Filled by updateFileInfo on the main thread and read by UploadRunnable on the upload thread;
     * the path may be swapped for a rotated JPEG copy.
     */
    private String uploadFileMimeType = null;
    private String uploadFilePath = null;
    private String uploadFileName = null;
    /**
     * The request code from the last media choice; it stays as it was if the kind matches neither
     * load nor camera.
     */
    private int mFileType;
    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes, compared against the MediaStore SIZE column.
     */
    private long uploadLimit = 300 * 1024 * 1024;

    /**
     * Filled from the report_contents extra when the contents-input request returns RESULT_OK.
     */
    private String reportContents = null;

    /**
     * Built once in onCreate so upload can show it and uploadFinishHandler can dismiss it.
     */
    private ProgressDialog waitDialog = null;

    /**
     * A new pair is made for each upload. The finish handler reads the code and message from
     * uploadRunnable, not from the Message it receives.
     */
    private UploadRunnable uploadRunnable = null;
    private Thread uploadThread = null;

    // Text area Touch Event
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the contents box and the two consent texts stop the parent from taking the
            // drag. Returning false leaves the event to the view itself, so it still scrolls and
            // takes focus.
            switch( v.getId() ) {
                case R.id.write_contents:
                case R.id.write_use_agree_txt :
                case R.id.write_private_agree_txt:
                    v.getParent().requestDisallowInterceptTouchEvent(true); // 내용 텍스트뷰만 스크롤하게 하여 화면 전체 스크롤 막음

                    // Masking removes the pointer index bits, so the compare against ACTION_UP
                    // only looks at the action kind.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false); // 손가락을 다 떼면 텍스트뷰는 그대로 알고 화면 전체 스크롤 가능하게
                            break;
                    }

                    break;
                default :
                    break;
            }
            return false;
        }
    };

    /**
     * Binds the views, fills in and locks the known user fields, sets up continent labels and
     * starts the country fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_news_write);

        mView = new View(this);

        mThumbnail = (ImageView)findViewById(R.id.write_pic_thumb);

        mPicType = (TextView)findViewById(R.id.write_type);
        mPicFileSize = (TextView)findViewById(R.id.write_volume);
        mNation = (TextView)findViewById(R.id.write_nation);
        mNationChoice = (ImageView)findViewById(R.id.write_nation_choice);
        mTitle = (EditText)findViewById(R.id.write_title);
        mContents = (EditText)findViewById(R.id.write_contents);
        mName = (EditText)findViewById(R.id.write_name);
        mEmail = (EditText)findViewById(R.id.write_email);
        mUseAgreeOn = (ImageView)findViewById(R.id.write_use_agree_on);
        mUseAgreeOff = (ImageView)findViewById(R.id.write_use_agree_off);
        mPrivateAgreeOn = (ImageView)findViewById(R.id.write_private_agree_on);
        mPrivateAgreeOff = (ImageView)findViewById(R.id.write_private_agree_off);
        mUseAgreeTxt = (TextView)findViewById(R.id.write_use_agree_txt);
        mPrivateAgreeTxt = (TextView)findViewById(R.id.write_private_agree_txt);
        mRegistButton = (ImageView)findViewById(R.id.write_report_regist);
        mRegistLayout = (LinearLayout)findViewById(R.id.report_regist_layout);

        mContents.setOnTouchListener(mTouchListener);

        mUseAgreeTxt.setOnTouchListener(mTouchListener);
        mUseAgreeTxt.setMovementMethod(new ScrollingMovementMethod());

        mPrivateAgreeTxt.setOnTouchListener(mTouchListener);
        mPrivateAgreeTxt.setMovementMethod(new ScrollingMovementMethod());

        nationListLayout = (RelativeLayout)findViewById(R.id.nationListLayout);
        nationList = (ExpandableListView)findViewById(R.id.nationListView);

        // Get 사용자 정보
        Intent intent = getIntent();
        mUserID = intent.getStringExtra("mUserID");
        mUserName = intent.getStringExtra("mUserName");
        mUserMail = intent.getStringExtra("mUserMail");
        mUserNation = intent.getStringExtra("mUserNation");
        mNationCode = mUserNation;

        // The name from the intent is shown and cannot be focused by touch; an empty or missing
        // name leaves the field editable. Email works the same way below.
        if(!TextUtils.isEmpty(mUserName)){
            mName.setText(mUserName);
            mName.setFocusableInTouchMode(false);//클릭해도 포커스 x
        }

        if(!TextUtils.isEmpty(mUserMail)){
            mEmail.setText(mUserMail);
            mEmail.setFocusableInTouchMode(false);
        }
        // A user who already has a nation does not see the reporter-registration row.
        if(!TextUtils.isEmpty(mUserNation)) {
            mRegistLayout.setVisibility(View.GONE);
        }

        // Continent code to label table. nationArr is keyed by these labels, so a code the reply
        // uses that is missing here would map to a null key.
        contEngToKorArr.put("CONT01", "아시아");
        contEngToKorArr.put("CONT02", "북미");
        contEngToKorArr.put("CONT03", "유럽");
        contEngToKorArr.put("CONT04", "오세아니아");
        contEngToKorArr.put("CONT05", "남미");
        contEngToKorArr.put("CONT06", "중동");
        contEngToKorArr.put("CONT07", "아프리카");

        // onCreate already runs on the main thread, so runOnUiThread runs this at once, and the
        // AsyncTask is started from the main thread as it must be.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetNationTask nTask = new GetNationTask();
                nTask.execute((Void[]) null);
            }
        });

        // The wait dialog is made here, ahead of any upload, using the waiting text from
        // resources.
        waitDialog = WorldApp.createWaitDialog(this, getResources().getString(R.string.info_report_waiting));
    }

    @Override
    public void onBackPressed() {
        // While the country overlay is open, Back only hides the overlay; otherwise it closes the
        // screen.
        if(nationListLayout.getVisibility() == View.VISIBLE) { //국가 리스트 창이 떠있을 때 뒤로가기 누르면 리스트 창만 닫음
            nationListLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Routes clicks by view id: close, country picker, load or shoot media, the two consent
     * toggles, register, and open reporter registration.
     */
    public void onClickButton(View v) {
        switch ( v.getId() ) {
            case R.id.write_close :
                finish();
                break;
            case R.id.write_nation_choice:
                // The adapter is rebuilt on every open from the lists as they are now, so the list
                // is empty until GetNationTask has filled them.
                nationList = (ExpandableListView)findViewById(R.id.nationListView);

                nationList.setAdapter(new NationListAdapter(this, contArr, nationArr, nationCodeArr));
                nationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        //children(하위메뉴)의 groupPosition 이 parent(메인메뉴)의 parentPosition과 같다되게 하기. (상위 - 하위 메뉴 관계 설정)
                        String menu = nationArr.get(contEngToKorArr.get(contArr.get(groupPosition))).get(childPosition); //하위 메뉴 일때
                        // The name comes from group position to continent code in contArr, then to
                        // its label, then to that label's list in nationArr, then to the child
                        // position.
                        mNation.setText(menu);
                        mNation.setTextColor(Color.BLACK);
                        // The shown name is mapped back to its code; a name that is not in
                        // nationCodeArr leaves mNationCode null.
                        mNationCode = nationCodeArr.get(menu);
                        nationListLayout.setVisibility(View.GONE);

                        // Returning false leaves the click to the list's default handling after
                        // the overlay is hidden.
                        return false;
                    }
                });
                nationListLayout.setVisibility(View.VISIBLE);
                    break;
            case R.id.write_pic_load: //사진, 동영상 불러오기
                // On API 23 and up storage access is a runtime permission; below that it is
                // granted at install, so the dialog opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                   int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionResult == PackageManager.PERMISSION_DENIED) {
                        // The request code comes back unchanged in onRequestPermissionsResult,
                        // which passes it to showSelectMediaDialog as the kind, so it must stay
                        // _LOAD_ here and _CAMERA_ below.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WorldApp._LOAD_);
                    } else {
                        showSelectMediaDialog(WorldApp._LOAD_);
                    }
                } else {
                    showSelectMediaDialog(WorldApp._LOAD_);
                }
                    break;
            case R.id.write_pic_shoot:
                    if (Build.VERSION.SDK_INT >= 23) {
                        int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionResult == PackageManager.PERMISSION_DENIED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WorldApp._CAMERA_);
                        } else {
                            showSelectMediaDialog(WorldApp._CAMERA_);
                        }
                    } else {
                        showSelectMediaDialog(WorldApp._CAMERA_);
                    }
                    break;
            // The off image stays visible; the on image is shown only while the flag is true.
            // Clicking either image flips the flag, so two clicks bring it back.
            case R.id.write_use_agree_on:
            case R.id.write_use_agree_off:
                    mUseAgreeOn.setVisibility(View.VISIBLE);
                    mUseAgreeOff.setVisibility(View.VISIBLE);
                    mIsUseAgree = !mIsUseAgree;

                    if(!mIsUseAgree) {
                        mUseAgreeOn.setVisibility(View.INVISIBLE);
                    }
                    break;
            case R.id.write_private_agree_on:
            case R.id.write_private_agree_off:
                    mPrivateAgreeOn.setVisibility(View.VISIBLE);
                    mPrivateAgreeOff.setVisibility(View.VISIBLE);
                    mIsPrivateAgree = !mIsPrivateAgree;
                    if(!mIsPrivateAgree) {
                        mPrivateAgreeOn.setVisibility(View.INVISIBLE);
                    }
                    break;
            // Checks run in a fixed order (attachment, use consent, privacy consent), and only the
            // first failure shows a toast. upload then checks the text fields and the country.
            case R.id.write_regist: //등록

                if(!ChoiceFileExist){
                    Toast.makeText(ForeignNewsWriteActivity.this, "첨부 파일이 없습니다.", Toast.LENGTH_LONG).show();
                    break;
                }else if(!mIsUseAgree){
                    Toast.makeText(ForeignNewsWriteActivity.this, "콘텐츠 활용에 동의하셔야 합니다.", Toast.LENGTH_LONG).show();
                    break;
                }else if(!mIsPrivateAgree){
                    Toast.makeText(ForeignNewsWriteActivity.this, "개인정보보호를 위한 이용자 동의에 동의하셔야 합니다.", Toast.LENGTH_LONG).show();
                    break;
                }

                upload();
                    break;
            // Opens MainActivity with a goFinishWrite extra that holds a page address.
            case R.id.write_report_regist:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("goFinishWrite", "https://m.news-portal.example/reporter/index.php");
                startActivity(intent);
                   break;

            default: break;
        }
    }

    // 사진 동영상 선택 dialog 보여주기 (kind: 205 불러오기, 206 촬영)
    private void showSelectMediaDialog(final int kind) {
        // 사진 첨부 다이얼로그 표시
        dialog_camera = new CustomDialog_Camera(ForeignNewsWriteActivity.this);
        dialog_camera.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing without a choice leaves mFileType and the current attachment as they were.
        dialog_camera.closeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_camera.dismiss();
            }
        });
        // kind picks the load or camera variant; the image and video buttons then set one of the
        // four request codes that onActivityResult handles.
        dialog_camera.loadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kind == WorldApp._LOAD_) {
                    mFileType = WorldApp.REQ_CODE_LOAD_IMAGE;
                } else if (kind == WorldApp._CAMERA_) {
                    mFileType = WorldApp.REQ_CODE_CAMERA_IMAGE;
                }
                dialog_camera.dismiss();
                selectMedia(mFileType);
            }
        });
        dialog_camera.loadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kind == WorldApp._LOAD_) {
                    mFileType = WorldApp.REQ_CODE_LOAD_VIDEO;
                } else if (kind == WorldApp._CAMERA_) {
                    mFileType = WorldApp.REQ_CODE_CAMERA_VIDEO;
                }
                dialog_camera.dismiss();
                selectMedia(mFileType);
            }
        });
        dialog_camera.show();
    }

    // 사진 동영상 불러오기
    private void selectMedia(int cmd) {
        // Clearing the URI first means a cancelled pick cannot leave the earlier media in place.
        Intent intent = null;

        uploadDataUri = null;

        if (cmd == WorldApp.REQ_CODE_LOAD_IMAGE) {
            // Opens the gallery filtered by the type given.
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        } else if (cmd == WorldApp.REQ_CODE_LOAD_VIDEO) {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
        } else if (cmd == WorldApp.REQ_CODE_CAMERA_IMAGE) {
            // For a photo, an empty MediaStore row with an image/jpeg type is made first, and its
            // URI is handed to the camera as EXTRA_OUTPUT.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the photo to this new media item and returns no data URI.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uploadDataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadDataUri);
        } else if (cmd == WorldApp.REQ_CODE_CAMERA_VIDEO) {
            // A video capture returns its URI in the result data, where onActivityResult reads it.
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        // The request code is the command itself, so onActivityResult can tell which of the four
        // cases came back.
        startActivityForResult(intent, cmd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            switch(requestCode) {
                case WorldApp.REQ_CODE_LOAD_IMAGE :
                case WorldApp.REQ_CODE_LOAD_VIDEO :
                case WorldApp.REQ_CODE_CAMERA_IMAGE :
                case WorldApp.REQ_CODE_CAMERA_VIDEO :
                    // A cancelled pick or capture delivers null data; the exception is caught
                    // below and ChoiceFileExist becomes false. A photo taken keeps the item that
                    // selectMedia gave the camera.
                    if (requestCode != WorldApp.REQ_CODE_CAMERA_IMAGE || resultCode != RESULT_OK)
                        uploadDataUri = data.getData();
                    // Only an item that passes the size query counts as attached. The info update
                    // is posted so it runs after this callback returns.
                    if (isAvailableMedia(uploadDataUri)) { //파일사이즈 300MB 넘는지 안넘는지 체크
                        ChoiceFileExist = true;
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateFileInfo(); //섬네일, 미디어 파일 타입(image or vide), 미디어 사이즈... set
                            }
                        });
                    } else {
                        Handler handler = new Handler();
                        // The over-limit toast waits 100 ms. With the default limit the template
                        // gets 314,572,800 / 1024 / 1024 = 300.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String uploadTemplate = getResources().getString(R.string.info_upload_limit_template);
                                String msg = String.format(uploadTemplate, uploadLimit / 1024 / 1024);
                                Toast.makeText(ForeignNewsWriteActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, 100);
                    }
                    break;

                // A report text returned from another screen is stored only on RESULT_OK.
                case WorldApp.REQ_CODE_INPUT_REPORT_CONTENTS :
                    if(resultCode == RESULT_OK)
                        reportContents = data.getStringExtra("report_contents");
                    break;

                default : break;
            }
        } catch(Exception e) {
            // Any failure here, such as null data from a cancel, marks the attachment as missing.
            ChoiceFileExist = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since one permission is asked for. The request
        // code is the _LOAD_ or _CAMERA_ kind that was passed with the request.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            showSelectMediaDialog(requestCode);
        } else {
            // 사용자가 권한 요청을 거절한 경우...
            Toast.makeText(this, "사진/동영상 첨부를 위해 저장공간 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    //넘어온 미디어 파일의 용량 체크 하기
    private boolean isAvailableMedia(Uri uri) {
        // Queries DATA and SIZE but only SIZE decides. It returns true when size <= uploadLimit,
        // so 314,572,800 bytes passes and one byte more fails. A null cursor, no row, or any
        // exception gives false.
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            long imageSize = 0;
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getString(0);
                imageSize = cursor.getLong(1); // bytes
                cursor.close();
                return imageSize <= uploadLimit; //이미지 사이즈가 uploadLimit 보다 작으면 true
            }
        } catch(Exception e) {}
        return false; //이미지 사이즈가 uploadLimit 보다 크면 false
    }

    /**
     * Resets the three upload fields, reads path, display name, MIME type and size from the chosen
     * item, then shows a thumbnail and a type and size line.
     */
    private void updateFileInfo() {

        uploadFilePath = null;
        uploadFileName = null;
        uploadFileMimeType = null;

        long fileSize = 0;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE};

        try {

            Cursor cursor = getContentResolver().query(uploadDataUri, projection, null, null, null);
            if( cursor != null && cursor.moveToFirst() ) {
                uploadFilePath = cursor.getString(0);
                uploadFileName = cursor.getString(1);
                uploadFileMimeType = cursor.getString(2);
                fileSize = cursor.getLong(3);
                cursor.close();
            }
            // Without a path and a type there is nothing to send.
            ChoiceFileExist = uploadFilePath != null && uploadFileMimeType != null;

            // A null path makes the File constructor throw; the catch at the end swallows it and
            // the thumbnail and labels stay as they were.
            File file = new File(uploadFilePath);
            //파일생성 날짜와 시간 String 으로 변환
            Date mDate = new Date(file.lastModified());
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            // Calendar.MONTH counts from zero, hence the +1; each part after the year is padded to
            // two digits.
            String datetime =
                    cal.get(Calendar.YEAR) + "." +
                            String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "." +
                            String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)) + " " +
                            String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" +
                            String.format("%02d", cal.get(Calendar.MINUTE));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Set to false so the thumbnail call returns pixels, not just bounds.
            options.inJustDecodeBounds = false;
            Bitmap bmp = null;
            String infoTemplate = null, info = null;
            // The MIME type is tested by substring, so any type containing image takes this
            // branch.
            if(uploadFileMimeType.contains("image")) {
                //회전 정보 가져오기
                ExifInterface exif = new ExifInterface(uploadFilePath);
                // The MediaStore id is parsed from the last segment of uploadDataUri, so the URI
                // must end in a numeric id.
                bmp = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), ContentUris.parseId(uploadDataUri),MediaStore.Images.Thumbnails.MICRO_KIND, options);
                //회전 체크
                if ("6".equals(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                    Bitmap rotate_bmp = null;
                    // The full image is decoded, rotated and saved as report_flie.jpg in .World,
                    // so each rotated photo overwrites the one before it. Running out of memory is
                    // caught at the end.
                    rotate_bmp = BitmapFactory.decodeFile(uploadFilePath);
                    Matrix mt = new Matrix();
                    mt.setRotate(90);
                    Bitmap rotate_resizeBitmap = Bitmap.createBitmap(rotate_bmp, 0, 0, rotate_bmp.getWidth(), rotate_bmp.getHeight(), mt, false);
                    String tmp_file_name = saveBitmaptoJpeg(rotate_resizeBitmap, ".World", "report_flie");
                    // Sent unrotated when the rotated copy could not be written.
                    if (tmp_file_name != null) uploadFilePath = tmp_file_name;
                    //썸네일 회전
                    bmp = GetRotatedBitmap(bmp, 90);
                }else {
                    // Scaled to the thumbnail view's current size; a width or height of zero makes
                    // createScaledBitmap throw, and the catch below swallows it.
                    bmp = Bitmap.createScaledBitmap(bmp, mThumbnail.getWidth(), mThumbnail.getHeight(), false);
                }
                infoTemplate = getResources().getString(R.string.report_contents_image_template);
                info = Utils.covertSizeToString(fileSize);
            }
            else if(uploadFileMimeType.contains("video")) {
                //썸네일 불러오기
                bmp = ThumbnailUtils.createVideoThumbnail(uploadFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                // Videos get a micro thumbnail taken from the file path and use the movie label
                // template.
                infoTemplate = getResources().getString(R.string.report_contents_movie_template);
                info = Utils.covertSizeToString(fileSize);
            }
            else {
                // Neither image nor video: a toast is posted and the method returns before the
                // thumbnail and labels are touched.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ForeignNewsWriteActivity.this, getResources().getString(R.string.info_report_contents_invalidate), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Each label gets a leading space before the template or size text.
            mThumbnail.setImageBitmap(bmp);
            mPicType.setText(" " + infoTemplate);
            mPicFileSize.setText(" " + info);
        } catch(Exception | OutOfMemoryError ex) {}
    }

    /**
     * Runs on the main thread. It checks trimmed title, name, email and the country code in that
     * order and stops at the first one missing. The contents field is not required.
     */
    private void upload() {

        String title = mTitle.getText().toString().trim();
        String name = mName.getText().toString().trim();
        String email = mEmail.getText().toString().trim();

        if(title.length() <= 0) {
            Toast.makeText(ForeignNewsWriteActivity.this, getResources().getString(R.string.info_insufficient_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.length() <= 0) {
            Toast.makeText(ForeignNewsWriteActivity.this, getResources().getString(R.string.info_insufficient_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (email.length() <= 0) {
            Toast.makeText(ForeignNewsWriteActivity.this, getResources().getString(R.string.info_insufficient_email), Toast.LENGTH_SHORT).show();
            return;
        }
        if( mNationCode == null || mNationCode.equals("")) {
            Toast.makeText(ForeignNewsWriteActivity.this, getResources().getString(R.string.info_insufficient_nation), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog stays up until uploadFinishHandler dismisses it.
        waitDialog.show();

        //실제 업로드 하는 곳
        uploadRunnable = new UploadRunnable();
        // The handler is attached before the thread starts, so the run always has somewhere to
        // report.
        uploadRunnable.setHandler(uploadFinishHandler);

        uploadThread = new Thread(uploadRunnable);
        uploadThread.start();
    }

    /**
     * Made while the activity is being built on the main thread, so its messages are handled
     * there. Either way the alert's confirm button finishes the screen.
     */
    private Handler uploadFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            waitDialog.dismiss();

            // Any nonzero code counts as failure, including -1 when the reply had no ResultCode or
            // the request threw. The alert then shows the message followed by the code in
            // parentheses.
            if( uploadRunnable.getResultCode() != 0 ) {
                String message = String.format("%s (%d)", uploadRunnable.getResultMsg(), uploadRunnable.getResultCode()) ;

                AlertDialog.Builder builder = new AlertDialog.Builder(ForeignNewsWriteActivity.this);
                builder.setTitle("GLOBAL NEWS");
                builder.setMessage(message);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
            else {
                String message = ForeignNewsWriteActivity.this.getResources().getString(R.string.info_report_posting_complete);

                AlertDialog.Builder builder = new AlertDialog.Builder(ForeignNewsWriteActivity.this);
                builder.setTitle("GLOBAL NEWS");
                builder.setMessage(message);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    };

    /**
     * Posts the report on a worker thread and records the reply's code and message for the finish
     * handler to read.
     */
    private class UploadRunnable implements Runnable {
        /**
         * Stays -1 until a ResultCode element is parsed.
         */
        private int resultCode = -1;
        private String resultMsg = null;

        private Handler handler = null;

        public int getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Every path through run, success or exception, sends exactly one message when a
            // handler is set.
            try {
                String postURL = "https://m.news-portal.example/app/write_exe_app.php";

                // Logs the target address under a fixed tag at error level.
                Log.e("1111111",postURL);

                // The boundary is built from the current time between asterisks, so each request
                // gets a new one; the same value goes in the header and in every part.
                String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
                String lineEnd = "\r\n";
                String twoHyphens = "--";

                HttpURLConnection conn = (HttpURLConnection) (new URL(postURL).openConnection());
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST"); //Post
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The multipart type has to carry the boundary, so the server can split the parts
                // that putPostTextData and putPostFileData write.
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                // Getting the output stream opens the connection and sends the headers set above.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                if(!TextUtils.isEmpty(uploadFileMimeType)) {
                    if (uploadFileMimeType.contains("image")) {
                        WorldApp.instance.putPostTextData(dos, "wFTYPE", "I", boundary);
                    } else {
                        WorldApp.instance.putPostTextData(dos, "wFTYPE", "M", boundary);
                    }
                    WorldApp.instance.putPostFileData(dos, "file", uploadFilePath, boundary);
                }

                // The text fields are taken from the edit boxes again at send time, trimmed the
                // same way upload checked them.
                WorldApp.instance.putPostTextData(dos, "wNATION" , mNationCode, boundary);
                WorldApp.instance.putPostTextData(dos, "wSUBJECT" , mTitle.getText().toString().trim(), boundary);
                WorldApp.instance.putPostTextData(dos, "wCONTENTS" , mContents.getText().toString().trim(), boundary);
                WorldApp.instance.putPostTextData(dos, "wNAME" , mName.getText().toString().trim(), boundary);
                WorldApp.instance.putPostTextData(dos, "wEMAIL" , mEmail.getText().toString().trim(), boundary);
                WorldApp.instance.putPostTextData(dos, "wOS", "And",boundary);
                WorldApp.instance.putPostTextData(dos, "wID" , mUserID, boundary);

                // The closing delimiter is the boundary with two hyphens on each side, followed by
                // CRLF; nothing may be written after it.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                dos.flush();
                dos.close();

                // The reply is read as UTF-8 and its lines are joined with newlines before
                // parsing.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    if(sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(line);
                }
                br.close();
                conn.disconnect();

                // parse XML response
                XmlPullParser parser = Xml.newPullParser();
                // Parsing the whole reply from a string means the connection is already closed
                // before any parse error can occur.
                String res = sb.toString();
                parser.setInput(new StringReader(res));

                // Pull events are walked to the end of the document; only start tags are looked
                // at, and a later ResultCode or ResultMsg overwrites an earlier one.
                int eventType = parser.getEventType();
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    switch(eventType) {
                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            // Tag names are matched ignoring case. ResultCode text is trimmed and
                            // parsed as an integer; non-numeric text throws, and the handler is
                            // then notified from the catch below.
                            if( tag.compareToIgnoreCase("ResultCode") == 0) {
                                resultCode = Integer.parseInt(parser.nextText().trim());
                            }
                            else if( tag.compareToIgnoreCase("ResultMsg") == 0) {
                                resultMsg = parser.nextText();
                            }
                            break;
                    }
                    eventType = parser.next();
                }

                // The message's what is the result code, but the handler reads the fields
                // directly.
                if( handler != null ) {
                    handler.sendEmptyMessage(resultCode);
                }

            } catch (Exception e) {
                // A failed upload is shown as "message (code)" too, with the code still -1 or
                // the one the reply gave.
                resultMsg = e.toString();
                if( handler != null ) {
                    handler.sendEmptyMessage(resultCode);
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 95 to folder/name.jpg under external storage,
     * creating the folder if needed. It returns that path, or null when the write failed.
     */
    public static String saveBitmaptoJpeg(Bitmap bitmap, String folder, String name) {
        // The files go under the root of external storage, not an app folder, so writing there
        // needs the storage permission asked for earlier.
        String ex_storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Get Absolute Path in External Sdcard
        String folder_name = "/" + folder + "/";
        String file_name = name + ".jpg";
        String string_path = ex_storage + folder_name;
        try {
            File file_path;
            file_path = new File(string_path);
            // mkdirs failing is not checked here; it shows up as a FileNotFoundException when the
            // file is opened, and the method then returns null.
            if (!file_path.isDirectory()) {
                file_path.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(string_path + file_name);
            // JPEG at quality 95; any existing file with that name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (FileNotFoundException exception) {
            return null;
        } catch (IOException exception) {
            return null;
        }
        return string_path + file_name;
    }

    //이미지 회전시키기
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        // Zero degrees or a null bitmap returns the argument as it is.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotates about the bitmap's center; createBitmap fits the result to the rotated
            // bounds, so 90 degrees turns a 120x80 bitmap into 80x120.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The source is recycled only when a new bitmap was made, so callers must use only
                // the returned reference afterwards.
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        // On OutOfMemoryError the original, not recycled, is returned.
        return bitmap;
    }

    /**
     * Fetches the country list off the main thread and, in onPostExecute, sorts it into the
     * continent and country maps the picker uses.
     */
    class GetNationTask extends AsyncTask<Void, Void, Requestor> {
        private ProgressDialog waitDialog;

        @Override
        protected Requestor doInBackground(Void... params) {
            Requestor requestor = null;

            try {
                // Waits half a second before the request. An interrupt yields a null result.
                Thread.sleep(500);

                // The request address comes from WorldApp by the info id given.
                String aUrl = WorldApp.instance.getInfoURL(1002);
                requestor = new Requestor();
                requestor.setUrl(aUrl);
                GetNationParser nationParser = new GetNationParser();
                requestor.setHandler(nationParser);
                // send runs in the background thread; the parser stays attached to the requestor
                // and is read back in onPostExecute.
                requestor.send();

            } catch (InterruptedException e) {
                e.printStackTrace();
                requestor = null;
            }
            return requestor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Requestor result) {
            try {
                // A null result throws here and is caught below, so the lists stay empty and the
                // picker shows nothing.
                if (result.isSuccess()) {
                    mNationParser = ((GetNationParser) result.getHandler());
                    mNationInfo = mNationParser.getNationInfo();
                    int i, j = 0;

                    // Example: [codeA, nameA, CONT01, codeB, nameB, CONT01, codeC, nameC, CONT02]
                    // gives contArr [CONT01, CONT02], nameA and nameB under CONT01, nameC under
                    // CONT02, and each name mapped to its code.
                    for (i = 0; i < mNationInfo.size(); i++) {
                        if (i % 3 == 2) {//대륙 정렬
                            if (contArr.size() > 0) {
                                if (!mNationInfo.get(i).equals(contArr.get(j))) {
                                    contArr.add(mNationInfo.get(i));
                                    j++;
                                }
                            } else {
                                contArr.add(mNationInfo.get(i));
                            }
                        }
                        if (i % 3 == 1) {//국가 정렬
                            // Reads the entry at i + 1 and i - 1, so the list must hold complete
                            // triples.
                            if (mNationInfo.get(i + 1).equals("CONT01")) {
                                cont01NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT02")) {
                                cont02NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT03")) {
                                cont03NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT04")) {
                                cont04NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT05")) {
                                cont05NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT06")) {
                                cont06NationArr.add(mNationInfo.get(i));
                            }
                            if (mNationInfo.get(i + 1).equals("CONT07")) {
                                cont07NationArr.add(mNationInfo.get(i));
                            }
                            // Name to code, taken from the entry just before the name.
                            nationCodeArr.put(mNationInfo.get(i), mNationInfo.get(i - 1));

                        }
                        if (i % 3 == 0) {
                            // The row whose code equals the user's nation labels mNation with that
                            // row's name in black.
                            if(mUserNation != null && mUserNation.equals(mNationInfo.get(i)))  {
                                mNation.setText(mNationInfo.get(i + 1));
                                mNation.setTextColor(Color.BLACK);
                            }
                        }
                    }

                    // Needs at least seven entries in contArr. Fewer throws IndexOutOfBounds,
                    // which is caught below, leaving only the maps already put.
                    nationArr.put(contEngToKorArr.get(contArr.get(0)), cont01NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(1)), cont02NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(2)), cont03NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(3)), cont04NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(4)), cont05NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(5)), cont06NationArr);
                    nationArr.put(contEngToKorArr.get(contArr.get(6)), cont07NationArr);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The parent call runs whether or not sorting succeeded.
            super.onPostExecute(result);
        }

    }
}
