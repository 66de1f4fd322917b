package viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Only checked starts with a value. The constructor passes false to enabled, busy and expanded.
 * All other fields stay unset, so their observers receive nothing until a value is posted.
 */
public final class ScreenStateViewModel extends ViewModel {

    public MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public MutableLiveData<String> title = new MutableLiveData<>();
    public MutableLiveData<String> subtitle = new MutableLiveData<>();
    public MutableLiveData<String> message = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<Bitmap> photo = new MutableLiveData<>();
    public MutableLiveData<Bitmap> preview = new MutableLiveData<>();
    public MutableLiveData<Bitmap> thumbnail = new MutableLiveData<>();
    public MutableLiveData<String> url = new MutableLiveData<>();
    public MutableLiveData<Boolean> busy = new MutableLiveData<>();
    public MutableLiveData<Boolean> expanded = new MutableLiveData<>();
    public MutableLiveData<Boolean> dismissed = new MutableLiveData<>();
    public MutableLiveData<Boolean> checked = new MutableLiveData<>(false);

    public ScreenStateViewModel() {
        this.enabled.setValue(false);
        this.setBusy(false);
        this.setExpanded(false);
    }

    public final void setExpanded(boolean b) {
        this.expanded.setValue(b);
    }

    public final void setBusy(boolean b){
        this.busy.setValue(b);
    }
}
