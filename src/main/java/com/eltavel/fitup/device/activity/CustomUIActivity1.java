/*
 * Opens a style-customisation screen for the connected device. It loads a style description and
 * shows it in four tab pages. onCreate clears old cached files, then initData fetches the style
 * JSON over HTTP for the current device name and number. On success the parsed StyleUIBean goes to
 * DeviceDataManager, the cached JSON copy is deleted and downloaded again, and the pages are
 * built. On a network error the cached copy at filePath is parsed instead. Page building and
 * re-download run through MyHandler messages, so getStyleUIFilePath must run before the request to
 * set filePath and tempUri.
 */
package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.adapter.CustomFragmentAdapter;
import com.eltavel.fitup.device.fragment.CustomAllFragment;
import com.eltavel.fitup.device.fragment.CustomImgFragment;
import com.eltavel.fitup.device.fragment.CustomMyFragment;
import com.eltavel.fitup.device.fragment.CustomPhotoFragment;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.network.DownloadListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.ViewPagerNotScroll;
import com.wind.me.xskinloader.SkinManager;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomUIActivity1 extends BaseActivity implements View.OnClickListener {

    private String tag = CustomUIActivity1.class.getSimpleName();
    private ImageButton ib_back;
    private TabLayout tbl_style_tab;
    private ViewPagerNotScroll vp_style_page;
    private MyHandler handler;

    private Devices devices;
    /**
     * Starts at -1, but initData always overwrites it with the "style" intent extra, which
     * defaults to 0.
     */
    private int style = -1;
    private int count = 0;
    private int number = 0;

    private List<Fragment> fragments;
    private List<String> titleText;
    private CustomFragmentAdapter fragmentAdapter;
    /**
     * Local path of the cached style JSON, set by getStyleUIFilePath; delStyleUIFile reassigns it
     * on Android 11 and later.
     */
    private String filePath;
    /**
     * Cache file name in the form DEVICE_NAME_number.json. It is used both locally and, with a
     * "static/" prefix, as the download path.
     */
    private String tempUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ui1);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // On Android 11 and later, each name that FileUtil.getAllFilesToDir returns for the "bin"
        // filter in the createRootPath directory is deleted. On older versions the whole
        // WoFit/File/static folder under public Documents is removed instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { //11
            String dirPath = FileUtils.createRootPath(this);
            if(!TextUtils.isEmpty(dirPath)){
                List<String> fileList = FileUtil.getAllFilesToDir(dirPath, "bin");
                if(fileList != null && fileList.size()>0){
                    for(int i=0;i<fileList.size();i++){
                        String fileName = fileList.get(i);
                        Logger.d(this, tag, "fileName=" + fileName);
                        // The directory and file name are joined by hand, so the listed entries
                        // are treated as bare names relative to dirPath.
                        File file = new File(dirPath + "/" + fileName);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                } else {
                    Logger.d(this, tag, "fileList = null");
                }
            } else {
                Logger.d(this, tag, "fileDir = null");
            }
        } else {
            File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/static/");
            FileUtil.deleteFile(this, dirFile);
        }
        // The order matters: initData needs the views from initView, and its callbacks post to the
        // handler it creates.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        tbl_style_tab = findViewById(R.id.tbl_style_tab);
        vp_style_page = findViewById(R.id.vp_style_page);
        // The tab row stays invisible until updateView attaches the pager, so no tabs show before
        // a style is loaded.
        tbl_style_tab.setVisibility(View.INVISIBLE);
        vp_style_page.setNoScroll(true);
    }

    private void initData() {
        handler = new MyHandler(CustomUIActivity1.this);
        MyApplication myApplication = (MyApplication) getApplication();
        devices = myApplication.getMyDevices();
        Intent intent = getIntent();
        // Every missing extra becomes 0. number also picks the style request and the cache file
        // name.
        style = intent.getIntExtra("style", 0);
        count = intent.getIntExtra("count", 0);
        number = intent.getIntExtra("number", 0);
        // Sets filePath before the request starts, so that onNetWorkError can fall back to the
        // cached file.
        getStyleUIFilePath();
        int theme = SpUtil.getSelectTheme(getApplicationContext());
        // Only themes 0, 1 and 2 have colour sets; any other value keeps the layout's default tab
        // colours.
        if(theme == 0){
            tbl_style_tab.setTabTextColors(getResources().getColor(R.color.style_tab_text_not_select_color1), getResources().getColor(R.color.style_tab_text_color1));
            tbl_style_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.style_tab_bottom_color1));
        } else if(theme == 1){
            tbl_style_tab.setTabTextColors(getResources().getColor(R.color.style_tab_text_not_select_color), getResources().getColor(R.color.style_tab_text_color));
            tbl_style_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.style_tab_bottom_color));
        } else if(theme == 2){
            tbl_style_tab.setTabTextColors(getResources().getColor(R.color.style_tab_text_not_select_color2), getResources().getColor(R.color.style_tab_text_color2));
            tbl_style_tab.setSelectedTabIndicatorColor(getResources().getColor(R.color.style_tab_bottom_color2));
        }
        // These four tabs carry tags 1 to 4 and hold the tab row until setupWithViewPager in
        // updateView fills the tabs from the adapter titles.
        TabLayout.Tab tab = tbl_style_tab.newTab();
        tab.setTag(1);
        tab.setText(getResources().getString(R.string.app_style_tab_text1));
        tbl_style_tab.addTab(tab);
        tab = tbl_style_tab.newTab();
        tab.setTag(2);
        tab.setText(getResources().getString(R.string.app_style_tab_text2));
        tbl_style_tab.addTab(tab);
        tab = tbl_style_tab.newTab();
        tab.setTag(3);
        tab.setText(getResources().getString(R.string.app_style_tab_text3));
        tbl_style_tab.addTab(tab);
        tab = tbl_style_tab.newTab();
        tab.setTag(4);
        tab.setText(getResources().getString(R.string.app_style_tab_text4));
        tbl_style_tab.addTab(tab);
        // The first tab is selected before the listener is added, so this selection does not get
        // the bold custom view.
        Objects.requireNonNull(tbl_style_tab.getTabAt(0)).select();
        tbl_style_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = new TextView(CustomUIActivity1.this);
                // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so 17 goes in
                // and the text size is 17sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 17, getResources().getDisplayMetrics()));
                if(theme == 0){
                    textView.setTextColor(getResources().getColor(R.color.style_tab_text_color1));
                } else if(theme == 1){
                    textView.setTextColor(getResources().getColor(R.color.style_tab_text_color));
                } else if(theme == 2){
                    textView.setTextColor(getResources().getColor(R.color.style_tab_text_color2));
                }
                //选中的tab显示加粗体，未选中的tab显示正常体
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                textView.setMaxLines(1);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
                tbl_style_tab.setTabIndicatorFullWidth(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //取消选中时移除自定义视图，恢复正常样式
                tab.setCustomView(null);
                tbl_style_tab.setTabIndicatorFullWidth(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        FitupHttpUtil fitupHttpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        // Spaces become underscores and letters become upper case. For example, "Fit Band 2"
        // becomes "FIT_BAND_2", and with number 3 the request sends "FIT_BAND_2" and "3".
        String deviceName = devices.getName().replace(" ", "_").toUpperCase();
        fitupHttpUtil.getStyle(deviceName, number + "", new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                Logger.d(CustomUIActivity1.this, tag, "getStyle onNetWorkError");
                if(!TextUtils.isEmpty(filePath)){
                    File file = new File(filePath);
                    if(file.exists()){
                        String content = FileUtil.readFile(filePath);
                        if(!TextUtils.isEmpty(content)){
                            StyleUIBean styleUIBean = parseStyleUIBean(content);
                            if(styleUIBean != null){
                                DeviceDataManager.getInstance().setStyleUIBean(styleUIBean);
                                // Message 1 goes through MyHandler, so updateView runs on the
                                // thread that created the handler.
                                handler.sendEmptyMessage(1);
                            } else {
                                Logger.d(CustomUIActivity1.this, tag, "getStyle styleUIBean == null");
                                showInfoToast(getResources().getString(R.string.app_net_work_error));
                            }
                        } else {
                            Logger.d(CustomUIActivity1.this, tag, "getStyle content == null");
                            showInfoToast(getResources().getString(R.string.app_net_work_error));
                        }
                    } else {
                        Logger.d(CustomUIActivity1.this, tag, "getStyle file == null");
                        showInfoToast(getResources().getString(R.string.app_net_work_error));
                    }
                } else {
                    Logger.d(CustomUIActivity1.this, tag, "getStyle filePath == null");
                }
            }

            @Override
            public void onStart() {
                Logger.d(CustomUIActivity1.this, tag, "getStyle onStart");
            }

            @Override
            public void onSuccess(String response) {
                // A missing or unparseable response only logs, so the tab row stays hidden and no
                // pages appear.
                if (!TextUtils.isEmpty(response)) {
                    StyleUIBean styleUIBean = parseStyleUIBean(response);
                    if (styleUIBean != null) {
                        DeviceDataManager.getInstance().setStyleUIBean(styleUIBean);
                        //删除本地文件并重新下载，然后刷新界面
                        handler.sendEmptyMessage(2);
                        handler.sendEmptyMessage(1);
                    } else {
                        Logger.d(CustomUIActivity1.this, tag, "getStyle styleUIBean == null");
                    }
                } else {
                    Logger.d(CustomUIActivity1.this, tag, "getStyle response == null");
                }
            }

            @Override
            public void onFail(String err) {
                // Only logs; there is no cached-file fallback and no toast on this path.
                Logger.d(CustomUIActivity1.this, tag, "getStyle onFail" + "\n" + err);
            }
        });
    }

    /**
     * Builds tempUri and filePath from the device name and number. On Android 11 and later the
     * file lives in the app-specific external files dir; below that it lives in public Documents
     * under WoFit/File. Exceptions are logged and leave filePath unset, which later checks treat
     * as empty.
     */
    private void getStyleUIFilePath() {
        String deviceName = devices.getName().replace(" ", "_").toUpperCase();
        tempUri = deviceName + "_" + number + ".json";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { //11
            try {
                File fileDir = new File(getExternalFilesDir(""), tempUri);
                filePath = fileDir.getAbsolutePath();
                Logger.d(this, tag, "filePath=" + filePath);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/" + tempUri;
                Logger.d(this, tag, "filePath=" + filePath);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the cached JSON before a fresh download. On Android 11 and later it deletes and then
     * recreates an empty file and refreshes filePath. Below that it only deletes the file at
     * filePath. An empty tempUri skips both.
     */
    private void delStyleUIFile() {
        if(!TextUtils.isEmpty(tempUri)){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { //11
                try {
                    File fileDir = new File(getExternalFilesDir(""), tempUri);
                    if(fileDir.exists()){
                        fileDir.delete();
                    }
                    // An IOException here is caught and logged, so a later download still gets the
                    // path computed on the line before.
                    fileDir.createNewFile();
                    filePath = fileDir.getAbsolutePath();
                    Logger.d(this, tag, "filePath=" + filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    File fileDir = new File(filePath);
                    if(fileDir.exists()){
                        fileDir.delete();
                    }
                    Logger.d(this, tag, "filePath=" + filePath);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only for handler message 2. It clears the cache file, then downloads "static/" plus
     * tempUri into filePath. With "FIT_BAND_2_3.json" the remote path is
     * "static/FIT_BAND_2_3.json".
     */
    private void downStyleUIFile() {
        delStyleUIFile();
        if(!TextUtils.isEmpty(tempUri) && !TextUtils.isEmpty(filePath)){
            // The listener only logs; this class never parses the downloaded file here. That file
            // is read only by the offline fallback on a later visit.
            downloadFile("static/" + tempUri, filePath, new DownloadListener() {
                @Override
                public void onStart() {
                    Logger.i(CustomUIActivity1.this, tag, "download start");
                }

                @Override
                public void onProgress(int currentLength) {
                    Logger.i(CustomUIActivity1.this, tag, "download progress = " + currentLength);
                }

                @Override
                public void onFinish(String localPath) {
                    Logger.i(CustomUIActivity1.this, tag, "download success");
                }

                @Override
                public void onFail(String errMsg) {
                    Logger.i(CustomUIActivity1.this, tag, "download fail");
                }
            });
        } else {
            Logger.i(CustomUIActivity1.this, tag, "tempUri..filePath==null");
        }
    }

    /**
     * JsonSyntaxException is a subclass of JsonParseException, so malformed JSON gives null and
     * callers handle it like a missing bean.
     */
    private StyleUIBean parseStyleUIBean(String json) {
        try {
            return new Gson().fromJson(json, StyleUIBean.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the shared FitupHttpUtil instance for the application, the same one that serves the
     * style request.
     */
    private void downloadFile(String downloadUrl, String saveFile, DownloadListener downloadListener) {
        FitupHttpUtil fitupHttpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        fitupHttpUtil.downloadFile(downloadUrl, saveFile, downloadListener);
    }

    /**
     * Builds the pages only once: both null checks make repeated message 1 calls a no-op. Each
     * fragment receives the style, count and number from the intent.
     */
    private void updateView() {
        if(fragments == null){
            fragments = new ArrayList<>();
            fragments.add(new CustomAllFragment(style, count, number));
            fragments.add(new CustomImgFragment(style, count, number));
            fragments.add(new CustomPhotoFragment(style, count, number));
            fragments.add(new CustomMyFragment(style, count, number));
            // The title order must match the fragment order, since the adapter pairs them by index
            // for the tab labels.
            titleText = new ArrayList<>();
            titleText.add(getResources().getString(R.string.app_style_tab_text1));
            titleText.add(getResources().getString(R.string.app_style_tab_text2));
            titleText.add(getResources().getString(R.string.app_style_tab_text3));
            titleText.add(getResources().getString(R.string.app_style_tab_text4));
        }
        if(fragmentAdapter == null){
            fragmentAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), CustomUIActivity1.this, fragments, titleText);
            vp_style_page.setAdapter(fragmentAdapter);
            // With four pages, a limit of 4 keeps every page alive when switching tabs.
            vp_style_page.setOffscreenPageLimit(4);
            // The pager was made non-swipeable in initView, so pages change only through the tabs
            // linked here.
            tbl_style_tab.setupWithViewPager(vp_style_page);
            // Revealed only after the adapter is attached, which happens only on a successful
            // parse of the server or cached JSON.
            tbl_style_tab.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<CustomUIActivity1> reference;

        /**
         * Created in initData during onCreate, so the no-argument Handler binds to the main
         * thread's looper.
         */
        public MyHandler(CustomUIActivity1 dfuActivity) {
            reference = new WeakReference<>(dfuActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CustomUIActivity1 myCustomUIActivity = reference.get();
            // If the activity has already been collected, the message is dropped silently.
            if (myCustomUIActivity == null) {
                return;
            }
            // Only messages 1 (build pages) and 2 (refresh the cache file) are acted on; any other
            // code is ignored.
            switch (msg.what) {
                case 1:
                    myCustomUIActivity.updateView();
                    break;
                case 2:
                    myCustomUIActivity.downStyleUIFile();
                    break;
            }
        }
    }
}
