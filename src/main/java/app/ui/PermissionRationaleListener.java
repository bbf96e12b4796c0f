/*
 * Dialog button handler that, depending on actionIndex, logs an analytics tap event and asks the
 * system for the microphone, camera or storage permission.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;

import find.my.phone.by.clapping.MainActivity;

import coroutines.CoroutineLauncher;

import scopes.CoroutineScopes;

import dispatchers.AppDispatchers;

import app.analytics.BtnAccessCamEvent;
import app.analytics.BtnAccessMicEvent;
import app.analytics.BtnAccessStrEvent;

import app.permission.PermissionHelper;

public final class PermissionRationaleListener implements DialogInterface.OnClickListener
{
    /**
     * 0 means microphone, 1 camera, and any other value storage.
     */
    public final int actionIndex;
    public final MainActivity activity;

    public PermissionRationaleListener(MainActivity act, int index) 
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
                // Launched in a scope on the background dispatcher so the analytics send does not
                // block this click.
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessMicEvent(null), 3, null);
                
                // The request codes 429, 430 and 431 let the permission result callback tell
                // microphone, storage and camera apart.
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 429);
                break;
            case 1:
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.CAMERA}, 431);
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessCamEvent(null), 3, null);
                break;
            default:
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnAccessStrEvent(null), 3, null);
                
                PermissionHelper.requestPermissionsCompat(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 430);
                break;
        }
    }
}
