/*
 * Wraps the 32 raw bytes of a FAT short directory entry, read and written at fixed little-endian
 * offsets, together with an optional long name held as a string. FatDirectory builds entries from
 * disk through the constructor, or new ones through create. It serializes them with write, which
 * emits the long-name slots followed by the short slot. entryCount returns the same slot count, so
 * the directory can size its chain beforehand.
 */
package fs.shortname;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One directory entry: the 32-byte short entry and the long name stored in the entries before it.
 */
class FatEntry {
    static final int ATTR_DIRECTORY = 0x10;
    static final int ATTR_VOLUME_LABEL = 0x08;
    static final int ATTR_LONG_NAME = 0x0F;
    private static final int LFN_CHARS = 13;
    /**
     * Byte offsets of the 13 UTF-16 characters inside a long-name slot, in name order.
     */
    private static final int[] LFN_OFFSETS = {1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30};

    final ByteBuffer data;
    String longName;

    FatEntry(ByteBuffer data, String longName) {
        this.data = data.order(ByteOrder.LITTLE_ENDIAN);
        this.longName = longName;
    }

    static FatEntry create(ShortName shortName, String longName, int attributes) {
        ByteBuffer data = ByteBuffer.allocate(32);
        shortName.write(data);
        data.put(11, (byte) attributes);
        return new FatEntry(data, longName);
    }

    ShortName getShortName() {
        // Rewinds data so the short name is always taken from byte 0.
        data.position(0);
        return ShortName.read(data);
    }

    void setShortName(ShortName shortName) {
        data.position(0);
        shortName.write(data);
    }

    /**
     * Returns the long name when present, otherwise the short name's display form.
     */
    String getName() {
        return longName != null ? longName : getShortName().getDisplayName();
    }

    int getAttributes() {
        return data.get(11) & 0xff;
    }

    boolean isDirectory() {
        return (getAttributes() & ATTR_DIRECTORY) != 0;
    }

    boolean isVolumeLabel() {
        return (getAttributes() & ATTR_VOLUME_LABEL) != 0;
    }

    boolean isDotEntry() {
        return data.get(0) == '.';
    }

    long getStartCluster() {
        // FAT32 splits the cluster number into a high word at byte 20 and a low word at byte 26;
        // cluster 0x12345 is stored as 0x0001 and 0x2345.
        return ((long) (data.getShort(20) & 0xffff) << 16) | (data.getShort(26) & 0xffff);
    }

    void setStartCluster(long cluster) {
        data.putShort(20, (short) (cluster >>> 16));
        data.putShort(26, (short) cluster);
    }

    long getFileSize() {
        return data.getInt(28) & 0xffffffffL;
    }

    void setFileSize(long size) {
        data.putInt(28, (int) size);
    }

    /**
     * Writes the long-name entries (last part first) and then the short entry.
     */
    void write(ByteBuffer out) {
        // Writes at out's current position and leaves the position after the last slot, so
        // successive calls pack entries back to back.
        if (longName != null) {
            byte checksum = getShortName().checksum();
            // Rounds up: a 20-char name needs 2 parts, and a 26-char name exactly 2.
            int parts = (longName.length() + LFN_CHARS - 1) / LFN_CHARS;
            for (int part = parts; part >= 1; part--) {
                int start = out.position();
                // The first slot written carries the highest part number with 0x40 set, which
                // marks it as the last part.
                out.put(start, (byte) (part == parts ? part | 0x40 : part));
                for (int i = 0; i < LFN_CHARS; i++) {
                    int index = (part - 1) * LFN_CHARS + i;
                    // After the name comes one 0 terminator, then 0xFFFF padding. For a 20-char
                    // name, part 2 holds chars 13 to 19, one 0 and five 0xFFFF. A name that fills
                    // its last part exactly gets neither.
                    char c = index < longName.length() ? longName.charAt(index)
                            : index == longName.length() ? 0 : (char) 0xFFFF;
                    out.putShort(start + LFN_OFFSETS[i], (short) c);
                }
                out.put(start + 11, (byte) ATTR_LONG_NAME);
                // The short name's checksum ties each long-name slot to the short entry that
                // follows it.
                out.put(start + 13, checksum);
                out.position(start + 32);
            }
        }
        out.put(data.array(), 0, 32);
    }

    int entryCount() {
        // Must equal the number of slots write emits, because FatDirectory sizes its chain from
        // this count.
        return longName == null ? 1 : 1 + (longName.length() + LFN_CHARS - 1) / LFN_CHARS;
    }

    /**
     * Reads the 13 characters of a long-name entry, stopping at the 0 terminator.
     */
    static String readLongNamePart(ByteBuffer slot) {
        StringBuilder part = new StringBuilder();
        for (int offset : LFN_OFFSETS) {
            char c = (char) slot.getShort(offset);
            // Stops at the terminator, so any 0xFFFF padding after it is never read; a part with
            // no 0 yields all 13 characters.
            if (c == 0) {
                break;
            }
            part.append(c);
        }
        return part.toString();
    }
}
