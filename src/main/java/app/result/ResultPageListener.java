package app.result;

/**
 * Marks a result page (FinishPageFragment) for the helpers it hands itself to.
 */
public interface ResultPageListener {
}
