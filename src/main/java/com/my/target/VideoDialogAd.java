package com.my.target;

import android.app.Dialog;

import java.lang.ref.WeakReference;

import core.PromoAd;

/**
 * A promo ad shown in the fullscreen video dialog; release closes the dialog.
 */
public class VideoDialogAd {
    public final PromoAd ad;
    public DialogAdListener listener;
    public WeakReference<Dialog> dialogRef;

    public VideoDialogAd(PromoAd ad) {
        this.ad = ad;
    }

    public void release() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialogRef = null;
    }

    public interface DialogAdListener {
    }
}
