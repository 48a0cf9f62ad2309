package com.uzmap.pkg.uzmodules.agora.openvcall;

import android.content.res.Resources;

import com.dorrobex.pdfReader.R;

/**
 * Resource ids and sizes of the video-call controls.
 */
public class ResourcesId {
    public static final int drawable_mo_agora_btn_stop = R.drawable.mo_agora_btn_stop;

    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
