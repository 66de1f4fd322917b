/*
 * Handles a tap on a product suggestion row by putting that product's id into the scan screen's
 * view model as the search term and then clicking its search button.
 */
package app.ui.list;

import android.view.View;

import com.solmelix.androidtoolbox.beta.model.Product;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

public class ProductClickListener implements View.OnClickListener {
    public final int position;
    public final ProductSuggestionAdapter adapter;

    public ProductClickListener(ProductSuggestionAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ScanCodeActivity activity = adapter.activity;
        // The position is checked against the view model's product list, not the adapter's list,
        // so a tap is ignored when that list is null or too short.
        if(activity.viewModel.getProducts() != null && activity.viewModel.getProducts().size() > position) {
            // Search for the chosen product's id
            activity.viewModel.sort = ((Product) activity.viewModel.getProducts().get(position)).getProductId().toString();
            activity.binding.searchButton.callOnClick();
        }
    }
}
