/*
 * Click handler that sends a ShellNavigator to one of four destinations, chosen by the kind byte
 * fixed at construction.
 */
package unnamed;

import android.view.View;

public final class ValueClickListener implements View.OnClickListener {

    public final byte kind;

    public final ShellNavigator navigator;

    public ValueClickListener(ShellNavigator shellNavigator, byte kind) {
        this.kind = kind;
        this.navigator = shellNavigator;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        ShellNavigator shellNavigator = this.navigator;
        // Several kinds share a destination: 0 and 4 go to 3, 1 and 6 go to 4, 2 and 5 go to 1.
        // Kind 3 and any value not listed, including 7 and negatives, go to 2.
        switch (kind) {
            case 0:
                shellNavigator.navigateTo(3);
                return;
            case 1:
                shellNavigator.navigateTo(4);
                return;
            case 2:
                shellNavigator.navigateTo(1);
                return;
            case 3:
                shellNavigator.navigateTo(2);
                return;
            case 4:
                shellNavigator.navigateTo(3);
                return;
            case 5:
                shellNavigator.navigateTo(1);
                return;
            case 6:
                shellNavigator.navigateTo(4);
                return;
            default:
                shellNavigator.navigateTo(2);
                return;
        }
    }
}
