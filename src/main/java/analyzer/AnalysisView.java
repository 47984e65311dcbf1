package analyzer;

/**
 * The install-analysis screen as AnalysisPresenter drives it. Called on the main thread.
 */
public interface AnalysisView {

    void onAnalysisFinished(boolean passed);

    /** Permissions read. */
    void onFirstCheckDone();

    /** Cache measured. */
    void onThirdCheckDone();

    /** Data folder measured. */
    void onFourthCheckDone();
}
