/*
 * Pairs a SeriesActivity with a byte action code and has no behaviour of its own.
 */
package unnamed;

import com.pelvavex.app.SeriesActivity;

public final class SeriesCommand {
   public final SeriesActivity activity;
   public final byte action;

   public SeriesCommand(SeriesActivity activity, byte action) {
      this.action = action;
      this.activity = activity;
   }
}
