package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * The view model that keeps a LoaderManagerImpl's state across configuration changes.
 */
public final class LoaderViewModel extends ViewModel {
    /** Called when the model is dropped from its store (made public for LoaderManagerImpl). */
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
