package ad.vast;

import android.content.Context;
import android.view.View;

import util.LinkOpener;

public class BannerClickListener
  implements View.OnClickListener
{
  public final com.my.target.g0_2 owner;
  
  public BannerClickListener(com.my.target.g0_2 paramOwner)
  {
    owner = paramOwner;
  }
  
  /**
   * Nothing happens without a section k or a slot in it. If n is set and its b() returns true, the
   * click is dropped. If n is set otherwise, n takes the click and the link in b is not opened.
   */
  @Override
  public void onClick(View paramView)
  {
    com.my.target.g0_2 localOwner = owner;
    AdSection section = localOwner.k;
    if (section == null) {
      return;
    }
    com.my.target.z_2 cta = section.slot;
    if (cta == null) {
      return;
    }
    com.my.target.d_2 player = localOwner.n;
    if ((player != null) && (player.b())) {
      return;
    }
    Context ctx = localOwner.c.getContext();
    if (player != null)
    {
      player.a(ctx);
      return;
    }
    LinkOpener.open(cta.b, ctx);
  }
}
