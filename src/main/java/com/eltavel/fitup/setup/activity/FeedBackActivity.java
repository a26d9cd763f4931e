/*
 * Collects a problem description, a name, contact details, optional pictures and an optional log
 * upload, then submits them as one feedback request. Pictures come from the camera (request code
 * 1) or the gallery (request code 2); missing runtime permissions are first explained in a dialog,
 * and results arrive in onActivityResult, which appends them to the shared pics list behind the
 * grid adapter. On commit, input is validated, the day's log files may be uploaded, and each
 * picture is uploaded on its own thread while a CountDownLatch waits for all of them. MyHandler
 * then brings control back to the main thread, where sendFeed builds and sends the request.
 */
package com.eltavel.fitup.setup.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.network.SendFeedbackRequest;
import com.eltavel.fitup.network.UploadFileResult;
import com.eltavel.fitup.setup.adapter.FeedPicAdapter;
import com.eltavel.fitup.setup.model.FeedbackPic;
import com.eltavel.fitup.setup.model.UploadLogRequest;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.RegexValidateUtil;
import com.eltavel.fitup.widget.PhotoShellDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag in every Logger call here.
     */
    private String tag = FeedBackActivity.class.getSimpleName();
    private ImageButton ib_back;
    private EditText et_problem_des;
    /**
     * The same list instance is handed to FeedPicAdapter, so every add or remove must be followed
     * by notifyDataSetChanged. The upload thread in sendFeedbackWithPic also reads it.
     */
    private List<FeedbackPic> pics;
    private EditText et_name;
    private EditText et_email;
    private EditText et_phone_number;
    private CheckBox cb_log;
    private Button btn_commit;
    private RecyclerView rcy_pic;
    private FeedPicAdapter adapter;

    /**
     * These four are captured on each commit click and read later by sendFeed, after the
     * asynchronous uploads, so they hold the values from the most recent commit.
     */
    private String des;
    private String name;
    private String contract_email;
    private String contract_number;
    private File file;

    private TipDialog2 tipDialog;
    /**
     * Set once in initData. It decides whether the phone row is shown, which contact checks apply,
     * and whether the phone number goes into the contact string.
     */
    private boolean isChinese;
    private RelativeLayout rl_phone_num;

    /**
     * Created lazily on the first add tap and reused after that, together with its listener.
     */
    private PhotoShellDialog photoDialog;
    private Uri photoUri;

    /**
     * Created in initData on the main thread, so messages posted from the upload thread run
     * sendFeed on the main thread.
     */
    private Handler handler;
    /**
     * Absolute URLs of the uploaded pictures. Upload callbacks fill it, sendFeed reads it, and
     * sendFeedback empties it before each picture round.
     */
    private List<String> results;
    private ImageView iv_test, iv_test2;

    private ImageButton ib_name_clear, ib_email_clear, ib_phone_num_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // The order matters: initData and addListener both use the views looked up here, and
        // addListener attaches its listener to the adapter that initData creates.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        et_problem_des = (EditText) findViewById(R.id.et_problem_des);
        rcy_pic = (RecyclerView) findViewById(R.id.rcy_pic);
        ib_name_clear = (ImageButton) findViewById(R.id.ib_name_clear);
        et_name = (EditText) findViewById(R.id.et_name);
        ib_email_clear = (ImageButton) findViewById(R.id.ib_email_clear);
        et_email = (EditText) findViewById(R.id.et_email);
        rl_phone_num = (RelativeLayout) findViewById(R.id.rl_phone_num);
        ib_phone_num_clear = (ImageButton) findViewById(R.id.ib_phone_num_clear);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        cb_log = (CheckBox) findViewById(R.id.cb_log);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        iv_test = (ImageView) findViewById(R.id.iv_test);
        iv_test2 = (ImageView) findViewById(R.id.iv_test2);
        btn_commit.setEnabled(true);
    }

    private void initData() {
        // Registers a Glide-backed ImageLoader with ISNav, so the library's screens can show an
        // image from a path string.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        handler = new MyHandler(this);
        isChinese = PhoneSystemUtil.isChinese(this);
        // Outside the Chinese locale the phone row is hidden. The commit checks and the contact
        // string then ignore the phone number.
        if (!isChinese) {
            rl_phone_num.setVisibility(View.GONE);
        }
        pics = new ArrayList<>();
        adapter = new FeedPicAdapter(this, (ArrayList<FeedbackPic>) pics);
        // The picture grid uses 4 columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rcy_pic.setLayoutManager(gridLayoutManager);
        rcy_pic.setAdapter(adapter);
    }


    private void addListener() {
        // onAdd opens the camera/gallery chooser. Taps on an existing picture do nothing.
        adapter.setListener(new FeedPicAdapter.FeedPicListener() {
            @Override
            public void onAdd() {
                showPhotoDialog();
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemDelete(int position) {
                // The bounds check ignores stale positions. For example, with 3 pictures a delete
                // at position 3 changes nothing.
                if (pics != null && position < pics.size()) {
                    pics.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ib_back.setOnClickListener(this);
        ib_name_clear.setOnClickListener(this);
        ib_email_clear.setOnClickListener(this);
        ib_phone_num_clear.setOnClickListener(this);
        // Each of the three watchers shows its clear button only while the field is non-empty.
        // INVISIBLE keeps the button's space in the layout.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_name_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_name_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_email_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_email_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().isEmpty()) {
                    ib_phone_num_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_phone_num_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_commit.setOnClickListener(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes match those passed to showInfoDialog: 1 for the camera, 2 for storage.
        // Only grantResults[0] is examined, and an empty array is treated as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(1);
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                showInfoToast(getString(R.string.app_get_permission_fail));
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePic(2);
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                showInfoToast(getString(R.string.app_get_permission_fail));
            }
        }

    }

    /**
     * Any earlier dialog is dismissed and cleared first, so each request builds a new dialog with
     * its own text, permissions and request code. Its confirm button clears it.
     */
    private void showInfoDialog(String content, final String[] permissions, final int requestCode) {
        dismissInfoDialog();
        if (tipDialog == null) {
            tipDialog = new TipDialog2(this);
            tipDialog.setContent(content);
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), getString(R.string.app_permission_pro), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                    // The user's answer comes back in onRequestPermissionsResult with this same
                    // requestCode. On a grant it resumes takePhoto(1) or choosePic(2).
                    ActivityCompat.requestPermissions(FeedBackActivity.this
                            , permissions, requestCode);
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so it can be called before every show.
     */
    private void dismissInfoDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a non-OK code and are ignored, so nothing is added.
        if (resultCode == RESULT_OK) {
            // The ISNav camera screen returns the saved file path in the "result" extra. The
            // direction is set to 0 here instead of being read from the image.
            if (requestCode == 1) {
                if (data != null) {
                    String picPath = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(picPath)) {
                        FeedbackPic pic = new FeedbackPic();
                        pic.setDirection(0);
                        pic.setPath(picPath);
                        pics.add(pic);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Logger.d(this, tag, "拍照返回为空");
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    Uri path = data.getData();
                    String imagePath;
                    if (path.toString().contains("content://")) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        CursorLoader loader = new CursorLoader(this, path, filePathColumn, null, null, null);
                        // loadInBackground is called directly, so the query runs on the calling
                        // main thread and returns its cursor at once. The first row holds the
                        // path.
                        Cursor cursor = loader.loadInBackground();
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(column_index);
                        cursor.close();
                    } else {
                        imagePath = path.toString();
                    }
                    FeedbackPic pic = new FeedbackPic();
                    if (data != null) {
                        // The rotation read from the image through its URI is stored with the
                        // picture.
                        int degrees2 = BitmapUtil.getOrientation2(this, path);
                        Logger.i(this, tag, "degrees = " + degrees2);
                        pic.setDirection(degrees2);
                    } else {
                        pic.setDirection(0);
                    }

                    // On Android 11 and later the picker URI is also kept for display. Below that
                    // no display URI is stored, leaving only the path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pic.setShowUri(path);
                    } else {
                        pic.setShowUri(null);
                    }
                    pic.setPath(imagePath);
                    pics.add(pic);
                    adapter.notifyDataSetChanged();
                    Logger.d(this, tag, "data != null path=" + path.toString() + "\timagePath=" + imagePath);
                } else {
                    Logger.d(this, tag, "data = null");
                }
            }
        }
    }

    public static Uri getImageContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoShellDialog(this);
            photoDialog.setListener(new PhotoShellDialog.PhotoShellListener() {
                @Override
                public void onTakePhoto() {
                    // From Android 6 on, the camera permission is checked at run time. If it is
                    // missing, the explanation dialog asks for it with code 1; otherwise the
                    // camera opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            showInfoDialog(getString(R.string.app_permission10_des), new String[]{Manifest.permission.CAMERA}, 1);
                        } else {
                            takePhoto(1);
                        }
                    } else {
                        takePhoto(1);
                    }
                }

                @Override
                public void onChoosePhoto() {
                    // On Android 11 and later the gallery opens without any storage check. On
                    // Android 6 to 10 both write and read storage must be granted, otherwise the
                    // explanation dialog asks for both with code 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        choosePic(2);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                showInfoDialog(getString(R.string.app_permission5_des), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                            } else {
                                choosePic(2);
                            }
                        } else {
                            choosePic(2);
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Checks run in this order: name, then description, then contact. Each failure shows a
            // toast and returns before the button is disabled, so the user can correct the input
            // and tap again. Name and description are not trimmed, but email and phone are.
            case R.id.btn_commit:
                des = et_problem_des.getText().toString();
                name = et_name.getText().toString();
                if (name == null || name.isEmpty()) {
                    showInfoToast(getString(R.string.app_please_input_name));
                } else if (des == null || des.isEmpty()) {
                    showInfoToast(getString(R.string.app_feed_back_hint));
                } else {
                    contract_email = et_email.getText().toString().trim();
                    contract_number = et_phone_number.getText().toString().trim();
                    // Chinese locale: at least one of email or phone is needed, and each one given
                    // must pass its format check. For example, an empty email with phone "abc"
                    // fails the phone check, and both empty shows the email prompt. Elsewhere the
                    // email is required and must be valid.
                    if (isChinese) {
                        if (contract_email != null && !contract_email.isEmpty()) {
                            if (!RegexValidateUtil.checkEmail(contract_email)) {
                                showInfoToast(getString(R.string.app_please_input_right_email));
                                return;
                            }
                            if (contract_number != null && !contract_number.isEmpty()) {
                                if (!RegexValidateUtil.checkMobileNumber(contract_number)) {
                                    showInfoToast(getString(R.string.app_please_input_right_phone));
                                    return;
                                }
                            }
                        } else {
                            if (contract_number != null && !contract_number.isEmpty()) {
                                if (!RegexValidateUtil.checkMobileNumber(contract_number)) {
                                    showInfoToast(getString(R.string.app_please_input_right_phone));
                                    return;
                                }
                            } else {
                                showInfoToast(getString(R.string.app_please_input_email));
                                return;
                            }
                        }
                    } else {
                        if (contract_email == null || contract_email.isEmpty()) {
                            showInfoToast(getString(R.string.app_please_input_email));
                            return;
                        } else {
                            if (!RegexValidateUtil.checkEmail(contract_email)) {
                                showInfoToast(getString(R.string.app_please_input_right_email));
                                return;
                            }
                        }
                    }
                    // Disabling the button here stops a second tap from starting a parallel
                    // submission. It is enabled again only by the failure branches of
                    // sendFeedback(SendFeedbackRequest).
                    btn_commit.setEnabled(false);
                    if (cb_log.isChecked()) {
                        showProgress("");
                        String date = DateUtil.getTodayDate();
                        String path;
                        // Log files live in the app's external cache on Android 11 and later, and
                        // in the public Documents folder below that. Each name is that folder plus
                        // WoFit/File/, then today's date string, then a suffix.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            path = getExternalCacheDir().getPath() + "/WoFit/File/";
                        } else {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/";
                        }
                        // The SDK log is sent only when SDK logging is on and the file exists and
                        // is non-empty. sendSdkLog ignores every outcome, so the feedback never
                        // waits for it. The "SDK" suffix on the username keeps this upload apart
                        // from the app log.
                        if (SDKLogger.isIsOpenLog()) {
                            String sdkLogFileName = path + date + "SDKLog.txt";
                            File sdkSaveFile = new File(sdkLogFileName);
                            if (sdkSaveFile.exists()) {
                                String data = FileUtil.readFile2(sdkLogFileName);
                                if (!TextUtils.isEmpty(data)) {
                                    UploadLogRequest sdkLogRequest = new UploadLogRequest();
                                    sdkLogRequest.setDatestr(date);
                                    sdkLogRequest.setUsername(name + "SDK");
                                    sdkLogRequest.setContent(data);
                                    sdkLogRequest.setMode("OVERWRITE");
                                    sendSdkLog(sdkLogRequest);
                                }
                            }
                        }
                        // If the app log has content, sendLog uploads it and then continues to
                        // sendFeedback. A missing or empty file sends the feedback straight away
                        // with an empty log name.
                        String fileName = path + date + AppConstants.LOG_NAME;
                        File saveFile = new File(fileName);
                        if (saveFile.exists()) {
                            String data = FileUtil.readFile2(fileName);
                            if (data != null && !data.isEmpty()) {
                                UploadLogRequest request = new UploadLogRequest();
                                request.setDatestr(date);
                                request.setUsername(name);
                                request.setContent(data);
                                request.setMode("OVERWRITE");
                                sendLog(request);
                            } else {
                                sendFeedback("");
                            }
                        } else {
                            sendFeedback("");
                        }

                    } else {
                        // With the log box unchecked, no files are read.
                        showProgress("");
                        sendFeedback("");
                    }
                }
                break;
            // Setting empty text fires the field's TextWatcher, which hides this clear button
            // again.
            case R.id.ib_name_clear:
                et_name.setText("");
                break;
            case R.id.ib_email_clear:
                et_email.setText("");
                break;
            case R.id.ib_phone_num_clear:
                et_phone_number.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Shared entry point for every send. With pictures, results is created or emptied first, so
     * URLs from an earlier attempt are not attached again; without pictures, the request is built
     * at once.
     */
    private void sendFeedback(String logName) {
        if (pics != null && pics.size() > 0) {
            if (results == null) {
                results = new ArrayList<>();
            } else {
                results.clear();
            }
            sendFeedbackWithPic(logName);
        } else {
            sendFeed(logName);
        }
    }

    private void sendFeed(String logName) {
        SendFeedbackRequest request = new SendFeedbackRequest();
        request.setUserInput(des);
        String ct = name + "\nEmail: " + contract_email;
        if (isChinese) {
            ct = ct + "+" + contract_number;
        }
        request.setContact(ct);

        // Collected info joins the app name and version, the device version from the PwdInfo data
        // if DeviceDataManager has it, the bound device's name and MAC, AppInfoUtil.getMode() and
        // the Android version, all with "-". It ends with a "Log file name:" line and logName,
        // which is empty or date/username.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.app_name));
        builder.append("-");
        builder.append(AppInfoUtil.getAppVersionName(this));

        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        if (pwdInfo != null) {
            builder.append("-");
            builder.append(pwdInfo.getDeviceVersion());
        }
        Devices device = ((MyApplication) getApplication()).getMyDevices();
        if (device != null) {
            builder.append("-");
            builder.append(device.getName());
            builder.append("-");
            builder.append(device.getMac());
        }

        builder.append("-");
        builder.append(AppInfoUtil.getMode());
        builder.append("-");
        builder.append(AppInfoUtil.getAndroidVersion());

        builder.append("\nLog file name: \n");
        builder.append(logName);
        request.setCollectedInfo(builder.toString());
        // The app_type string resource is parsed as an int, so a non-numeric value would throw
        // NumberFormatException here.
        request.setAppName(Integer.parseInt(getString(R.string.app_type)));
        if (device != null) {
            request.setBluetoothName(device.getName());
            request.setDevNum(device.getDevNum());
        }
        // Only pictures whose upload returned a URL are attached. Failed uploads simply leave no
        // entry.
        if (results != null && results.size() > 0) {
            String strs[] = new String[results.size()];
            String[] urls = results.toArray(strs);
            request.setAttachmentUrls(urls);
        }
        Logger.d(this, tag, "CollectedInfo-->" + builder.toString() + "\tsendFeedBack-->" + request.toString());
        sendFeedback(request);
    }


    /**
     * Runs on a new thread because latch.await blocks. The latch starts at the picture count, and
     * each upload counts it down once from its error, success or failure callback. Because the
     * message is sent in finally, sendFeed runs through handler message 1 even if the wait is
     * interrupted. For example, with 3 pictures and 1 failed upload, sendFeed runs after all three
     * callbacks, with 2 URLs in results.
     */
    private void sendFeedbackWithPic(String logName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = pics.size();
                CountDownLatch latch = new CountDownLatch(count);
                for (int i = 0; i < count; i++) {
                    String path = pics.get(i).getPath();
                    uploadFile(path, latch);
                }
                try {
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = logName;
                    handler.sendMessage(message);
                }

            }
        }).start();

    }

    /**
     * Last step of every submission, and each outcome dismisses the progress indicator. Success
     * needs the response JSON to parse into a BaseResultBean with result_code 0; the screen then
     * shows a toast and finishes. Any other outcome enables the commit button again for a retry.
     */
    private void sendFeedback(SendFeedbackRequest sendFeedbackRequest) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).sendFeedback(sendFeedbackRequest, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                Logger.i(FeedBackActivity.this, tag, "send feedback net error");
                dismissProgress();
                btn_commit.setEnabled(true);
                showInfoToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onSuccess(String result) {
                Logger.i(FeedBackActivity.this, tag, "send feedback response = " + result);
                dismissProgress();
                if (result != null) {
                    BaseResultBean bean = new Gson().fromJson(result, BaseResultBean.class);
                    if (bean != null && bean.getResult_code() == 0) {
                        showSuccessToast(getString(R.string.app_feed_success));
                        finish();
                    } else {
                        btn_commit.setEnabled(true);
                        showInfoToast(getString(R.string.app_feed_fail));
                    }
                } else {
                    btn_commit.setEnabled(true);
                    showInfoToast(getString(R.string.app_feed_fail));
                }
            }

            @Override
            public void onFail(String msg) {
                Logger.i(FeedBackActivity.this, tag, "send feedback fail");
                dismissProgress();
                btn_commit.setEnabled(true);
                showInfoToast(getString(R.string.app_feed_fail));
            }

        });
    }

    /**
     * Every callback is empty, so the SDK log result has no effect on the feedback flow.
     */
    private void sendSdkLog(UploadLogRequest request) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadLog(request, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * When the upload reports result_code 0, the feedback carries date + "/" + username as its log
     * name, for example "D/Ann" for date D and name "Ann". A network error, a failure or another
     * code sends the feedback with an empty log name.
     */
    private void sendLog(UploadLogRequest request) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadLog(request, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                sendFeedback("");
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    BaseResultBean bean = new Gson().fromJson(result, BaseResultBean.class);
                    if (bean != null && bean.getResult_code() == 0) {
                        sendFeedback(request.getDatestr() + "/" + request.getUsername());
                    } else {
                        sendFeedback("");
                    }
                }

            }

            @Override
            public void onFail(String msg) {
                sendFeedback("");
            }

        });
    }

    /**
     * Each picture gets its own thread. On Android 11 and later the original path is uploaded.
     * Below that the image is first compressed into a copy in public Downloads/WoFit/File/ with
     * the same file name, with 256 * 1024 (262144) as the size argument. For example, /x/y/img.jpg
     * becomes .../WoFit/File/img.jpg, and any older copy with that name is deleted first.
     */
    private void uploadFile(final String picPath, CountDownLatch latch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fileName = picPath;
                } else {
                    String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/WoFit/File/";
                    fileName = picPath.substring(picPath.lastIndexOf("/") + 1);
                    fileName = targetPath + fileName;
                    File file = new File(targetPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    Logger.d(FeedBackActivity.this, tag, "picPath=" + picPath + "\tfileName=" + fileName);
                    BitmapUtil.compressBitmap(getApplicationContext(), picPath, fileName, 256 * 1024, false);
                }
                FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadFile(fileName, new HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNetWorkError() {
                        Logger.i(FeedBackActivity.this, tag, "upload file net error");
                        // Every outcome must count down. Otherwise latch.await in
                        // sendFeedbackWithPic would never return, and the feedback would never be
                        // sent.
                        latch.countDown();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.i(FeedBackActivity.this, tag, "response = " + result);

                        if (result != null) {
                            UploadFileResult uploadFileResult = new Gson().fromJson(result, UploadFileResult.class);
                            if (uploadFileResult != null) {
                                String url = uploadFileResult.getUrl();
                                if (url != null) {
                                    // The returned url is appended to FitupHttpUtil.BaseUrl before
                                    // it is stored. A response without a url still counts down, so
                                    // the picture is just left out.
                                    results.add(FitupHttpUtil.BaseUrl + url);
                                }
                            }
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.i(FeedBackActivity.this, tag, "upload file fail");
                        latch.countDown();
                    }
                });
            }
        }).start();

    }


    /**
     * Opens the ISNav camera without cropping. The saved path returns to onActivityResult with
     * this requestCode in the "result" extra. An exception is only printed, so no picture is
     * added.
     */
    private void takePhoto(int requestCode) {
        try {
            ISCameraConfig config = new ISCameraConfig.Builder()
                    .needCrop(false)
                    .build();
            //打开相机
            ISNav.getInstance().toCameraActivity(this, config, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_PICK on external images returns the chosen image URI in data.getData(), handled under
     * requestCode in onActivityResult.
     */
    private void choosePic(int requestCode) {
        Logger.i(this, tag, "choose pic");
        Intent fileIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(fileIntent, requestCode);
    }

    /**
     * A static class holding only a WeakReference, so a pending message does not keep a closed
     * activity alive. If the activity has already been collected, the message is dropped and no
     * feedback is sent.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FeedBackActivity> reference;

        public MyHandler(FeedBackActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FeedBackActivity activity = reference.get();
            if (activity == null) {
                return;
            }

            // Only what == 1 is handled, and its obj carries the log name that sendFeedbackWithPic
            // received.
            switch (msg.what) {
                case 1:
                    activity.sendFeed((String) msg.obj);
                    break;
            }
        }
    }
}
