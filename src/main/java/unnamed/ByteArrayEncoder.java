/*
 * Encoder whose output is a byte array that grows by one element for each written byte.
 */
package unnamed;

public class ByteArrayEncoder extends ByteEncoder {
    public ByteArrayEncoder() {
        bytes = new byte[0];
    }

    public void writeByte(byte b) {
        byte[] grown = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, grown, 0, bytes.length);
        grown[bytes.length] = b;
        bytes = grown;
        valid = true;
    }
}
