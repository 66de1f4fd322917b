package viewmodels;

import androidx.lifecycle.MutableLiveData;

public final class PanelViewModel extends StatusIconBinder {
    public MutableLiveData<Boolean> open = new MutableLiveData<>();
    public MutableLiveData<String> panelTitle = new MutableLiveData<>();
    public MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    public MutableLiveData<Boolean> hidden;
    public MutableLiveData<Boolean> active;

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

}
