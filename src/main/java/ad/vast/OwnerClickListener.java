package ad.vast;

import android.view.View;

public final class OwnerClickListener
  implements View.OnClickListener
{
  public final com.my.target.i0_2 owner;
  public final MediaAd ad;
  
  public OwnerClickListener(com.my.target.i0_2 paramOwner, MediaAd paramAd)
  {
    owner = paramOwner;
    ad = paramAd;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Passes the ad, null and the clicked view's context.
    owner.a.g(ad, null, paramView.getContext());
  }
}
