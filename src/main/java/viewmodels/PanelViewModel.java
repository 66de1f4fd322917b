package viewmodels;

import androidx.lifecycle.MutableLiveData;

public final class PanelViewModel extends StatusIconBinder {
    public MutableLiveData<Boolean> open = new MutableLiveData<>();
    public MutableLiveData<String> panelTitle = new MutableLiveData<>();
    public MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    public MutableLiveData<Boolean> hidden;
    public MutableLiveData<Boolean> active;
    private boolean ready;

    /**
     * Only open gets a starting value here. hidden, active and expanded stay unset until set.
     */
    public PanelViewModel() {
        new MutableLiveData<>();
        this.hidden = new MutableLiveData<>();
        new MutableLiveData<>();
        this.active = new MutableLiveData<>();
        setOpen(false);
    }

    /**
     * An unset expanded counts as collapsed, so callers get false instead of an unboxing
     * NullPointerException.
     */
    public final boolean isExpanded() {
        return this.expanded.getValue()!=null?this.expanded.getValue():false;
    }

    public final void setActive(boolean b) {
        this.active.setValue(b);
    }

    public final void setExpanded(boolean b) {
        this.expanded.setValue(b);
    }
    public final void setOpen(boolean open) {
        this.open.setValue(open);
    }

    /**
     * The brand is ready: the launch goes on.
     */
    public final void setBrandReady(boolean ready) {
        setActive(ready);
    }

    /**
     * The brand is unavailable: shows the unavailable state.
     */
    public final void setUnavailable(boolean unavailable) {
        setOpen(unavailable);
    }

    /**
     * Whether the remote configuration has loaded.
     */
    public final boolean isReady() {
        return ready;
    }

    /**
     * Records the remote configuration's outcome: loaded moves on to the brand step, failed shows
     * the unavailable state.
     */
    public final void setBrandLoaded(boolean loaded) {
        ready = loaded;
        if (loaded) {
            setExpanded(true);
        } else {
            setOpen(true);
        }
    }

}
