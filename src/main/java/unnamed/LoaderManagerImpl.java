/*
 * Ties a lifecycle owner to a LoaderViewModel kept in the given ModelStore, under the default
 * ViewModelProvider key built from the class's canonical name.
 */
package unnamed;

public final class LoaderManagerImpl extends LoaderManagerBase {
    public final LifecycleOwner owner;

    public LoaderManagerImpl(LifecycleOwner owner, ModelStore viewModelStore) {
        this.owner = owner;
        Class<LoaderViewModel> cls = LoaderViewModel.class;
        String canonicalName = cls.getCanonicalName();
        if (canonicalName == null) {
            CodecDispatcher.failArgument("Local and anonymous classes can not be ViewModels");
            throw null;
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
        // An existing LoaderViewModel under the key is kept as it is, so constructing again reuses
        // it.
        if (cls.isInstance(viewModelStore.models.get(key))) {
            return;
        }
        LoaderViewModel viewModel = new LoaderViewModel();
        // This is reached only when no LoaderViewModel is stored under the key, and the new one is
        // put there.
        LoaderViewModel previous = (LoaderViewModel) viewModelStore.models.put(key, viewModel);
        if (previous != null) {
            previous.onCleared();
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("LoaderManager{");
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" in ");
        CollectionSupport.appendClassTag(this.owner, builder);
        // The output looks like LoaderManager{1a2b3c in tag}}, with the identity hash in hex and
        // the owner's class tag, ending in two closing braces.
        builder.append("}}");
        return builder.toString();
    }
}
