/*
 * Keeps one FAT directory in memory as a list of entries, decoded from its whole cluster chain on
 * first use, and writes the full list back over the chain after every change. Creating, renaming
 * and moving go through newEntry, which rejects a name clash that ignores case and picks a unique
 * short name, and through add or remove, which each rewrite the directory. Children returned by
 * listFiles share this directory's cached FatEntry objects, so their edits land in this list and
 * reach disk when this directory is written. The root has no parent and no entry.
 */
package fs.shortname;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import usb.file.BaseUsbFile;
import usb.file.UsbFile;

/**
 * A directory: its entries are read once and the whole directory is written back on each change.
 */
class FatDirectory extends BaseUsbFile {
    private final FatVolume volume;
    private FatDirectory parent;
    private final FatEntry entry;
    private final ClusterChain chain;
    /**
     * Null until entries() first runs; later code reaches the list either through entries() or
     * after a call to it.
     */
    private List<FatEntry> entries;

    FatDirectory(FatVolume volume, FatDirectory parent, FatEntry entry, ClusterChain chain) {
        this.volume = volume;
        this.parent = parent;
        this.entry = entry;
        this.chain = chain;
    }

    /**
     * Decodes the whole chain once and caches the result; later calls return the same list.
     */
    private List<FatEntry> entries() throws IOException {
        if (entries != null) {
            return entries;
        }
        entries = new ArrayList<>();
        ByteBuffer all = ByteBuffer.allocate((int) chain.getAllocatedSize()).order(ByteOrder.LITTLE_ENDIAN);
        chain.read(0, all);
        List<String> nameParts = new ArrayList<>();
        // Walks the buffer in 32-byte slots; a partial slot at the end is ignored.
        for (int offset = 0; offset + 32 <= all.capacity(); offset += 32) {
            int first = all.get(offset) & 0xff;
            // A first byte of 0 marks the end of used slots, so nothing after it is read.
            if (first == 0) {
                break;
            }
            // Copies the slot so each FatEntry owns its own 32 bytes instead of sharing the
            // directory buffer.
            ByteBuffer slot = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
            slot.put(all.array(), offset, 32);
            // 0xE5 marks a deleted slot, so any long-name parts gathered before it are dropped.
            if (first == 0xE5) {
                nameParts.clear();
            } else if ((slot.get(11) & 0xff) == FatEntry.ATTR_LONG_NAME) {
                // Long-name parts are stored last part first, so inserting each one at the front
                // rebuilds the name in order.
                nameParts.add(0, FatEntry.readLongNamePart(slot));
            } else {
                // A short entry takes the parts gathered since the previous short entry as its
                // long name, or none if there are none.
                String longName = nameParts.isEmpty() ? null : String.join("", nameParts);
                entries.add(new FatEntry(slot, longName));
                nameParts.clear();
            }
        }
        return entries;
    }

    /**
     * Sizes the chain for every entry's slots plus one spare slot, fills a zeroed buffer of the
     * allocated size and writes it from offset 0. Example: one plain entry plus one entry with a
     * 20-char long name need 1 + 3 slots, plus 1, which is 160 bytes. The zero bytes after the
     * last entry end the listing when it is read back and overwrite any stale slots.
     */
    void write() throws IOException {
        int count = 0;
        for (FatEntry e : entries()) {
            count += e.entryCount();
        }
        long length = Math.max((count + 1) * 32L, 1);
        chain.setLength(length);
        ByteBuffer all = ByteBuffer.allocate((int) chain.getAllocatedSize()).order(ByteOrder.LITTLE_ENDIAN);
        for (FatEntry e : entries) {
            e.write(all);
        }
        // Resets the position to 0 and the limit to capacity, so the whole buffer, trailing zeros
        // included, is written.
        all.clear();
        chain.write(0, all);
    }

    private List<ShortName> shortNames() throws IOException {
        List<ShortName> names = new ArrayList<>();
        for (FatEntry e : entries()) {
            names.add(e.getShortName());
        }
        return names;
    }

    /**
     * Compares against each entry's long name or short display name. It then appends an entry
     * whose short name is unique among the current ones. The directory is not written here; the
     * caller must write it.
     */
    private FatEntry newEntry(String name, int attributes) throws IOException {
        for (FatEntry e : entries()) {
            if (e.getName().equalsIgnoreCase(name)) {
                throw new IOException("Item already exists: " + name);
            }
        }
        FatEntry e = FatEntry.create(ShortNameGenerator.generate(name, shortNames()), name, attributes);
        entries.add(e);
        return e;
    }

    /**
     * Re-inserts an entry that the caller has already removed, under a new name. A placeholder
     * from newEntry supplies a fresh short name; e takes that short name and the long name, then
     * replaces the placeholder in the same position, so e keeps its start cluster and size. If e
     * were still listed, an unchanged name would clash with itself in newEntry.
     */
    void add(FatEntry e, String name) throws IOException {
        e.longName = null;
        FatEntry named = newEntry(name, e.getAttributes());
        e.setShortName(named.getShortName());
        e.longName = name;
        // FatEntry does not override equals, so indexOf finds the placeholder by identity.
        entries.set(entries.indexOf(named), e);
        write();
    }

    void remove(FatEntry e) throws IOException {
        entries().remove(e);
        write();
    }

    /**
     * Same clash test as newEntry but skips self, so renaming to the current name or to a case
     * variant passes.
     */
    void checkNameFree(FatEntry self, String name) throws IOException {
        for (FatEntry e : entries()) {
            if (e != self && e.getName().equalsIgnoreCase(name)) {
                throw new IOException("Item already exists: " + name);
            }
        }
    }

    /**
     * The root has no entry and reports 0, which is the value a FAT '..' entry uses for the root.
     */
    long getStartCluster() {
        return entry == null ? 0 : chain.getStartCluster();
    }

    @Override
    public String getName() {
        return entry == null ? "" : entry.getName();
    }

    @Override
    public void setName(String newName) throws IOException {
        if (parent == null) {
            throw new IOException("The root directory cannot be renamed");
        }
        // Checking before removing keeps the entry listed when the name is taken; remove and add
        // then each rewrite the parent.
        parent.checkNameFree(entry, newName);
        parent.remove(entry);
        parent.add(entry, newName);
    }

    @Override
    public long getLength() {
        throw new UnsupportedOperationException("This is a directory!");
    }

    @Override
    public void read(long pos, ByteBuffer buffer) throws IOException {
        throw new UnsupportedOperationException("This is a directory!");
    }

    @Override
    public void write(long pos, ByteBuffer src) throws IOException {
        throw new UnsupportedOperationException("This is a directory!");
    }

    @Override
    public void flush() throws IOException {
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public UsbFile[] listFiles() throws IOException {
        List<UsbFile> files = new ArrayList<>();
        // Builds new wrapper objects on every call and hides volume labels and the '.' and '..'
        // entries.
        for (FatEntry e : entries()) {
            if (e.isVolumeLabel() || e.isDotEntry()) {
                continue;
            }
            if (e.isDirectory()) {
                files.add(new FatDirectory(volume, this, e, new ClusterChain(volume, e.getStartCluster())));
            } else {
                files.add(new FatFile(volume, this, e));
            }
        }
        return files.toArray(new UsbFile[0]);
    }

    @Override
    public String[] list() throws IOException {
        UsbFile[] files = listFiles();
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    @Override
    public UsbFile getParent() {
        return parent;
    }

    @Override
    public UsbFile createDirectory(String name) throws IOException {
        FatEntry e = newEntry(name, FatEntry.ATTR_DIRECTORY);
        // Sizes the new directory to one cluster before its start cluster is copied into the
        // entry.
        ClusterChain dirChain = new ClusterChain(volume, 0);
        dirChain.setLength(volume.getClusterSize());
        e.setStartCluster(dirChain.getStartCluster());
        // Saves the new entry in this directory before the child's own slots are written.
        write();
        FatDirectory dir = new FatDirectory(volume, this, e, dirChain);
        // An empty list keeps entries() from decoding whatever bytes the new cluster already
        // holds.
        dir.entries = new ArrayList<>();
        // '.' points at the new directory itself, and '..' points at this one, which is 0 when
        // this is the root.
        FatEntry dot = FatEntry.create(new ShortName(".", ""), null, FatEntry.ATTR_DIRECTORY);
        dot.setStartCluster(dirChain.getStartCluster());
        FatEntry dotDot = FatEntry.create(new ShortName("..", ""), null, FatEntry.ATTR_DIRECTORY);
        dotDot.setStartCluster(getStartCluster());
        dir.entries.add(dot);
        dir.entries.add(dotDot);
        dir.write();
        return dir;
    }

    @Override
    public UsbFile createFile(String name) throws IOException {
        // 0x20 is the FAT archive attribute. The entry starts with cluster 0 and size 0, and the
        // file gets clusters on its first write.
        FatEntry e = newEntry(name, 0x20);
        write();
        return new FatFile(volume, this, e);
    }

    @Override
    public void moveTo(UsbFile destination) throws IOException {
        if (parent == null || !(destination instanceof FatDirectory)) {
            throw new IOException("Can only move a directory into another directory");
        }
        String name = getName();
        ((FatDirectory) destination).checkNameFree(entry, name);
        parent.remove(entry);
        ((FatDirectory) destination).add(entry, name);
        parent = (FatDirectory) destination;
        // Repoints this directory's '..' at the new parent; isDotEntry also matches '.', so the
        // name test picks out '..'.
        for (FatEntry e : entries()) {
            if (e.isDotEntry() && "..".equals(e.getName())) {
                e.setStartCluster(parent.getStartCluster());
            }
        }
        write();
    }

    @Override
    public void delete() throws IOException {
        if (parent == null) {
            throw new IOException("The root directory cannot be deleted");
        }
        // Children are deleted first; each one removes its own entry from this directory and
        // rewrites it.
        for (UsbFile file : listFiles()) {
            file.delete();
        }
        parent.remove(entry);
        // Shrinking to zero releases this directory's clusters once its entry is gone from the
        // parent.
        chain.setLength(0);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public long getAllocatedSize() {
        return chain.getAllocatedSize();
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
