package com.eltavel.fitup.device.activity;

import android.os.Bundle;

import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.SpUtil;

/**
 * A downloadable watch face (extras "StyleItemInfo", "count"). Install downloads its file from the
 * server, sends it to the watch over the update link with progress, shows it on the watch (the
 * slot after the custom face, count + 2) and records the download.
 */
public class StyleUpgradeToAllActivity extends StyleUpgradeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.showDefImg_300(itemInfo.getImgPath(), iv_style);
    }

    @Override
    protected void install() {
        download(itemInfo.getBinPath());
    }

    @Override
    protected void sendLocalFile(String localPath) {
        sendToWatch(localPath);
    }

    @Override
    protected void onSent() {
        selectFace(count + 2);
    }

    @Override
    protected void saveLastImage() {
        SpUtil.setLastStyleDownloadImg(this, devices.getMac(), itemInfo.getImgPath());
    }
}
