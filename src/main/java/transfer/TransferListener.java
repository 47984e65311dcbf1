package transfer;

/**
 * Told about the file transfers of a listener's sessions.
 */
public interface TransferListener {
}
