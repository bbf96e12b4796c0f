/*
 * Sends a click to the presenter's listener as a click on the held ad, with the clicked view's
 * context.
 */
package ad.vast;

import android.view.View;

public final class OwnerClickListener
  implements View.OnClickListener
{
  public final com.my.target.BannerPresenter owner;
  public final MediaAd ad;
  
  public OwnerClickListener(com.my.target.BannerPresenter paramOwner, MediaAd paramAd)
  {
    owner = paramOwner;
    ad = paramAd;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    owner.listener.onAdClick(ad, null, paramView.getContext());
  }
}
