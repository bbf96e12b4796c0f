package ad.vast;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.SkuDetails;

import app.privacy.PolicyFragment;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.MainActivity;
import androidx.transition.TransitionManager;

import java.lang.ref.WeakReference;

/**
 * One listener serves three buttons. action selects the branch and the type that target is cast
 * to.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    private ClickActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {
            case 0:

                // Show the end card if there is one, else the video dialog
                com.my.target.h_2 controller = (com.my.target.h_2) target;
                com.my.target.g_2 videoState = controller.k;
                EndCardData endCardData = controller.d.endCard;
                if (endCardData != null) {
                    controller.a(v, endCardData);
                } else {
                    Context context = null;
                    // The stored context may be gone; the clicked view's context is the fallback.
                    WeakReference<Context> contextRef = videoState.m;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }

                    if (context == null) {
                        context = v.getContext();
                    }

                    // Audio focus is requested, with c as the listener, before any dialog opens,
                    // even when w stops the dialog below.
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        am.requestAudioFocus(videoState.c, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }

                    if (!videoState.w) {
                        // State 1 becomes 4 before p is set and the dialog is shown.
                        if (videoState.n == 1) {
                            videoState.n = 4;
                        }

                        videoState.p = true;
                        Dialog dialog = new com.my.target.a1_2(videoState, context);

                        // Showing a Dialog fails from a non-Activity context. In that case the
                        // failure is logged and r() runs instead of the click crashing.
                        try {
                            dialog.show();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            MyTargetLog.logError("Unable to start video dialog! Check myTarget MediaAdView, maybe it was created with non-Activity context");
                            videoState.r();
                        }
                    }
                }
                return;
            case 1:
                MainActivity main = (MainActivity)target;
                // Nothing happens while the list is null. Every entry with this SKU starts a
                // purchase.
                if (main.appViewModel.billing.getSkuDetails() != null) {
                    for (SkuDetails skuDetail: main.appViewModel.billing.getSkuDetails()) {
                        if (skuDetail.getSku().equals("clap.noadsandrewarded")) {
                            main.appViewModel.purchase(main, skuDetail);}
                        }
                    }

                return;
            default:
                PolicyFragment fragment = (PolicyFragment) target;
                // Hides the button and shows the scroll view, then starts the transition before
                // the layout change.
                AdManager.pendingShows++;
                fragment.privacyPolicyButton.setVisibility(View.GONE);
                fragment.privacyScroll.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(fragment.rootLayout);
                // The params are set back because changing the object alone does not trigger a new
                // layout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fragment.privacyScroll.getLayoutParams();
                layoutParams.matchConstraintPercentHeight = 0.7f;
                fragment.privacyScroll.setLayoutParams(layoutParams);
        }
    }

    public ClickActionListener(com.my.target.h_2 controller) {
        this(0, controller);
    }

    public ClickActionListener(MainActivity main) {
        this(1, main);
    }

    public ClickActionListener(PolicyFragment frag) {
        this(2, frag);
    }

}
