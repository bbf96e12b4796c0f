/*
 * Dialog button handler with six actions chosen by actionIndex, paired for microphone, camera and
 * storage. Indices 0, 2 and 4 log an analytics tap event and ask for the permission directly.
 * Indices 1 and 3, and any other value, open the app's system settings page and show a long toast
 * with the matching permission rule.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.Toast;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.R;

import coroutines.CoroutineLauncher;

import scopes.CoroutineScopes;

import dispatchers.AppDispatchers;

import app.analytics.BtnAccessCamEvent;
import app.analytics.BtnAccessMicEvent;
import app.analytics.BtnAccessStrEvent;

import app.permission.PermissionHelper;

public final class PermissionRequestListener implements DialogInterface.OnClickListener
{
    /**
     * Even values 0, 2 and 4 request microphone, camera and storage; 1, 3 and the default open
     * settings for the same three, in that order.
     */
    public final int actionIndex;
    public final MainActivity activity;

    public PermissionRequestListener(MainActivity act, int index) 
    {
        actionIndex = index;
        activity = act;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) 
    {
        switch (actionIndex)
        {
            case 0:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessMicEvent(null), 3, null);

                // Same request codes as the rationale dialog (429 microphone, 431 camera, 430
                // storage), so results from either dialog arrive with the same code for the same
                // permission.
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 429);
                break;
            case 1:
                activity.openAppSettings();
                // The toast uses the application context, which stays valid after the activity
                // goes to the background for the settings screen.
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.permission_mic_rule), Toast.LENGTH_LONG).show();
                break;
            case 2:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessCamEvent(null), 3, null);
                
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.CAMERA}, 431);
                break;
            case 3:
                activity.openAppSettings();
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.permission_camera_rule), Toast.LENGTH_LONG).show();
                break;
            case 4:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessStrEvent(null), 3, null);
                
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 430);
                break;
            default:
                activity.openAppSettings();
                Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.permission_storage_rule), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
