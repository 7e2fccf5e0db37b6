/*
 * Declares no members of its own; it inherits everything from CollectionSupport.
 */
package unnamed;

public abstract class IndexedCollectionBase extends CollectionSupport {}
