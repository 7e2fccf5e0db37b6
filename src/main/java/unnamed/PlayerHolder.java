package unnamed;

/**
 * The app build offered by the panel (/api/v1/app/version). The build number is read as
 * version; apkUrl is kept as downloadUrl (a panel path or an absolute URL).
 */
public final class PlayerHolder {
    public final int version;
    public final String versionName;
    public final String downloadUrl;
    public final Object changelog;
    public final boolean mandatory;

    public PlayerHolder(int versionCode, String versionName, String apkUrl, String changelog, boolean mandatory) {
        this.version = versionCode;
        this.versionName = versionName;
        this.downloadUrl = apkUrl;
        this.changelog = changelog;
        this.mandatory = mandatory;
    }
}
