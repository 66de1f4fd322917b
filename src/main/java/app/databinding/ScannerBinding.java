package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmelix.androidtoolbox.beta.utils.barcode.BarcodeScanOverlay;
import viewmodels.ProductListViewModel;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The type Scanner binding.
 */
public abstract class ScannerBinding extends ViewDataBinding {
  /**
   * The View model.
   */
  @Bindable
  public ProductListViewModel viewModel;

  /**
   * The Submit button.
   */
  @NonNull
  public final Button submitButton;
  /**
   * The Top bar.
   */
  @NonNull
  public final RelativeLayout topBar;
  /**
   * The Preview.
   */
  @NonNull
  public final PreviewView preview;
  /**
   * The Search view.
   */
  @NonNull
  public final SearchView searchView;
  /**
   * The Overlay.
   */
  @NonNull
  public final BarcodeScanOverlay overlay;
  /**
   * The Back image.
   */
  @NonNull
  public final ImageView backImage;
  /**
   * The Items list.
   */
  @NonNull
  public final RecyclerView itemsList;
  /**
   * The Root.
   */
  @NonNull
  public final ConstraintLayout root;
  /**
   * The Progress.
   */
  @NonNull
  public final ProgressBar progress;
  /**
   * The Title.
   */
  @NonNull
  public final TextView title;
  /**
   * The Search layout.
   */
  @NonNull
  public final RelativeLayout searchLayout;
  /**
   * The Scan icon.
   */
  @NonNull
  public final ImageView scanIcon;
  /**
   * The Product field.
   */
  @NonNull
  public final TextView productField;
  /**
   * The Scanner view.
   */
  @NonNull
  public final ZXingScannerView scannerView;

  /** The product list's container, title and message, and the hidden button that returns the picked product. */
  public final View nestedScrollView;
  public final TextView listTitle;
  public final TextView listMessage;
  public final Button searchButton;

  /**
   * Instantiates a new Scanner binding.
   *
   * @param _bindingComponent the binding component
   * @param _root             the root
   * @param submitButton      the submit button
   * @param topBar            the top bar
   * @param preview           the preview
   * @param searchView        the search view
   * @param overlay           the overlay
   * @param backImage         the back image
   * @param itemsList         the items list
   * @param root              the root
   * @param progress          the progress
   * @param title             the title
   * @param searchLayout      the search layout
   * @param scanIcon          the scan icon
   * @param productField      the product field
   * @param scannerView       the scanner view
   */
  public ScannerBinding(final Object _bindingComponent, final View _root,
      final Button submitButton, final RelativeLayout topBar, final PreviewView preview,
      final SearchView searchView, final BarcodeScanOverlay overlay, final ImageView backImage,
      final RecyclerView itemsList, final ConstraintLayout root, final ProgressBar progress,
      final TextView title, final RelativeLayout searchLayout, final ImageView scanIcon,
      final TextView productField, final ZXingScannerView scannerView) {
    // Five observable slots, one per view-model LiveData: productCount 0, listTitle 1, refreshing
    // 2, supported 3, loading 4. Every id passed to updateLiveDataRegistration must stay below
    // this count.
    super(_bindingComponent, _root, 5);
    this.nestedScrollView = _root.findViewById(com.solmelix.AndroidToolbox.R.id.nestedScrollView);
    this.listTitle = _root.findViewById(com.solmelix.AndroidToolbox.R.id.listTitle);
    this.listMessage = _root.findViewById(com.solmelix.AndroidToolbox.R.id.listMessage);
    this.searchButton = _root.findViewById(com.solmelix.AndroidToolbox.R.id.btnSearch);
    // Parameter order, not binding index, decides which mapped view lands in each field. The casts
    // in the subclass constructor must follow this order.
    this.submitButton = submitButton;
    this.topBar = topBar;
    this.preview = preview;
    this.searchView = searchView;
    this.overlay = overlay;
    this.backImage = backImage;
    this.itemsList = itemsList;
    this.root = root;
    this.progress = progress;
    this.title = title;
    this.searchLayout = searchLayout;
    this.scanIcon = scanIcon;
    this.productField = productField;
    this.scannerView = scannerView;
  }

  /**
   * Sets view model.
   *
   * @param viewModel the view model
   */
  public abstract void setViewModel(@Nullable ProductListViewModel viewModel);
}
