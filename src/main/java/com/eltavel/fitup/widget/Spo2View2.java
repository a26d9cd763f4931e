package com.eltavel.fitup.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltavel.fitup.health.model.Spo2StatisticsBean;

import java.util.List;

/**
 * The blood oxygen chart of the continuously measuring watches: a low-high bar per period.
 */
public class Spo2View2 extends Spo2View {

    public Spo2View2(Context context) {
        this(context, null);
    }

    public Spo2View2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Spo2StatisticsBean> list) {
        setData(list, false);
    }
}
