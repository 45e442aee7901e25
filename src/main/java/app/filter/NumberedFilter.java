/*
 * Filterable capture that passes a caller-chosen int type to CaptureBase and holds mutable text.
 */
package app.filter;

import com.app.mobile.CaptureBase;

public final class NumberedFilter extends CaptureBase implements Filterable {
  public String text;

  public NumberedFilter(int type) {
    super(type);
  }
}
