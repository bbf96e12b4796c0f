/*
 * Dialog key handler that turns Back into a jump to the home screen, leaving the dialog and
 * activity in place behind it.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import find.my.phone.by.clapping.MainActivity;

public final class HomeKeyListener implements DialogInterface.OnKeyListener
{
    public final MainActivity activity;

    public HomeKeyListener(MainActivity act) 
    {
        activity = act;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
    {
        // Back starts the launcher's home activity, with NEW_TASK so it opens in its own task.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }
        // Returning true for every key consumes them all, so no key, Back included, reaches the
        // dialog's default handling.
        return true;
    }
}
