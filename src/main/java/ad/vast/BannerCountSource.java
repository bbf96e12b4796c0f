/*
 * Reports a count of one while banner holds an ad, else zero.
 */
package ad.vast;

public class BannerCountSource extends CountSource {
  public MediaAd banner;

  public boolean enabled = true;
  
  @Override
  public int count()
  {
    return banner == null ? 0 : 1;
  }
}
