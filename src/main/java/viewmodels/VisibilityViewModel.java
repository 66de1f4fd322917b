/*
 * Observable visibility and selection state plus a list of providers. visible starts with no
 * value, allowed starts true, selected and sticky start false, and providers starts as an empty
 * list.
 */
package viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.solmelix.androidtoolbox.beta.model.Provider;

import java.util.ArrayList;
import java.util.List;

public final class VisibilityViewModel extends StatusIconBinder {
    public MutableLiveData<Boolean> visible = new MutableLiveData<>();
    /**
     * The starting true means allowed is on until something clears it.
     */
    public MutableLiveData<Boolean> allowed = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> selected;
    public MutableLiveData<List<Provider>> providers;
    public MutableLiveData<Boolean> sticky;

    public VisibilityViewModel() {
        this.selected = new MutableLiveData<>(false);
        new MutableLiveData<>(false);
        this.sticky = new MutableLiveData<>(false);
        this.providers = new MutableLiveData<>();
        // Observers therefore get an empty list rather than null before any providers are set.
        this.providers.setValue(new ArrayList<>());
    }

    public final void setVisible(boolean b) {
        this.visible.setValue(b);
    }

}
