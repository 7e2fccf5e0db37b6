package androidx.media3.common;

// Stand-in for Media3's DeviceInfo: the type only; the first commit names it but calls none of its
// members.
public class DeviceInfo {
}
