/*
 * Reports a count of one while content holds an ad unit, else zero.
 */
package ad.vast;

public class ContentCountSource extends CountSource {
  public AdUnit content;
  
  @Override
  public int count()
  {
    return content == null ? 0 : 1;
  }
}
