/*
 * A token refresh reports its end through onRefreshed on success or onFailed otherwise.
 */
package app.api;

/**
 * Told how a token refresh that it asked for ended.
 */
public interface RefreshCallback {
	void onRefreshed();

	void onFailed();
}
