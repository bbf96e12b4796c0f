/*
 * Routes a click to one of five targets, chosen by an action code that each public constructor
 * fixes and the private constructor stores next to the target object. onClick switches on that
 * code and casts target to the type its constructor took, so the code and the object must stay
 * paired. Codes 0 to 2 end in close callbacks on ad objects, code 3 drives MainActivity
 * navigation, and every other code, which is 4 from the PolicyFragment constructor, records
 * privacy consent.
 */
package ad.vast;

import android.view.View;

import app.analytics.SendBtnPolicy;
import app.privacy.PolicyFragment;
import app.ui.AppSettings;
import dispatchers.AppDispatchers;
import find.my.phone.by.clapping.MainActivity;
import scopes.CoroutineScopes;
import coroutines.CoroutineLauncher;

public final class ActionClickListener
  implements View.OnClickListener
{
  public final int action;
  
  public final Object target;
  
  private ActionClickListener(int paramInt, Object paramObject)
  {
    action = paramInt;
    target = paramObject;
  }

  @Override
  public final void onClick(View paramView) {
    switch (action) {

      case 0:
        // Code 0 calls the presenter's listener without a null check, so listener must be set
        // before the click.
        com.my.target.BannerPresenter pres = (com.my.target.BannerPresenter) target;
        pres.listener.onCloseClick();
        return;
      case 1:
        com.my.target.InterstitialController controller = (com.my.target.InterstitialController) target;
        if (controller.closeListener != null) {controller.closeListener.onClose();}
        return;
      case 2:
        com.my.target.InterstitialViewHolder holder = (com.my.target.InterstitialViewHolder) target;
        if (holder.closeListener != null) { ((com.my.target.InterstitialController.CloseListener) holder.closeListener).onClose();}
        return;
      case 3:
        MainActivity main = (MainActivity) target;
        // If any one of the three named fragments is found, the tutorial is shown; otherwise the
        // click acts as a Back press.
        if (main.findFragment("Game", "Settings","Store") != null) {
          main.showTutorial();
        } else {
         main.onBackPressed();
        }
        return;
      default:
        PolicyFragment f = (PolicyFragment) target;
        // Consent path: a SendBtnPolicy task tagged "Policy" is launched on a scope built from the
        // background dispatcher, both consent flags are saved, and then the fragment's listener,
        // if set, gets its current consentState.
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendBtnPolicy("Policy", null), 3, null);
        AppSettings.prefs.edit().putBoolean("PrivacyPoliticsApplied", true).putBoolean("Personal", true).apply();
        if(f.listener != null) {f.listener.onConsentChanged(f.consentState);}
    }
  }

  public ActionClickListener(PolicyFragment paramPolicyFragment)
  {
    this(4, paramPolicyFragment);
  }
  
  public ActionClickListener(com.my.target.BannerPresenter paramPresenter)
  {
    this(0, paramPresenter);
  }
  
  public ActionClickListener(com.my.target.InterstitialController paramController)
  {
      this(1, paramController);
  }
  
  public ActionClickListener(com.my.target.InterstitialViewHolder paramHolder)
  {
      this(2, paramHolder);
  }

  public ActionClickListener(MainActivity main)
  {
    this(3, main);
  }
}
