/*
 * Holds a public byte array, which getData returns as the same reference.
 */
package unnamed;

public class DataHolder {
   public byte[] data;

   public final byte[] getData() {
      return this.data;
   }

   public final void setLabel(String label) {
   }
}
