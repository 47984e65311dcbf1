package fs.shortname;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Holds the 11 raw bytes of an 8.3 short name: 8 name bytes padded with 0x20, then 3 extension
 * bytes. Equality compares these bytes exactly.
 */
class ShortName {

    private static int size = 11;
    private ByteBuffer buffer;

    private ShortName(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    ShortName(String sfn, String edn) {
        byte[] bufferBytes = new byte[size];
        // All characters within the sfn field are padded with 0x20
        Arrays.fill(bufferBytes, (byte) 0x20);

        // Copy string encoded to bytes into buffer
        int length = Math.min(sfn.length(), 8);
        // Names longer than 8 characters are cut to 8. Unused name bytes keep the 0x20 padding.
        // ISO-8859-1 keeps a leading U+00E5 as the byte 0xE5 (ASCII would turn it into '?').
        System.arraycopy(sfn.getBytes(Charset.forName("ISO-8859-1")), 0, bufferBytes, 0, length);
        System.arraycopy(edn.getBytes(Charset.forName("ASCII")), 0, bufferBytes, 8, edn.length());

        if (bufferBytes[0] == (byte) 0xE5) {
            bufferBytes[0] = 0x05;
        }
        this.buffer = ByteBuffer.wrap(bufferBytes);
    }

    static ShortName read(ByteBuffer byteBuffer) {
        byte[] buffer = new byte[size];
        // Consumes exactly 11 bytes from the source buffer and advances its position. Fewer
        // remaining bytes throw BufferUnderflowException.
        byteBuffer.get(buffer);

        return new ShortName(ByteBuffer.wrap(buffer));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ShortName)) {
            return false;
        }
        return Arrays.equals(this.buffer.array(), ((ShortName) o).buffer.array());
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    byte checksum() {
        // Bits above 8 are dropped at each rotation. Example: sum 0x01 then byte 0x41 gives 0x80 +
        // 0x41 = 0xC1.
        int sum = 0;
        // For every char of the short name
        for (int i = 0; i < size; i++) {
            // 1. Rotate the sum one bit to the right
            // 2. Add the current byte
            sum = ((sum & 1) == 1 ? 0x80 : 0) + ((sum & 0xff) >> 1) + buffer.get(i);
        }

        return (byte) (sum & 0xff);
    }

    String getDisplayName() {
        char[] name = new char[8];
        char[] ext = new char[3];

        for (int i = 0; i < 8; ++i) {
            name[i] = (char) (buffer.get(i) & 0xff);
        }

        // A stored leading 0x05 is shown as 0xE5.
        if (buffer.get(0) == (byte) 0x05) {
            name[0] = (char) 0xE5;
        }

        for (int i = 0; i < 3; ++i) {
            ext[i] = (char) (buffer.get(i + 8) & 0xff);
        }

        // Trimming removes the space padding, so "FOO     TXT" displays as "FOO.TXT". An empty
        // extension adds no dot.
        String sFName = new String(name).trim();
        String sEName = new String(ext).trim();

        if (!sEName.isEmpty()) {
            sFName += "." + sEName;
        }

        return sFName;
    }

    // Writes to a buffer
    void write(ByteBuffer buffer) {
        buffer.put(this.buffer.array(), 0, size);
    }
}
