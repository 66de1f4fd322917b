/*
 * A Callable that, when shouldRun was true at construction, wraps a SessionTask for the stored
 * service and request in a SafeRunnable paired with a new CompletionSource. It then hands that
 * runnable to the service's own executor. call always returns null, so callers get no result from
 * it.
 */
package data.repository;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import tasks.CompletionSource;

import service.SafeRunnable;
import service.SessionService;
import service.SessionTask;
import service.ThreadPools;

import request.SessionRequest;

public final class PrefetchTask implements Callable {
    public final boolean shouldRun;
    public final SessionService service;
    public final SessionRequest request;

    @Override
    public final Object call() {
        if (shouldRun) {
            // Runs the session task on the service's executor
            Executor executor = service.executor;
            SessionTask task = new SessionTask(service, request);
            ExecutorService sharedExecutor = ThreadPools.sharedExecutor;
            CompletionSource completionSource = new CompletionSource<>();
            // Submission returns at once, and the task runs later on service.executor.
            executor.execute(new SafeRunnable(task, completionSource));
        }
        return null;
    }

    public PrefetchTask(boolean shouldRun, SessionService dataProvider, SessionRequest cacheRequest) {
        this.shouldRun = shouldRun;
        this.service = dataProvider;
        this.request = cacheRequest;
    }
}
