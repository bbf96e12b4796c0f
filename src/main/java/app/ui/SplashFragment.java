package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import find.my.phone.by.clapping.AdEventListener;
import find.my.phone.by.clapping.R;

import app.analytics.Analytics;

/**
 * Waits up to 7000 ms for the splash interstitial, checking every 100 ms (at most 70 checks). It
 * then calls onSplashFinished when the ad has loaded or the time has run out.
 */
public class SplashFragment extends Fragment
{
    public Handler handler;
    
    public int remainingMillis = 7000;

    public Runnable hideTask;
    
    public AdEventListener listener;

    public static boolean adLoaded = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // This makes sure that the container activity has implemented the callback interface.
        // If not, it throws an exception
        try
        {
            // The host activity must implement AdEventListener, or attaching fails.
            listener = (AdEventListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.activity_splash, container, false);
        // The static flag is reset for each new view, so an earlier load does not skip this wait.
        adLoaded = false;
        handler = new Handler();

        hideTask = new Runnable()
        {
            @Override
            public void run()
            {
                if (remainingMillis > 0 && !adLoaded)
                {
                    remainingMillis -= 100;
                    // check again after 100 ms
                    handler.postDelayed(this, 100);
                }
                else
                {
                    if (listener != null) listener.onSplashFinished();
                }
            }
        };
        
        Analytics.currentScreen = "Splash";
        
        return root;
    }

    @Override
    public void onPause()
    {
        // Removing the task stops polling while paused. onResume posts it again.
        if (handler != null) handler.removeCallbacks(hideTask);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // remainingMillis is not reset, so a resumed wait continues from what is left: after 3000
        // ms, 4000 ms remain.
        handler.postDelayed(hideTask, 100);
    }
}
