/*
 * Measures time from the first checkTimeout after construction or reset, and fires onExpired once
 * when more than timeoutMillis has passed. reset rearms it and fires onReset every time.
 */
package app.api;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Notifies its listeners once the timeout has passed since the first check
 * after a reset.
 */
public final class InactivityTimer {
	public interface InactivityListener {
		void onExpired();
		void onReset();
	}
	public final HashSet listeners = new HashSet();
	public final long timeoutMillis;
	public long startTime = 0L;
	public boolean expired;
	public final InactivityListener notifier = new InactivityListener() {
		@Override
		public final void onExpired() {
			HashSet set = new HashSet();
			// Listeners are copied under the timer's monitor and called outside it, so a listener
			// may add or remove listeners without a ConcurrentModificationException.
			synchronized (InactivityTimer.this) {
				set.addAll(InactivityTimer.this.listeners);
			}
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				InactivityListener listener = (InactivityListener) iterator
						.next();
				listener.onExpired();
			}
		}

		@Override
		public final void onReset() {
			HashSet set = new HashSet();
			synchronized (InactivityTimer.this) {
				set.addAll(InactivityTimer.this.listeners);
			}
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				InactivityListener listener = (InactivityListener) iterator
						.next();
				listener.onReset();
			}
		}
	};

	public InactivityTimer()
	{
		super();
		// 1,200,000 ms is twenty minutes.
		this.timeoutMillis = 1200000;
	}
	public final void checkTimeout()
	{
		boolean toExpire;
		synchronized (this) {
			if (startTime == 0L)
				startTime = System.currentTimeMillis();
			// The comparison is strictly greater. Started at t=0, a check at 1,200,000 ms does not
			// expire but one at 1,200,001 ms does, and later checks stay silent until reset.
			if (!expired
					&& timeoutMillis < System.currentTimeMillis() - startTime) {
				toExpire = true;
				expired = toExpire;
			} else {
				toExpire = false;
			}
		}
		if (toExpire) {
			notifier.onExpired();
		}
	}

	public final void reset() {
		synchronized (this) {
			expired = false;
			startTime = 0L;
		}
		notifier.onReset();
	}
}
