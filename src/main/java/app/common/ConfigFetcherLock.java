package app.common;

/**
 * The lock ConfigFetcher creates its instance under.
 */
public class ConfigFetcherLock {
}
