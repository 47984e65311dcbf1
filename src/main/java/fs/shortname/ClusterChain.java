/*
 * Loads the cluster list of one FAT file or directory by following volume.next from its start
 * cluster and keeps it in memory. Byte offsets in the file map to device offsets through
 * volume.clusterOffset. setLength allocates or frees clusters and relinks the allocation table,
 * and transfer splits each read or write at cluster bounds.
 */
package fs.shortname;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The clusters of one file or directory, in order, as the allocation table links them.
 */
class ClusterChain {
    private final FatVolume volume;
    private final List<Long> clusters = new ArrayList<>();

    ClusterChain(FatVolume volume, long startCluster) {
        this.volume = volume;
        long cluster = startCluster;
        // Stops at values below 2 (free or reserved, so 0 gives an empty chain) or at 0x0FFFFFF8
        // and above, the FAT32 end-of-chain range.
        while (cluster >= 2 && cluster < 0x0FFFFFF8) {
            clusters.add(cluster);
            cluster = volume.next(cluster);
        }
    }

    long getStartCluster() {
        return clusters.isEmpty() ? 0 : clusters.get(0);
    }

    long getAllocatedSize() {
        return (long) clusters.size() * volume.getClusterSize();
    }

    /**
     * Grows or shrinks the chain to the clusters needed for length bytes.
     */
    void setLength(long length) throws IOException {
        int size = volume.getClusterSize();
        // Rounds up: with 4096-byte clusters, 4097 bytes need 2 clusters and 0 bytes need none.
        int wanted = (int) ((length + size - 1) / size);
        while (clusters.size() < wanted) {
            long cluster = volume.allocate();
            if (!clusters.isEmpty()) {
                // Links the old last cluster to the new one; the first cluster has no predecessor,
                // and its number is read back through getStartCluster.
                volume.setNext(clusters.get(clusters.size() - 1), (int) cluster);
            }
            clusters.add(cluster);
        }
        while (clusters.size() > wanted) {
            // A freed cluster gets 0 in the table and the new last one is marked end of chain;
            // shrinking to nothing leaves no mark to write.
            volume.setNext(clusters.remove(clusters.size() - 1), 0);
            if (!clusters.isEmpty()) {
                volume.setNext(clusters.get(clusters.size() - 1), FatVolume.END_OF_CHAIN);
            }
        }
    }

    void read(long offset, ByteBuffer dest) throws IOException {
        transfer(offset, dest, false);
    }

    void write(long offset, ByteBuffer source) throws IOException {
        transfer(offset, source, true);
    }

    private void transfer(long offset, ByteBuffer buffer, boolean write) throws IOException {
        int size = volume.getClusterSize();
        int limit = buffer.limit();
        while (buffer.hasRemaining()) {
            // Example with 512-byte clusters: offset 1000 is index 1, byte 488, so at most 24
            // bytes move before the next cluster.
            int index = (int) (offset / size);
            int inCluster = (int) (offset % size);
            // Reading or writing past the allocated size throws; the chain must be grown first.
            if (index >= clusters.size()) {
                throw new IOException("Past the end of the cluster chain");
            }
            int count = Math.min(size - inCluster, buffer.remaining());
            // The limit is narrowed so the device moves only this cluster's bytes, then restored.
            buffer.limit(buffer.position() + count);
            long deviceOffset = volume.clusterOffset(clusters.get(index)) + inCluster;
            if (write) {
                volume.device.write(deviceOffset, buffer);
            } else {
                volume.device.read(deviceOffset, buffer);
            }
            buffer.limit(limit);
            offset += count;
        }
    }
}
