/*
 * Pairs a ChannelLogoLoader with a string label as a loader entry.
 */
package unnamed;

public final class TextHolder implements LoaderEntry {
  public final ChannelLogoLoader source;
  public final String label;

  public TextHolder(ChannelLogoLoader channelLogoLoader, int i, int i2, String str) {
    this.source = channelLogoLoader;
    this.label = str;
  }
}
