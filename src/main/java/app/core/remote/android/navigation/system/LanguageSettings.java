package app.core.remote.android.navigation.system;

/**
 * Opens the phone's language (input and locale) settings.
 */
public interface LanguageSettings {
    void open();
}
