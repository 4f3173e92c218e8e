package app.navigation.data;

/**
 * A source of data from the remote device that is started before use and stopped after.
 */
public interface DataSource {
    void start();

    void stop();
}
