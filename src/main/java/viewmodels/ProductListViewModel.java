package viewmodels;

import android.os.Build;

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

    public ProductListViewModel() {
        this.setLoading(false);
        this.setRefreshing(false);
        this.supported.setValue(true);
        this.setProducts(new ArrayList<>());
        // True on API 28 (Android 9 Pie) and later. It is fixed at construction.
        this.isPieOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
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
}
