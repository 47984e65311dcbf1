/*
 * Holds a named counter plus a priority; TopicManager's comparators sort lists of these by count,
 * using the priority to break ties.
 */
package app.sysinfo;

public class UsageEntry {
    private String name;
    private int priority;
    private long count;


    public UsageEntry(String name, long count, int priority) {
        this.name = name;
        this.priority = priority;
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }
}
