package filter;

/**
 * Decides which connecting addresses may open a session (used instead of the block lists).
 */
public interface SessionFilter {
}
