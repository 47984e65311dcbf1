/*
 * Wraps one String in a public, reassignable field.
 */
package app.event;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
