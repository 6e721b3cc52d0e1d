/*
 * Base64-encodes a prefix of a byte array using the standard alphabet and '=' padding.
 */
package unnamed;

public final class ByteCodec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /** Base64 of the first length bytes. */
    public static String encode(byte[] data, int length) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < length; i += 3) {
            int n = 0;
            for (int j = 0; j < 3; j++) n = n << 8 | (i + j < length ? data[i + j] & 255 : 0);
            // j <= length - i counts the real characters of the last group. With two bytes left it
            // emits three characters and one '='; with one byte left, two characters and two '='.
            for (int j = 0; j < 4; j++) out.append(j <= length - i ? ALPHABET.charAt(n >> 18 - 6 * j & 63) : '=');
        }
        return out.toString();
    }
}
