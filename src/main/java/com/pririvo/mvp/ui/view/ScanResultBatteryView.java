package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The battery picture at the top of the scan result list (battery saver). The result page only
 * looks it up; it shows the image its layout gives it.
 */
public class ScanResultBatteryView extends ImageView {

    public ScanResultBatteryView(Context context) {
        super(context);
    }

    public ScanResultBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
