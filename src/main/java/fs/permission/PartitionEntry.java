package fs.permission;

/**
 * A partition table entry, asking for a volume of its partition type: 0 FAT12, 1 FAT16, 2 FAT32.
 */
public class PartitionEntry {
    private final int type;

    public PartitionEntry(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
