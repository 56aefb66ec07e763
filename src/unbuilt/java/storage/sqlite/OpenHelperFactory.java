/*
 * Builds an OpenHelper from a configuration object.
 */
package storage.sqlite;

public interface OpenHelperFactory {
    OpenHelper createOpenHelper(OpenHelperConfiguration openHelperConfiguration);
}
