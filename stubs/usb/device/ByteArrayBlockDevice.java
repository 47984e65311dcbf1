// Stand-in for a USB mass-storage stick (the block device behind a partition): its bytes live in a
// byte array. fat32() gives a blank stick freshly formatted FAT32, as a formatting tool leaves it.
package usb.device;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import fs.access.AccessContext;

public class ByteArrayBlockDevice implements AccessContext {
    private static final int SECTOR = 512;

    private final byte[] bytes;

    public ByteArrayBlockDevice(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public void read(long offset, ByteBuffer buffer) throws IOException {
        check(offset, buffer.remaining());
        buffer.put(bytes, (int) offset, buffer.remaining());
    }

    @Override
    public void write(long offset, ByteBuffer buffer) throws IOException {
        check(offset, buffer.remaining());
        buffer.get(bytes, (int) offset, buffer.remaining());
    }

    @Override
    public int getBlockSize() {
        return SECTOR;
    }

    private void check(long offset, int length) throws IOException {
        if (offset < 0 || offset + length > bytes.length) {
            throw new IOException("Outside the device: " + offset + "+" + length);
        }
    }

    /**
     * A blank FAT32 stick of the given size: 1 sector per cluster, 32 reserved sectors, 2 FATs,
     * root directory in cluster 2.
     */
    public static ByteArrayBlockDevice fat32(int size, String label) {
        byte[] image = new byte[size];
        ByteBuffer b = ByteBuffer.wrap(image).order(ByteOrder.LITTLE_ENDIAN);
        int totalSectors = size / SECTOR;
        int reserved = 32;
        int sectorsPerFat = (totalSectors * 4 + SECTOR - 1) / SECTOR;
        b.put(0, (byte) 0xEB).put(1, (byte) 0x58).put(2, (byte) 0x90);
        b.put(3, "MSWIN4.1".getBytes(Charset.forName("US-ASCII")));
        b.putShort(11, (short) SECTOR);
        b.put(13, (byte) 1);
        b.putShort(14, (short) reserved);
        b.put(16, (byte) 2);
        b.put(21, (byte) 0xF8);
        b.putShort(24, (short) 63);
        b.putShort(26, (short) 255);
        b.putInt(32, totalSectors);
        b.putInt(36, sectorsPerFat);
        b.putInt(44, 2);
        b.putShort(48, (short) 1);
        b.put(66, (byte) 0x29);
        byte[] name = Arrays.copyOf((label + "           ").getBytes(Charset.forName("US-ASCII")), 11);
        b.put(71, name);
        b.put(82, "FAT32   ".getBytes(Charset.forName("US-ASCII")));
        b.put(510, (byte) 0x55).put(511, (byte) 0xAA);
        // FSInfo sector: free count and next free cluster unknown.
        b.putInt(SECTOR, 0x41615252).putInt(SECTOR + 484, 0x61417272);
        b.putInt(SECTOR + 488, -1).putInt(SECTOR + 492, -1).putInt(SECTOR + 508, 0xAA550000);
        // The root directory (cluster 2) starts with the volume label entry.
        int root = (reserved + 2 * sectorsPerFat) * SECTOR;
        b.put(root, name);
        b.put(root + 11, (byte) 0x08);
        for (int fat = 0; fat < 2; fat++) {
            int offset = (reserved + fat * sectorsPerFat) * SECTOR;
            b.putInt(offset, 0x0FFFFFF8);
            b.putInt(offset + 4, 0x0FFFFFFF);
            b.putInt(offset + 8, 0x0FFFFFFF);
        }
        return new ByteArrayBlockDevice(image);
    }
}
