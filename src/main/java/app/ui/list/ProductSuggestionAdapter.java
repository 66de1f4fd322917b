/*
 * RecyclerView adapter for product suggestions on the scan screen. Each row shows the SKU and the
 * description, gets a background chosen from the product type, and passes its position to
 * ProductClickListener on tap. refresh swaps in a new list and redraws every row. The activity
 * field must be set before any row is tapped, because the click listener reads it at that moment.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.model.Product;
import com.solmelix.androidtoolbox.beta.view.ScanCodeActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductSuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
    public List<Product> products;
    public Context context;
    /**
     * The constructor does not set this; the caller assigns it, and ProductClickListener reads it.
     */
    public ScanCodeActivity activity;

    public ProductSuggestionAdapter(Context context) {
        products = new ArrayList<>();
        this.context = context;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder viewHolder, int position) {
        // A new listener is made on each bind, so a recycled row always reports its current
        // position.
        viewHolder.container.setOnClickListener(new ProductClickListener(this, position));

        if (products != null) {
            Product model = products.get(position);

            // A null SKU or description becomes empty text, so a recycled row does not keep the
            // old row's text.
            viewHolder.productIdView.setText( model.getSku() != null? model.getSku() : "");
            viewHolder.descriptionView.setText(model.getDescription()!= null? model.getDescription() : "");

            // A null or unknown type clears the background that a recycled row may still have.
            switch (model.getType()  != null? model.getType() : ""){
                // The string switch compares with equals: codes 1 to 5 choose white, grey, green,
                // dark grey and yellow, and a value such as "01" falls through to the default
                // case.
                case "1":
                    viewHolder.container.setBackground(context.getDrawable(R.drawable.bg_white));
                break;
                case "2":
                    viewHolder.container.setBackground(context.getDrawable(R.drawable.bg_grey));
                break;
                case "3":
                    viewHolder.container.setBackground(context.getDrawable(R.drawable.bg_green));
                break;
                case "4":
                    viewHolder.container.setBackground(context.getDrawable(R.drawable.bg_dark_grey));
                break;
                case "5":
                    viewHolder.container.setBackground(context.getDrawable(R.drawable.bg_yellow));
                break;
                default:
                    viewHolder.container.setBackground(null);
            }
        }
    }

    public void refresh(List<Product> list) {
        // The given list is kept as it is; passing null empties the view, because getItemCount
        // then returns 0 and no row is bound.
        products = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products != null? products.size() : 0;
    }
}
