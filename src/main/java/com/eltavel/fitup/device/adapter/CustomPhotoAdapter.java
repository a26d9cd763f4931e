package com.eltavel.fitup.device.adapter;

import android.content.Context;

import com.eltavel.fitup.device.model.StyleUIItemBean;

import java.util.List;

/**
 * The grid of photo (custom) watch faces: CustomAllAdapter with the face at selectIndex framed
 * from the start.
 */
public class CustomPhotoAdapter extends CustomAllAdapter {

    public CustomPhotoAdapter(Context context, List<StyleUIItemBean> items, int maxCount, int selectIndex) {
        super(context, items, maxCount);
        setSelectIndex(selectIndex);
    }
}
