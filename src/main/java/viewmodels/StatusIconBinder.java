/*
 * Loads a status icon into an ImageView with Glide. Six known ids map to drawables in the app's
 * resources, and any other non-empty string is passed to Glide unchanged, such as a URL.
 * Subclasses inherit it as a static helper.
 */
package viewmodels;

import android.widget.ImageView;

import androidx.lifecycle.ViewModel;

import com.bumptech.glide.Glide;
import com.solmelix.AndroidToolbox.R;

public abstract class StatusIconBinder extends ViewModel {

    /**
     * Glide loads asynchronously into the view, so the image may change after this method returns.
     */
    public static void bindStatusIcon(ImageView imageView, String iconId) {
        // A null or empty id loads nothing, and the view keeps whatever image it already had.
        if (iconId != null && iconId.length() > 0) {
            switch (iconId) {

                case "events_enabled":
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_events)
                            .into(imageView);
                    break;
                case "events_disabled":
                    // The disabled state uses the same ic_events drawable as the enabled one, so
                    // the two ids look alike.
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_events)
                            .into(imageView);
                    break;

                case "more_enabled":
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_more_enabled)
                            .into(imageView);
                    break;
                case "more_disabled":
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_more_disabled)
                            .into(imageView);
                    break;

                case "report_error_enabled":
                    // Both report_error ids use their own enabled and disabled drawables, as the
                    // more ids do.
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_bug_report_enabled)
                            .into(imageView);
                    break;
                case "report_error_disabled":
                    Glide.with(imageView.getContext())
                            .load(R.drawable.ic_bug_report_disabled)
                            .into(imageView);
                    break;

                // Any other value is loaded as the image model itself
                default:
                    // Any other id is handed to Glide as a string model.
                    Glide.with(imageView.getContext()).load(iconId).into(imageView);
                    break;
            }
        }
    }

}
