package unnamed;

import androidx.customview.widget.ViewDragHelper;

/**
 * Declares no members of its own, so all behavior comes from ViewDragHelper.Callback.
 */
public abstract class BaseAdapterView extends ViewDragHelper.Callback {

}
