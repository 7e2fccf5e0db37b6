package androidx.media3.common;

// Stand-in for Media3's MediaLibraryInfo: the registry of module names in use.

import java.util.HashSet;

public final class MediaLibraryInfo {
    private static final HashSet<String> registeredModules = new HashSet<>();

    private MediaLibraryInfo() {}

    public static synchronized void registerModule(String name) {
        registeredModules.add(name);
    }
}
