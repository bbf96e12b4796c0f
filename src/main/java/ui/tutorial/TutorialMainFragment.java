package ui.tutorial;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.AppSettings;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.R;

/**
 * Main tutorial page
 */

public class TutorialMainFragment extends DialogFragment implements View.OnClickListener {

    public ViewPager pager;
    public TextView nextButton;
    public TextView skipButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppSettings.skinIndex must be a valid index into AppSettings.tutorialThemes, or this throws.
        setStyle(STYLE_NO_FRAME, AppSettings.tutorialThemes[AppSettings.skinIndex]);
    }

    /**
     * Create a tutor-layout and set pager view adapter + the PageListener
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_main, container, false);

        nextButton = (TextView) v.findViewById(R.id.btnNext);
        skipButton = (TextView) v.findViewById(R.id.btnSkip);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        pager = (ViewPager) v.findViewById(R.id.pages);
        // The transformer passed here leaves every page unchanged.
        pager.setPageTransformer(true, new NoOpPageTransformer());
        TutorialPagerAdapter tutorAdapter = new TutorialPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        pager.setAdapter(tutorAdapter);
        TutorialPageListener pageListener = new TutorialPageListener(this);
        pager.addOnPageChangeListener(pageListener);

        return v;
    }

    /**
     * Process the next or skip button
     *
     * @param v button view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext: {
                // This counts every Next click, including the one that finishes.
                AdManager.pendingShows++;
                // Index 2 is last because the adapter reports 3 pages. Change both together.
                if (pager.getCurrentItem() == 2) {
                    //last page, will be finished
                    dismiss();
                } else {
                    //not last page, show the next
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
            }
            case R.id.btnSkip: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Set that the tutorial has been shown and save the data
     *
     * @param dialog the dialog object
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal marks the tutorial as shown. AppSettings.prefs must be non-null
        // here, unlike the null-checked write on the sensitivity page.
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        AppSettings.tutorialShown = true;
        editor.putBoolean("main_tutorial", true).apply();
    }

    /**
     * Used to set-up pager adapter
     */
    public static class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        /**
         * The service switch, the clap reactions, then the sensitivity page, which waits for a clap
         * before it shows Finish.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ServicePageFragment();
                case 1:
                    return new SoundsPageFragment();
                default:
                    return new SensitivityPageFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
