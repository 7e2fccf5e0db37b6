/*
 * Creates a new SimpleDateFormat on each get, with the pattern chosen by the kind byte.
 */
package unnamed;

import com.pelvavex.app.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

public final class DateFormatSupplier implements Supplier {
  public final byte kind;

  public DateFormatSupplier(byte b) {
    this.kind = b;
  }

  @Override
  public final Object get() {
    switch (kind) {
      // Kind 0 gives a US-locale timestamp pattern with a zone offset. Any other kind gives a
      // short weekday-month-day pattern in the default locale.
      case 0:
        return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
      default:
        Set set = PlayerActivity.activeTokens;
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
    }
  }
}
