/*
 * Abstract base fragment whose subclasses react to a chosen list position.
 */
package app.sound;

import androidx.fragment.app.Fragment;

public abstract class BaseSelectionFragment extends Fragment {

    public abstract void onSelect(int selectedPosition);
}
