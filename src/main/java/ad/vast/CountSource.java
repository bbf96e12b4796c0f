/*
 * Base for sources that report how many items they hold through count(), each with a mediation
 * session field.
 */
package ad.vast;

public abstract class CountSource {
  public com.my.target.MediationSession session;

  public abstract int count();
}
