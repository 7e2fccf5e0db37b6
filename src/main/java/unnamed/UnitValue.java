/*
 * Singleton-style value whose kind 0 instance prints as "kotlin.Unit"; other kinds use Object's
 * toString.
 */
package unnamed;

public final class UnitValue {
  public static final UnitValue INSTANCE = new UnitValue((byte) 0);
  public final byte type;

  public UnitValue(byte type) {
    this.type = type;
  }

  @Override
  public String toString() {
    switch (type) {
      case 0:
        return "kotlin.Unit";
      default:
        return super.toString();
    }
  }
}
