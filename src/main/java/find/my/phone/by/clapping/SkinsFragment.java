/*
 * Skin picker with four rows, each a layout plus a label, both routed to selectSkin with that
 * row's index. onCreateView disables the row and label at AppSettings.skinIndex and labels it as
 * selected. selectSkin stores a new index and notifies the host, which onAttach casts to
 * SkinListener.
 */
package find.my.phone.by.clapping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.ui.AppSettings;

import app.analytics.Analytics;

public class SkinsFragment extends Fragment implements View.OnClickListener {

  /**
   * The array position equals the skin index; skinIndex must be 0 to 3, or the indexing in
   * onCreateView throws ArrayIndexOutOfBoundsException.
   */
  public final ConstraintLayout[] itemLayouts = new ConstraintLayout[4];

  public final TextView[] itemLabels = new TextView[4];

  public SkinListener listener;

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View view =
        inflater.inflate(R.layout.fragment_skins, container, false);
    this.itemLayouts[0] =
        view.findViewById(R.id.item0);
    this.itemLayouts[1] =
        view.findViewById(R.id.item1);
    this.itemLayouts[2] =
        view.findViewById(R.id.item2);
    this.itemLayouts[3] =
        view.findViewById(R.id.item3);
    this.itemLabels[0] =
        view.findViewById(R.id.buttonSkin0);
    this.itemLabels[1] =
        view.findViewById(R.id.buttonSkin1);
    this.itemLabels[2] =
        view.findViewById(R.id.buttonSkin2);
    this.itemLabels[3] =
        view.findViewById(R.id.buttonSkin3);
    for (ConstraintLayout current : this.itemLayouts) {
      current.setOnClickListener(SkinsFragment.this);
    }
    for (TextView current : this.itemLabels) {
      current.setOnClickListener(SkinsFragment.this);
    }
    // Disabled views deliver no clicks, so the current skin's row and label cannot be chosen again
    // from this view.
    this.itemLabels[AppSettings.skinIndex].setEnabled(false);
    this.itemLayouts[AppSettings.skinIndex].setEnabled(false);
    this.itemLabels[AppSettings.skinIndex]
        .setText(R.string.Settings_Selected);
    Analytics.currentScreen = "Skins";
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // The cast throws for a host without SkinListener, and the catch rethrows it with the host's
      // toString in the message.
      this.listener = (SkinListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement OnArticleSelectedListener"
      );
    }
  }

  @Override
  public void onClick(View v) {
    // Row and label ids map in pairs to one index, e.g. item2 or buttonSkin2 both select skin 2.
    switch (v.getId()) {
      case R.id.item0:
      case R.id.buttonSkin0:
        this.selectSkin(0);
        break;
      case R.id.item1:
      case R.id.buttonSkin1:
        this.selectSkin(1);
        break;
      case R.id.item2:
      case R.id.buttonSkin2:
        this.selectSkin(2);
        break;
      case R.id.item3:
      case R.id.buttonSkin3:
        this.selectSkin(3);
        break;
      default:
        break;
    }
  }

  /**
   * Choosing the current skin does nothing. A different skin resets AdManager.pendingShows to 0
   * and persists under "currentSkin" before notifying the listener.
   */
  public final void selectSkin(int index) {
    if (index != AppSettings.skinIndex) {
      AdManager.pendingShows = 0;
      AppSettings.skinIndex = index;
      AppSettings.prefs
          .edit()
          .putInt("currentSkin", AppSettings.skinIndex)
          .apply();
      if (this.listener != null) {
        // The listener call comes after the new index is in memory and queued for prefs, so the
        // host reads the new skin.
        this.listener.onSkinChanged();
      }
    }
  }

  /**
   * Implemented by the host activity and called only when the chosen skin differs from the current
   * one.
   */
  public interface SkinListener {

    void onSkinChanged();
  }
}
