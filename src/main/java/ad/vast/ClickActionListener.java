/*
 * Handles three kinds of click, picked by an action code that each public constructor pairs with
 * its target. Code 0 plays a video promo: it shows the end card if there is one, otherwise it
 * takes audio focus and opens the video dialog on the player's state. Code 1 starts a purchase in
 * MainActivity, and code 2 opens the privacy text inside PolicyFragment. onClick casts target to
 * the type that belongs to the code, so the pair must not be mixed up.
 */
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
                com.my.target.VideoPromoController controller = (com.my.target.VideoPromoController) target;
                com.my.target.VideoState videoState = controller.player;
                EndCardData endCardData = controller.adSection.endCard;
                // With an end card, the view and the card go to showVideoDialog, and no audio
                // focus is requested on this path.
                if (endCardData != null) {
                    controller.showVideoDialog(v, endCardData);
                } else {
                    // The player's weakly held context is preferred. If it is unset or has been
                    // collected, the clicked view's context is used.
                    Context context = null;
                    WeakReference<Context> contextRef = videoState.contextRef;
                    if (contextRef != null) {
                        context = contextRef.get();
                    }

                    if (context == null) {
                        context = v.getContext();
                    }

                    // Audio focus is requested, with the player's focus listener, before any dialog
                    // opens, even when dialogDisabled stops the dialog below.
                    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        am.requestAudioFocus(videoState.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }

                    if (!videoState.dialogDisabled) {
                        // State 1 becomes 4 before inDialog is set and the dialog is shown.
                        if (videoState.playerState == 1) {
                            videoState.playerState = 4;
                        }

                        videoState.inDialog = true;
                        Dialog dialog = new com.my.target.VideoDialog(videoState, context);

                        // Showing a Dialog fails from a non-Activity context. In that case the
                        // failure is logged and onDialogClosed() runs instead of the click crashing.
                        try {
                            dialog.show();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            MyTargetLog.logError("Unable to start video dialog! Check myTarget MediaAdView, maybe it was created with non-Activity context");
                            videoState.onDialogClosed();
                        }
                    }
                }
                return;
            case 1:
                MainActivity main = (MainActivity)target;
                // If getSkuDetails returns null, nothing happens. Otherwise purchase runs for
                // every entry whose SKU equals the given id, so each match starts its own flow.
                if (main.appViewModel.billing.getSkuDetails() != null) {
                    for (SkuDetails skuDetail: main.appViewModel.billing.getSkuDetails()) {
                        if (skuDetail.getSku().equals("clap.noadsandrewarded")) {
                            main.appViewModel.purchase(main, skuDetail);}
                        }
                    }

                return;
            default:
                PolicyFragment fragment = (PolicyFragment) target;
                // Code 2 raises the shared AdManager.pendingShows counter, hides the policy button
                // and shows the scroll area.
                AdManager.pendingShows++;
                fragment.privacyPolicyButton.setVisibility(View.GONE);
                fragment.privacyScroll.setVisibility(View.VISIBLE);
                // Layout changes made after this call, here the new height, animate at the next
                // layout pass of rootLayout.
                TransitionManager.beginDelayedTransition(fragment.rootLayout);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fragment.privacyScroll.getLayoutParams();
                // The scroll area is given 70 percent of its parent's height under its
                // percent-height constraint.
                layoutParams.matchConstraintPercentHeight = 0.7f;
                fragment.privacyScroll.setLayoutParams(layoutParams);
        }
    }

    public ClickActionListener(com.my.target.VideoPromoController controller) {
        this(0, controller);
    }

    public ClickActionListener(MainActivity main) {
        this(1, main);
    }

    public ClickActionListener(PolicyFragment frag) {
        this(2, frag);
    }

}
