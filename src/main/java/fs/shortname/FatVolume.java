/*
 * Parses a FAT32 boot sector into the volume layout, loads the allocation table into an int array
 * and opens the root directory from the root cluster. Chains and directories use clusterOffset,
 * next, setNext and allocate to walk and change clusters. Every change updates the array and then
 * each FAT copy on disk, so the two stay in step.
 */
package fs.shortname;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import fs.access.AccessContext;
import usb.file.UsbFile;
import usb.file.UsbVolume;

/**
 * A FAT32 volume: boot sector values, the allocation table (kept in memory and written through to
 * every copy) and the root directory.
 */
class FatVolume implements UsbVolume {
    /**
     * Marks the last cluster of a chain; it also serves as the mask for the 28 bits FAT32 uses per
     * entry.
     */
    static final int END_OF_CHAIN = 0x0FFFFFFF;

    final AccessContext device;
    private final int bytesPerSector;
    private final int clusterSize;
    private final long fatOffset;
    private final long fatSize;
    private final int fatCount;
    private final long dataOffset;
    private final long totalSize;
    private final String label;
    private final int[] fat;
    private final FatDirectory root;

    FatVolume(AccessContext device, ByteBuffer bootSector) throws IOException {
        this.device = device;
        // Fields at fixed FAT32 boot-sector offsets: bytes per sector at 11, sectors per cluster
        // at 13, reserved sectors at 14, FAT copies at 16, total sectors at 32, sectors per FAT at
        // 36, root cluster at 44, and the volume label at 71.
        bytesPerSector = bootSector.getShort(11) & 0xffff;
        int sectorsPerCluster = bootSector.get(13) & 0xff;
        int reservedSectors = bootSector.getShort(14) & 0xffff;
        fatCount = bootSector.get(16) & 0xff;
        long totalSectors = bootSector.getInt(32) & 0xffffffffL;
        long sectorsPerFat = bootSector.getInt(36) & 0xffffffffL;
        long rootCluster = bootSector.getInt(44) & 0xffffffffL;
        byte[] labelBytes = new byte[11];
        for (int i = 0; i < 11; i++) {
            labelBytes[i] = bootSector.get(71 + i);
        }
        // The label is padded with spaces, which trim removes.
        label = new String(labelBytes, Charset.forName("ISO-8859-1")).trim();

        // Example: 512-byte sectors, 8 per cluster, 32 reserved sectors, 1000 sectors per FAT and
        // 2 copies give 4096-byte clusters, the FAT at 16384, and data at 16384 + 2 × 512000 =
        // 1040384.
        clusterSize = bytesPerSector * sectorsPerCluster;
        fatOffset = (long) reservedSectors * bytesPerSector;
        fatSize = sectorsPerFat * bytesPerSector;
        dataOffset = fatOffset + fatCount * fatSize;
        totalSize = totalSectors * bytesPerSector;
        // Cluster numbers start at 2, so the table needs two slots beyond the data cluster count.
        long clusters = (totalSize - dataOffset) / clusterSize + 2;

        // Reads only the entries that can name a data cluster, or the whole FAT if that is
        // smaller.
        ByteBuffer table = ByteBuffer.allocate((int) Math.min(fatSize, clusters * 4)).order(ByteOrder.LITTLE_ENDIAN);
        device.read(fatOffset, table);
        table.flip();
        fat = new int[table.remaining() / 4];
        for (int i = 0; i < fat.length; i++) {
            // The top 4 bits of a FAT32 entry are reserved, so they are masked off.
            fat[i] = table.getInt() & END_OF_CHAIN;
        }
        root = new FatDirectory(this, null, null, new ClusterChain(this, rootCluster));
    }

    int getClusterSize() {
        return clusterSize;
    }

    long clusterOffset(long cluster) {
        // Cluster 2 is the first cluster of the data area and starts at dataOffset.
        return dataOffset + (cluster - 2) * clusterSize;
    }

    int next(long cluster) {
        return fat[(int) cluster];
    }

    void setNext(long cluster, int value) throws IOException {
        fat[(int) cluster] = value;
        ByteBuffer entry = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        for (int copy = 0; copy < fatCount; copy++) {
            entry.clear();
            entry.putInt(value).flip();
            // Each copy starts fatSize bytes after the previous one, and entry n sits at byte n ×
            // 4 within it.
            device.write(fatOffset + copy * fatSize + cluster * 4, entry);
        }
    }

    /**
     * Scans first-fit from cluster 2 for a free (zero) entry and marks it end-of-chain; linking it
     * into a chain is left to the caller.
     */
    long allocate() throws IOException {
        for (int cluster = 2; cluster < fat.length; cluster++) {
            if (fat[cluster] == 0) {
                setNext(cluster, END_OF_CHAIN);
                return cluster;
            }
        }
        throw new IOException("No free space on the volume");
    }

    @Override
    public long getOffset() {
        return 0;
    }

    @Override
    public UsbFile getFileSystem() {
        return root;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public int getBufferSize() {
        return clusterSize;
    }
}
