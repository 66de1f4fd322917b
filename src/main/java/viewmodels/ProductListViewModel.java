package viewmodels;

import android.os.Build;

import androidx.camera.view.LifecycleCameraController;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solmelix.androidtoolbox.beta.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * category, sort and query are plain fields rather than LiveData, so changing them notifies no
 * observer.
 */
public final class ProductListViewModel extends ViewModel {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public MutableLiveData<Boolean> supported = new MutableLiveData<>();
    public MutableLiveData<List<Product>> products = new MutableLiveData<>();
    public MutableLiveData<Integer> productCount = new MutableLiveData<>();
    public MutableLiveData<String> listMessage = new MutableLiveData<>();
    public MutableLiveData<String> listTitle = new MutableLiveData<>();
    public String category;
    public String sort;
    public String query;
    public boolean isPieOrLater = false;
    /** A CameraX controller for the scanner; ScanCodeActivity binds its own use cases, so none is made. */
    public LifecycleCameraController cameraController;
    /** The CameraX path runs (API 28 and later); the same flag as isPieOrLater. */
    public boolean cameraRunning;
    /** The same LiveData as refreshing: true while the search box replaces the scanner. */
    public final MutableLiveData<Boolean> searchState = refreshing;

    public ProductListViewModel() {
        this.setLoading(false);
        this.setRefreshing(false);
        this.supported.setValue(true);
        this.setProducts(new ArrayList<>());
        // True on API 28 (Android 9 Pie) and later. It is fixed at construction.
        this.isPieOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        this.cameraRunning = this.isPieOrLater;
    }

    /**
     * products must not be null. Its size is read so productCount keeps matching, e.g. a list of 3
     * gives 3.
     */
    public final void setProducts(List<Product> products) {
        this.products.setValue(products);
        this.productCount.setValue(products.size());
    }

    public final List<Product> getProducts() {
        List<Product> value = this.products.getValue();
        return value;
    }

    public final void setLoading(boolean b) {
        this.loading.setValue(b);
    }

    public final void setRefreshing(boolean b) {
        this.refreshing.setValue(b);
    }

    /**
     * Back to scanning: the search and the picked product are cleared.
     */
    public final void reset() {
        this.sort = null;
        this.listMessage.setValue("");
        this.setProducts(new ArrayList<>());
        this.setRefreshing(false);
    }

    public final void setSearching(boolean b) {
        setRefreshing(b);
    }
}
