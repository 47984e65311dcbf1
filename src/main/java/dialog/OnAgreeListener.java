package dialog;

/**
 * Told when the user agrees in a consent dialog.
 */
public interface OnAgreeListener {
    void onAgree();
}
