/*
 * Five-star rating dialog. Touching a star fills it and the stars before it. Releasing sends the
 * rating to analytics; at four stars or more it swaps to the thanks panel and opens the app's Play
 * Store page, while lower ratings swap the rate panel for the review panel. Both the release and
 * the dismissal raise AdManager.pendingShows.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import coroutines.CoroutineLauncher;

import scopes.CoroutineScopes;

import dispatchers.AppDispatchers;

import app.analytics.EvRatingSender;

import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;

public class RatingDialogFragment extends DialogFragment implements View.OnClickListener
{
    public ConstraintLayout thanksLayout;
    public ConstraintLayout dialLayout;
    public ConstraintLayout rateLayout;
    public ConstraintLayout reviewLayout;

    /**
     * Filled in onCreateView in left-to-right order; the touch handler relies on index i being the
     * (i+1)-th star.
     */
    public final ImageView[] starViews = new ImageView[5];
    /**
     * Index of the last touched star, 0 to 4, or 5 if the touched view was not found; the
     * analytics event reports it plus one.
     */
    public int rating;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Same skin-based theme lookup as the information dialog; skinIndex must index
        // dialogThemes.
        setStyle(STYLE_NO_FRAME, AppSettings.dialogThemes[AppSettings.skinIndex]);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_dialog_rating, container, false);
        Window win = requireDialog().getWindow();
        if (win != null) win.setBackgroundDrawableResource(R.color.colorFadeDialog);

        dialLayout = rootView.findViewById(R.id.dial);
        thanksLayout = rootView.findViewById(R.id.thanks);

        rateLayout = rootView.findViewById(R.id.layerRate);
        reviewLayout = rootView.findViewById(R.id.layerReview);

        TextView buttonOk = rootView.findViewById(R.id.buttonSend);
        thanksLayout.setOnClickListener(this);
        dialLayout.setOnClickListener(this);
        buttonOk.setOnClickListener(this);

        // Get View links and set event listeners
        starViews[0] = rootView.findViewById(R.id.imageViewStar0);
        starViews[1] = rootView.findViewById(R.id.imageViewStar1);
        starViews[2] = rootView.findViewById(R.id.imageViewStar2);
        starViews[3] = rootView.findViewById(R.id.imageViewStar3);
        starViews[4] = rootView.findViewById(R.id.imageViewStar4);

        // Set touch listener on each star
        for (ImageView starView : starViews) starView.setOnTouchListener(starTouchListener);

        return rootView;
    }

    // process the event of clicking on exit buttons, etc.
    @Override
    public void onClick(View v)
    {
        // The dial panel and the thanks panel both close the dialog; send hides the dial panel and
        // shows thanks, which then closes on its next tap.
        switch (v.getId())
        {
            case R.id.dial:
            case R.id.thanks: dismiss(); break;
            case R.id.buttonSend: 
                dialLayout.setVisibility(View.GONE);
                thanksLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final View.OnTouchListener starTouchListener = new View.OnTouchListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View starView, MotionEvent event)
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    // The field rating itself is the loop variable, and returning on a match skips
                    // the increment, so it keeps the star's index. Example: touching the third
                    // star leaves rating at 2 and fills stars 0 to 2.
                    for (rating = 0; rating < starViews.length; rating++)
                    {
                        if (starView == starViews[rating])
                        {
                            for (int i = 0; i <= rating; i++) starViews[i].setImageResource(R.drawable.ic_rate);
                            return true;
                        }
                    }
                    // A view not in starViews leaves rating at 5 and fills nothing.
                    return true;
                case MotionEvent.ACTION_UP:
                    // rating is an index, so below 3 means one to three stars.
                    if (rating < 3) 
                    {
                        rateLayout.setVisibility(View.GONE);
                        reviewLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        dialLayout.setVisibility(View.GONE);
                        thanksLayout.setVisibility(View.VISIBLE);

                        // goto PlayMarket
                        if (getActivity() != null) 
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Builds the store listing URL from this app's package name; the store
                            // is opened only while the fragment has an activity.
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    }
                    // Example: releasing the fifth star sends 5 after opening the store page.
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new EvRatingSender("Rate", rating + 1, null), 3, null);
                    ++AdManager.pendingShows;
                    return true;
            }
            return true;
        }
        
    };

    @Override
    public void onDismiss(DialogInterface dialog) 
    {
        super.onDismiss(dialog);
        // Raised on every dismissal, so a star release followed by closing the dialog raises the
        // counter twice.
        ++AdManager.pendingShows;
    }
    
}
