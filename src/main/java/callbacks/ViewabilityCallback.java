package callbacks;

import com.my.target.VideoPromoController;
import com.my.target.ViewabilityView;

/**
 * When the ad's window is shown or hidden, has the controller's tracker report the visibility
 * again, so that playback follows the window.
 */
public class ViewabilityCallback implements ViewabilityView.ViewabilityObserver {
    public final VideoPromoController controller;

    public ViewabilityCallback(VideoPromoController controller) {
        this.controller = controller;
    }

    @Override
    public void onWindowVisibilityChanged(boolean visible) {
        controller.visibilityTracker.refresh();
    }
}
