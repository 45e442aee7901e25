/*
 * Filterable capture that always passes type 2 to CaptureBase; pattern starts as "*".
 */
package app.filter;

import com.app.mobile.CaptureBase;

public final class WildcardFilter extends CaptureBase implements Filterable {
  public String pattern = "*";

  public WildcardFilter() {
    super(2);
  }
}
