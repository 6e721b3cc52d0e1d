/*
 * Abstract byte sink where subclasses supply writeByte and the helpers here break shorts, byte
 * ranges and strings into single writeByte calls. The result is read back raw, as lowercase hex or
 * through ByteCodec, and the raw and hex forms are returned only while valid is true.
 */
package unnamed;

public abstract class ByteEncoder {
    public boolean valid;
    public byte[] bytes;

    public abstract void writeByte(byte b);

    public final synchronized void writeShort(short number) {
        // Big-endian order puts the high byte first, so 0x1234 is written as 0x12 then 0x34.
        byte[] bytes = {(byte) ((number >>> 8) & 255), (byte) (number & 255)};
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    /**
     * Writes length bytes starting at offset. A range past the array end throws
     * ArrayIndexOutOfBoundsException after the earlier bytes are already written.
     */
    public final synchronized void writeByteRange(byte[] data, int offset, int length) {
        int i = 0;
        while (i < length) {
            writeByte(data[offset + i]);
            i++;
        }
    }

    public synchronized void writeByteArray(byte[] data) {
        writeByteRange(data, 0, data.length);
    }

    public final void writeChars(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // Each UTF-16 code unit becomes two bytes with the high byte first, so 'A' (0x0041)
            // writes 0x00 then 0x41.
            writeShort((short) s.charAt(i));
        }
    }

    public final void writeAscii(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char are kept, so any char above 255 loses its high
            // byte.
            writeByte((byte) ((s.charAt(i)) & 255));
        }
    }

    public final byte[] getBytes() {
        if (!valid) {
            return null;
        }
        return bytes;
    }

    public final String getHex() {
        char c;
        if (!valid) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The arithmetic shift sign-extends negative bytes, and the mask keeps only the high
            // nibble, so byte 0xAF gives 10 here, which is written as 'a'.
            c = (char) ((bytes[i] >> 4) & 15);
            if (c > 9) {
                // Nibbles 10 to 15 map to 'a' to 'f', so the hex text is lowercase.
                c = (char) (c - 10 + 'a');
            } else {
                c = (char) (c + '0');
            }
            stringBuffer.append(c);
            c = (char) (bytes[i] & 15);
            if (c > 9) {
                c = (char) (c - 10 + 'a');
            } else {
                c = (char) (c + '0');
            }
            stringBuffer.append(c);
        }
        return stringBuffer.toString();
    }

    public final String getEncoded() {
        return ByteCodec.encode(bytes, bytes.length);
    }
}
