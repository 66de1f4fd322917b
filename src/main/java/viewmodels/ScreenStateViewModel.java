/*
 * Holds one screen's observable state: flags, texts, bitmaps and a choice, each a MutableLiveData
 * for views to observe. Many public names are aliases of the same LiveData objects, so a write
 * through one name reaches the observers of every alias. The setters also funnel several meanings
 * into two fields: setLoading into busy, and both setSubmitting and setPending into expanded.
 * checked, hasPhoto and photoVisible start false, the constructor sets enabled, busy and expanded
 * to false, and the others start with no value, so getValue returns null.
 */
package viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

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
    /**
     * Also published as checkMarkVisible and useDropIn.
     */
    public MutableLiveData<Boolean> checked = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> hasPhoto = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> photoVisible = new MutableLiveData<>(false);
    public MutableLiveData<String> requestChoice = new MutableLiveData<>();

    // The same LiveData under the names the prompt's binding and helpers use.
    public final MutableLiveData<String> stateText = url;
    /**
     * Setting supportText changes title.
     */
    public final MutableLiveData<String> supportText = title;
    /**
     * Setting loadingVisible changes busy, the same value that setBusy and setLoading write.
     */
    public final MutableLiveData<Boolean> loadingVisible = busy;
    /**
     * submitting is expanded, the same LiveData that setSubmitting, setPending and setExpanded all
     * write.
     */
    public final MutableLiveData<Boolean> submitting = expanded;
    /**
     * completed and dismissed notify the same observers.
     */
    public final MutableLiveData<Boolean> completed = dismissed;
    public final MutableLiveData<Boolean> checkMarkVisible = checked;
    /**
     * useDropIn and checkMarkVisible are the same object, so the drop-in choice and the check mark
     * always show the same value.
     */
    public final MutableLiveData<Boolean> useDropIn = checked;
    /**
     * Writing supportInputEnabled sets photoVisible.
     */
    public final MutableLiveData<Boolean> supportInputEnabled = photoVisible;
    /**
     * firstStepVisible is the hasPhoto LiveData, so both start false.
     */
    public final MutableLiveData<Boolean> firstStepVisible = hasPhoto;
    public final MutableLiveData<Bitmap> photoOne = photo;
    public final MutableLiveData<Bitmap> photoTwo = thumbnail;
    /**
     * The three bitmap aliases map photoOne to photo, photoTwo to thumbnail and capturedImage to
     * preview.
     */
    public final MutableLiveData<Bitmap> capturedImage = preview;

    public ScreenStateViewModel() {
        // setValue here needs the main thread.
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

    /**
     * Loading state lives in busy, so loadingVisible observers see it.
     */
    public final void setLoading(boolean b) {
        setBusy(b);
    }

    public final void setSubmitting(boolean b) {
        setExpanded(b);
    }

    /**
     * This writes the same field as setSubmitting, so pending and submitting cannot be told apart.
     */
    public final void setPending(boolean b) {
        setExpanded(b);
    }
}
