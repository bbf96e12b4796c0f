package ad.vast;

import android.content.Context;
import android.view.View;

import util.LinkOpener;

public class SlotClickListener implements View.OnClickListener {

  public final com.my.target.BannerPresenter owner;
  public final com.my.target.Companion slot;

  public SlotClickListener(com.my.target.BannerPresenter owner, com.my.target.Companion slot) {
    this.owner = owner;
    this.slot = slot;
  }

  /**
   * Follows the same rule as BannerClickListener, with the menu taken from owner.companionMenu. If
   * the menu is set and already showing, the click is dropped. If it is set otherwise, it is shown.
   * The link in slot.url opens only when there is no menu.
   */
  @Override
  public void onClick(View view) {

    Context ctx = view.getContext();

    com.my.target.CompanionMenu player = owner.companionMenu;

    if (player != null && player.isShowing()) {
      return;
    }

    if (player != null) {
      player.show(ctx);
      return;
    }

    LinkOpener.open(slot.url, ctx);
  }
}
