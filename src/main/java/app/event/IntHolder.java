/*
 * Wraps one int, set in the constructor and read through getValue.
 */
package app.event;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
