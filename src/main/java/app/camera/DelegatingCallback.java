/*
 * Forwards each callback to the wrapped listener, passing the held RefCountedResource instead of
 * the argument it received.
 */
package app.camera;

public final class DelegatingCallback implements w.b0_2.a_2 {

    public final RefCountedResource resource;

    public final w.b0_2.a_2 listener;

    public DelegatingCallback(RefCountedResource refCountedResource, w.b0_2.a_2 listener) {
        this.resource = refCountedResource;
        this.listener = listener;
    }

    @Override
    public final void a(w.b0_2 reader) {
        RefCountedResource refCountedResource = this.resource;
        w.b0_2.a_2 listener = this.listener;
        // The incoming argument is dropped, so this listener only sees the resource.
        listener.a(refCountedResource);
    }
}
