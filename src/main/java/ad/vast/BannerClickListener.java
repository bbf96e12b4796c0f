package ad.vast;

import android.content.Context;
import android.view.View;

import util.LinkOpener;

public class BannerClickListener
  implements View.OnClickListener
{
  public final com.my.target.CompanionPresenter owner;
  
  public BannerClickListener(com.my.target.CompanionPresenter paramOwner)
  {
    owner = paramOwner;
  }
  
  /**
   * Nothing happens without an ad or a companion in it. If the menu is set and already showing, the
   * click is dropped. If it is set otherwise, it is shown and the companion's link is not opened.
   */
  @Override
  public void onClick(View paramView)
  {
    com.my.target.CompanionPresenter localOwner = owner;
    MediaAd section = localOwner.ad;
    if (section == null) {
      return;
    }
    com.my.target.Companion cta = section.companion;
    if (cta == null) {
      return;
    }
    com.my.target.CompanionMenu player = localOwner.menu;
    if ((player != null) && (player.isShowing())) {
      return;
    }
    Context ctx = localOwner.view.getContext();
    if (player != null)
    {
      player.show(ctx);
      return;
    }
    LinkOpener.open(cta.url, ctx);
  }
}
