package callara.client.android.library.statistics;

/**
 * Events of the services screens (shops and their map); records are built by the inherited
 * factories.
 */
public class ServicesStatistics extends CommonStatistics {
}
