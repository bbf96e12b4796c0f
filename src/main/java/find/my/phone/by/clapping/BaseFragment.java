/*
 * Abstract base for screens the host activity can drive through hooks that pulse or switch on the
 * flashlight and vibration controls and redraw toggles. On attach it casts the host to
 * AdEventListener and keeps it in listener.
 */
package find.my.phone.by.clapping;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  public AdEventListener listener;


  public abstract void pulseFlashlightButton();

  public abstract void pulseVibrationButton();

  public abstract void enableFlashlight();

  public abstract void enableVibration();

  public abstract void refreshToggles();

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // The cast throws for a host without AdEventListener, and the catch rethrows it with the
      // host's toString in the message, so attaching fails at once.
      this.listener = (AdEventListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement OnArticleSelectedListener"
      );
    }
  }
}
