/*
 * Represents a regular file through its directory entry, which holds the size and first cluster,
 * and a ClusterChain, created on first use, that holds the bytes. A write past the end grows the
 * chain and updates the entry in memory only; flush or close rewrites the parent directory to save
 * those changes. Renaming, moving and deleting go through the parent directory's check, remove and
 * add steps.
 */
package fs.shortname;

import java.io.IOException;
import java.nio.ByteBuffer;

import usb.file.BaseUsbFile;
import usb.file.UsbFile;

/**
 * A file: its bytes live in its cluster chain, its length and first cluster in its directory
 * entry, which flush writes back.
 */
class FatFile extends BaseUsbFile {
    private final FatVolume volume;
    private FatDirectory parent;
    private final FatEntry entry;
    private ClusterChain chain;

    FatFile(FatVolume volume, FatDirectory parent, FatEntry entry) {
        this.volume = volume;
        this.parent = parent;
        this.entry = entry;
    }

    /**
     * Built lazily from the entry's start cluster, which is 0 for a file that has never been
     * written.
     */
    private ClusterChain chain() {
        if (chain == null) {
            chain = new ClusterChain(volume, entry.getStartCluster());
        }
        return chain;
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public void setName(String newName) throws IOException {
        parent.checkNameFree(entry, newName);
        parent.remove(entry);
        parent.add(entry, newName);
    }

    @Override
    public long getLength() {
        return entry.getFileSize();
    }

    @Override
    public void read(long pos, ByteBuffer buffer) throws IOException {
        // Bounded by the recorded size, not by the allocated clusters, which can be larger.
        if (pos + buffer.remaining() > getLength()) {
            throw new IOException("Reading past the end of the file");
        }
        chain().read(pos, buffer);
    }

    @Override
    public void write(long pos, ByteBuffer src) throws IOException {
        long end = pos + src.remaining();
        // Example: with size 100, writing 50 bytes at 80 gives end 130. The chain is extended, and
        // the entry records size 130 and the chain's start cluster, which an empty file may only
        // now receive.
        if (end > getLength()) {
            chain().setLength(end);
            entry.setStartCluster(chain.getStartCluster());
            entry.setFileSize(end);
        }
        chain().write(pos, src);
    }

    @Override
    public void flush() throws IOException {
        // The entry's new size and start cluster reach disk only when the parent directory is
        // rewritten.
        parent.write();
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    @Override
    public UsbFile[] listFiles() throws IOException {
        throw new UnsupportedOperationException("This is a file!");
    }

    @Override
    public String[] list() throws IOException {
        throw new UnsupportedOperationException("This is a file!");
    }

    @Override
    public UsbFile getParent() {
        return parent;
    }

    @Override
    public UsbFile createDirectory(String name) throws IOException {
        throw new UnsupportedOperationException("This is a file!");
    }

    @Override
    public UsbFile createFile(String name) throws IOException {
        throw new UnsupportedOperationException("This is a file!");
    }

    @Override
    public void moveTo(UsbFile destination) throws IOException {
        if (!(destination instanceof FatDirectory)) {
            throw new IOException("Can only move a file into a directory");
        }
        String name = getName();
        ((FatDirectory) destination).checkNameFree(entry, name);
        parent.remove(entry);
        ((FatDirectory) destination).add(entry, name);
        parent = (FatDirectory) destination;
    }

    @Override
    public void delete() throws IOException {
        // Drops the entry first, then releases the file's clusters by shrinking the chain to zero.
        parent.remove(entry);
        chain().setLength(0);
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public long getAllocatedSize() {
        return chain().getAllocatedSize();
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
