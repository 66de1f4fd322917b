/*
 * Holds a session's cache and connection state, starting with an in-memory cache and a default
 * connection state, plus a listener list. The constructor registers a DispatchCallback bound to
 * this repository with the given provider. That provider must be a ProviderRegistry, or the cast
 * throws ClassCastException.
 */
package data.repository;

import java.util.ArrayList;

import app.camera.DispatchCallback;

import session.SessionState;

import registry.ProviderRegistry;

import provider.Provider;

import connection.ConnectionState;

import cache.CacheStorage;
import cache.InMemoryCache;

import defaults.DefaultConnectionState;

public final class SessionRepository {
    public volatile CacheStorage cacheStorage;
    public volatile ConnectionState connectionState;
    public final ArrayList listeners;

    public SessionRepository(Provider<SessionState> taskScheduler) {
        InMemoryCache cache = new InMemoryCache();
        DefaultConnectionState defaultState = new DefaultConnectionState();
        this.cacheStorage = cache;
        this.listeners = new ArrayList();
        this.connectionState = defaultState;

        DispatchCallback callback = new DispatchCallback(this, 5);
        ((ProviderRegistry) taskScheduler).register(callback);
    }
}
