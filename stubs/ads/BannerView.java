package ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view (the SDK is not served). It takes no room until an ad
 * loads; a load with a non-empty unit id shows a plain grey bar with the word "Ad", an empty id
 * fails and leaves it empty.
 */
public final class BannerView extends TextView {
    private String adUnitId;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (!loaded) {
                Log.d("BannerView", "Banner failed to load: no ad unit id");
                return;
            }
            setBackgroundColor(Color.LTGRAY);
            setText("Ad");
            setHeight((int) (50 * getResources().getDisplayMetrics().density));
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!loaded) setMeasuredDimension(getMeasuredWidth(), 0);
    }
}
