package ad.vast;

import android.content.Context;
import android.view.View;

import util.LinkOpener;

public class SlotClickListener implements View.OnClickListener {

  public final com.my.target.i0_2 owner;
  public final com.my.target.z_2 slot;

  public SlotClickListener(com.my.target.i0_2 owner, com.my.target.z_2 slot) {
    this.owner = owner;
    this.slot = slot;
  }

  /**
   * Follows the same rule as BannerClickListener, with the player taken from owner.c. If c is set
   * and its b() returns true, the click is dropped. If c is set otherwise, c takes the click. The
   * link in slot.b opens only when c is null.
   */
  @Override
  public void onClick(View view) {

    Context ctx = view.getContext();

    com.my.target.d_2 player = owner.c;

    if (player != null && player.b()) {
      return;
    }

    if (player != null) {
      player.a(ctx);
      return;
    }

    LinkOpener.open(slot.b, ctx);
  }
}
