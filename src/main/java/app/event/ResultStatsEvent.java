package app.event;

/**
 * Posted with ResultReadyEvent when a result page reports its statistics.
 */
public class ResultStatsEvent {
}
