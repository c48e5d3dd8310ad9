package callara.client.android.library.statistics;

/**
 * An event for StatisticsController.onStatisticsEvent; the subclass tells how it is sent.
 */
public abstract class BaseStatistics {
}
