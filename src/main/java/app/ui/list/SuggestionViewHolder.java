/*
 * Holds the views of one item_suggestion row: the container that takes the click and the
 * background, plus the id and description text. They are looked up once here, so binding a row
 * does no further view searches.
 */
package app.ui.list;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.AndroidToolbox.R;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    public TextView productIdView;
    public TextView descriptionView;
    public RelativeLayout container;

    public SuggestionViewHolder(View v) {
        super(v);

        container = v.findViewById(R.id.rlParent);
        productIdView = v.findViewById(R.id.tvProductId);
        descriptionView = v.findViewById(R.id.tvDescription);
    }
}
