/*
 * Countdown that does nothing on each tick and calls activity.showTutorial once millisInFuture has
 * elapsed, unless it is cancelled first.
 */
package app.ui;

import android.os.CountDownTimer;

import find.my.phone.by.clapping.MainActivity;

public class SplashTimer extends CountDownTimer
{
    public final MainActivity activity;

    public SplashTimer(MainActivity act, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = act;
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
    }

    @Override
    public void onFinish()
    {
        activity.showTutorial();
    }
    
}
