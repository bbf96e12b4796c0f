/*
 * Navigation action for two entries: index 0 writes SETTINGS into the activity's screenState, and
 * any other index writes STORE.
 */
package app.ui;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.NavigationViewModel;

public final class SettingsNavigationAction implements ActionCallback
{
    public final MainActivity.NavItemListener host;
    public final int index;
    public SettingsNavigationAction(MainActivity.NavItemListener host, int index)
    {
        this.index = index;
        this.host = host;
    }
    
    @Override
    public final void onAction()
    {
        switch (index)
        {
            // host.activity and its viewModel must be non-null when the action runs.
            case 0: host.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS); break;
            default: host.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.STORE); break;
        }
    }
}
