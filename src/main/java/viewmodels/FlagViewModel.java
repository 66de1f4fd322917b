/*
 * Holds four boolean LiveData flags for a screen, all started at false. attachEvent is not a
 * separate object: it is the pending LiveData, so setting either notifies observers of both.
 * setLoading and setEnabled write the same enabled LiveData.
 */
package viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FlagViewModel extends ViewModel {
    public MutableLiveData<Boolean> enabled;
    public MutableLiveData<Boolean> pending;
    /** The attach panel's flag, pending. */
    public MutableLiveData<Boolean> attachEvent;
    public MutableLiveData<Boolean> saved;

    public FlagViewModel() {
        this.enabled = new MutableLiveData<>(false);
        this.pending = new MutableLiveData<>(false);
        new MutableLiveData<>(false);
        this.saved = new MutableLiveData<>(false);
        // setValue on MutableLiveData must run on the main thread, so the view model has to be
        // built there.
        this.setEnabled(false);
        this.pending.setValue(false);
        this.saved.setValue(false);
        // This alias is assigned last, after pending has been set to false, so attachEvent starts
        // false too.
        this.attachEvent = this.pending;

    }

    public final void setEnabled(boolean b) {
        this.enabled.setValue(b);
    }

    /** enabled shows the loading overlay. */
    public final void setLoading(boolean b) {
        // Loading and enabled therefore share one value: turning loading off also disables.
        setEnabled(b);
    }

}
