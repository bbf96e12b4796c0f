/*
 * Shows a thank-you dialog styled with the current skin's dialog theme, whose single button only
 * closes it. Closing by any route goes through onDismiss, which adds one to
 * AdManager.pendingShows.
 */
package app.sale;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;
import app.ui.AppSettings;

public class ThanksSaleDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // skinIndex must be a valid index into dialogThemes.
        setStyle(STYLE_NO_FRAME, AppSettings.dialogThemes[AppSettings.skinIndex]);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sale_reward_thanks, container, false);

        // In a DialogFragment the dialog already exists when onCreateView runs, so requireDialog()
        // has one to return. The window can still be null, hence the check.
        Window win = requireDialog().getWindow();
        if (win != null)
            win.setBackgroundDrawableResource(R.color.colorFadeDialog);

        ConstraintLayout btnBuy = (ConstraintLayout) root.findViewById(R.id.btnBuy);

        btnBuy.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Only btnBuy has this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.btnBuy:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdManager.pendingShows++;
        super.onDismiss(dialog);
    }
}
