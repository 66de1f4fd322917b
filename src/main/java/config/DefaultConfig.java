/*
 * Holds static defaults: BASE_URL is fixed once when the class loads, and configUrl is a mutable
 * static that starts equal to it.
 */
package config;

/**
 * Defaults used until a brand is applied. The backend address is a setting: the system property
 * toolbox.base_url, else this machine's port 8080.
 */
public final class DefaultConfig {
    public static final String BASE_URL = System.getProperty("toolbox.base_url", "http://localhost:8080");

    /**
     * The configuration URL of the current session; BaseActivity refreshes it on every screen.
     */
    public static String configUrl = BASE_URL;
}
