/*
 * Frameless dialog that shows one string passed in its arguments over a faded window background,
 * and closes on a tap of its root layout, raising the ad counter as it does.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;

public class InformationDialogFragment extends DialogFragment implements View.OnClickListener
{
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The theme follows the current skin; skinIndex must be a valid index into dialogThemes or
        // this throws.
        setStyle(STYLE_NO_FRAME, AppSettings.dialogThemes[AppSettings.skinIndex]);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_information, container, false);
        Window win = requireDialog().getWindow();
        // Replacing the window background lets the fade color show around the layout; getWindow
        // can return null, hence the check.
        if (win != null) win.setBackgroundDrawableResource(R.color.colorFadeDialog);
        
        // With no arguments, or no "text" key in them, the dialog shows an empty text.
        String textValue = "";
        Bundle saved = getArguments();
        if (saved != null)
        {
            textValue = saved.getString("text", "");
        }
        
        TextView textInfo = rootView.findViewById(R.id.textInfo);
        textInfo.setText(textValue);
        ConstraintLayout fadeLayout = rootView.findViewById(R.id.root);
        // Only the root layout gets the listener; a tap that reaches it closes the dialog through
        // onClick.
        fadeLayout.setOnClickListener(this);

        return rootView;
    }

    // process the event of clicking on exit buttons, etc.
    @Override
    public void onClick(View v)
    {
        // The counter is raised before dismiss(), so every tap that closes the dialog counts once.
        ++AdManager.pendingShows;
        dismiss();
    }
}
