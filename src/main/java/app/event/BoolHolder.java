/*
 * Mutable wrapper carrying a single boolean in a public field.
 */
package app.event;

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
