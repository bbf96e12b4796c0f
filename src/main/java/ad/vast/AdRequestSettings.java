package ad.vast;

/** What an ad request asked for: the slot, the ad type (standard, fullscreen, rewarded ...) and mediation. */
public final class AdRequestSettings {
    public final int slotId;
    public final String adType;
    public boolean mediationEnabled;

    public AdRequestSettings(int slotId, String adType) {
        this.slotId = slotId;
        this.adType = adType;
    }
}
