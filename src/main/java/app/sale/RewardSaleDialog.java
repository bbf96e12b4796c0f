/*
 * Shows a dialog offering a reward earned by watching, with a counter of watches out of two. The
 * host context must implement AdEventListener, which onAttach stores as activity. The buy button
 * reports progress to it with the next count and does not close the dialog. The no button
 * dismisses, and onDismiss then adds one to AdManager.pendingShows, as a buy tap also does
 * directly.
 */
package app.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.ui.AppSettings;
import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;

public class RewardSaleDialog extends DialogFragment implements View.OnClickListener {

    public AdEventListener activity;
    public TextView watchCountText;

    /**
     * Needs onCreateView to have run, since watchCountText is null before then. With
     * rewardWatchCount at 1 the label ends in " (1/2)". The count is read fresh from AppSettings
     * on each call, so callers re-run this after it changes.
     */
    public void updateWatchCount() {
        watchCountText.setText(getString(R.string.watch) + " (" + AppSettings.rewardWatchCount + "/2)");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (AdEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // skinIndex must be a valid index into dialogThemes.
        setStyle(STYLE_NO_FRAME, AppSettings.dialogThemes[AppSettings.skinIndex]);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sale_reward, container, false);
        Window win = requireDialog().getWindow();
        if (win != null)
            win.setBackgroundDrawableResource(R.color.colorFadeDialog);
        ConstraintLayout btnBuy = (ConstraintLayout) root.findViewById(R.id.btnBuy);
        ConstraintLayout btnNo = (ConstraintLayout) root.findViewById(R.id.btnNo);
        watchCountText = (TextView) root.findViewById(R.id.txtWatchCount);
        updateWatchCount();

        btnBuy.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                AdManager.pendingShows++;
                // Passes the count the next watch would reach, so with rewardWatchCount 0 the
                // listener gets 1; the dialog stays open.
                activity.onRewardProgress(AdManager.RewardType.SALE_FREE_ADS, AppSettings.rewardWatchCount + 1);
                break;

            case R.id.btnNo:
                dismiss();
                break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, including the no button and back or outside-tap
        // cancels.
        AdManager.pendingShows++;
        super.onDismiss(dialog);
    }
}
