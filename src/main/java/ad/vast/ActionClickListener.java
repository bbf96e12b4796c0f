package ad.vast;

import android.view.View;

import app.analytics.SendBtnPolicy;
import app.privacy.PolicyFragment;
import app.ui.AppSettings;
import dispatchers.AppDispatchers;
import find.my.phone.by.clapping.MainActivity;
import scopes.CoroutineScopes;
import coroutines.CoroutineLauncher;

/**
 * One listener class serves several buttons. action selects the branch and fixes the type that
 * target is cast to.
 */
public final class ActionClickListener
  implements View.OnClickListener
{
  public final int action;
  
  public final Object target;
  
  /**
   * Private, so each code is paired only with the target type its public constructor takes. Any
   * other pairing would fail the cast in onClick.
   */
  private ActionClickListener(int paramInt, Object paramObject)
  {
    action = paramInt;
    target = paramObject;
  }

  @Override
  public final void onClick(View paramView) {
    switch (action) {

      case 0:
        com.my.target.i0_2 pres = (com.my.target.i0_2) target;
        pres.a.b();
        return;
      case 1:
        com.my.target.q1_2 controller = (com.my.target.q1_2) target;
        if (controller.A != null) {controller.A.e();}
        return;
      case 2:
        com.my.target.u1_2 holder = (com.my.target.u1_2) target;
        if (holder.p != null) { ((com.my.target.q0_2.d_2) holder.p).a();}
        return;
      case 3:
        MainActivity main = (MainActivity) target;
        // When findFragment returns non-null for these tags, the tutorial is shown; otherwise the
        // click acts as Back.
        if (main.findFragment("Game", "Settings","Store") != null) {
          main.showTutorial();
        } else {
         main.onBackPressed();
        }
        return;
      // Reached only with code 4. It sends the event, stores both flags, then notifies the
      // listener. apply() updates the in-memory preferences at once, so the listener already reads
      // true.
      default:
        PolicyFragment f = (PolicyFragment) target;
        CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendBtnPolicy("Policy", null), 3, null);
        AppSettings.prefs.edit().putBoolean("PrivacyPoliticsApplied", true).putBoolean("Personal", true).apply();
        if(f.listener != null) {f.listener.onConsentChanged(f.consentState);}
    }
  }

  public ActionClickListener(PolicyFragment paramPolicyFragment)
  {
    this(4, paramPolicyFragment);
  }
  
  public ActionClickListener(com.my.target.i0_2 paramPresenter)
  {
    this(0, paramPresenter);
  }
  
  public ActionClickListener(com.my.target.q1_2 paramController)
  {
      this(1, paramController);
  }
  
  public ActionClickListener(com.my.target.u1_2 paramHolder)
  {
      this(2, paramHolder);
  }

  public ActionClickListener(MainActivity main)
  {
    this(3, main);
  }
}
