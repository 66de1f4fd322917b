/*
 * Counts down a shared total of open frames when one closes, under the resource's lock, and closes
 * the resource once a close is pending and none remain.
 */
package app.camera;

public final class CounterReleaseListener implements ForwardingFrame.OnCloseListener {

    public final RefCountedResource resource;

    public CounterReleaseListener(RefCountedResource refCountedResource) {
        this.resource = refCountedResource;
    }

    @Override
    public final void onClosed(PendingFrame pendingFrame) {
        RefCountedResource refCountedResource = this.resource;
        synchronized (refCountedResource.lock) {
            refCountedResource.openCount--;
            // Close once a pending close request sees the last open frame released
            if (refCountedResource.closing && refCountedResource.openCount == 0) {
                refCountedResource.close();
            }
        }
    }
}
