/*
 * Pairs a consume callback for one value with access to a ProducerSource.
 */
package unnamed;

public interface Producer {
   void consume(Object value);

   ProducerSource getSource();
}
