/*
 * Abstract subclass of BaseStream that adds no members of its own.
 */
package unnamed;

public abstract class LegacyBase extends BaseStream {
}
