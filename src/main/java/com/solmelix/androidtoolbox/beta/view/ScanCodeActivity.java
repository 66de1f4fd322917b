/*
 * Lets the user scan a barcode or QR code, or type a product search, and hands the chosen result
 * back to its caller through setResult before finishing. There are two camera paths: when
 * viewModel.isPieOrLater, CameraX binds a preview plus an ImageAnalysis whose frames reach
 * analyze, which runs ML Kit and passes the first code to handleResult; otherwise the ZXing
 * scannerView calls handleResult itself. handleResult checks the code's format and calls
 * validateUpc, whose request is tagged 3. onSuccess, onApiError and onFailure branch on that tag:
 * 1 means a product list, 3 means a UPC check. scannedCode, pendingQuery and the view model carry
 * state between these steps.
 */
package com.solmelix.androidtoolbox.beta.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.list.ProductSuggestionAdapter;
import app.ui.handlers.ActionClickHandler;
import app.ui.handlers.AttachClickHandler;
import app.api.ApiError;
import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.session.BaseActivity;
import app.checkin.AppState;
import app.checkin.AppUtils;
import app.checkin.NetworkUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.databinding.ScannerBinding;
import dialogs.LoadingDialogs;
import app.dispatch.CameraInitTask;
import app.dispatch.SearchRunnable;
import retrofit2.Call;
import retrofit2.Response;
import app.views.ScanOverlayView;
import scan.AnalyzerCallback;
import scan.UpcAnalyzer;
import viewmodels.ProductListViewModel;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.Result;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.model.ProductsModel;
import com.solmelix.androidtoolbox.beta.model.PromptDialogModel;
import com.solmelix.androidtoolbox.beta.model.UpcValidation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanCodeActivity extends BaseActivity implements ResponseCallback, ZXingScannerView.ResultHandler, SearchView.OnQueryTextListener, AnalyzerCallback {
    /**
     * Null until assigned outside this class's shown methods; startCamera asks for the provider
     * only while this is null and otherwise binds at once.
     */
    public ProcessCameraProvider cameraProvider;

    /**
     * Built once by bindCamera and reused on every later bind, including rebindCamera, so its
     * surface provider is set only once.
     */
    public Preview preview;
    public ImageAnalysis imageAnalysis;
    /**
     * A single thread, so frames are analyzed one at a time off the main thread; onDestroy shuts
     * it down.
     */
    public ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created on the first onResume and kept afterwards; dispatchTouchEvent dismisses it on
     * touches outside its bounds.
     */
    public ScanOverlayView scanOverlay;
    public ScannerBinding binding;
    public ProductListViewModel viewModel;
    public ProductSuggestionAdapter productAdapter;
    /**
     * Set by onRetry and replayed once by the networkAvailable observer in onCreate, which then
     * clears both this and pendingElement.
     */
    public String pendingQuery;
    public String pendingElement;
    /** The code last handed to validateUpc; it goes back as upc with the scan's result. */
    public String scannedCode;
    /**
     * Cleared when a tag 1 response, API error or failure arrives.
     */
    public boolean searching = false;
    /**
     * Static, so it is shared by all instances; true from onCreate until onDestroy.
     */
    public static boolean scannerActive = false;
    /**
     * Read from the launching intent in onCreate; together with isQrCode it picks the title and
     * whether search is supported.
     */
    public boolean isBarCode = false;
    public boolean isQrCode = false;

    /**
     * Binds the preview and analysis use cases to the back camera. Both are built only when still
     * null. The preview uses a 4:3 ratio and the display's rotation. Any exception, including a
     * missing provider, is recorded to Crashlytics and logged, and the camera is left unbound.
     */
    @SuppressLint("UnsafeExperimentalUsageError")
    public final void bindCamera() {

        try {
            // Bind preview and image analysis to the LifecycleOwner
            if (preview == null) {
                // getDisplay is null while the view is not attached to a window, so ROTATION_0 is
                // used then.
                preview = new Preview.Builder()
                        .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                        .setTargetRotation(binding.preview.getDisplay() != null ? binding.preview.getDisplay().getRotation() : Surface.ROTATION_0)
                        .build();

                preview.setSurfaceProvider(binding.preview.getSurfaceProvider());
                binding.preview.setFocusable(true);
                binding.preview.setFocusableInTouchMode(true);
            }
            if (imageAnalysis == null) {
                // With KEEP_ONLY_LATEST, frames that arrive while analyze is busy are dropped
                // except the newest, so a slow ML Kit pass never builds a queue.
                imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

                // Analysis callbacks run on analysisExecutor, never on the main thread.
                imageAnalysis.setAnalyzer(analysisExecutor, new UpcAnalyzer(this));

            }


            // unbindAll first, so bindToLifecycle starts from an empty set even if an earlier bind
            // or rebind left use cases attached.
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToolBox.logger.error("ScanCodeActivity.bindingCamera.error", e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Binds the existing preview and imageAnalysis again without unbinding first. This resumes
     * scanning after unbindCamera paused it, for example after analyze finds a code. Does nothing
     * while the provider is still null.
     */
    public final void rebindCamera() {
        if (cameraProvider != null) {
            cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
        }
    }


    /**
     * Invalid prompts are dropped. The dialog's action returns result code 999 with go_to_url and
     * closes the scanner only when isAction is true; otherwise the callback does nothing.
     */
    public final void showPrompt(PromptDialogModel prompt) {
        if (!prompt.isValid()) return;
        AppUtils.showAlertDialog(
                this,
                prompt.getTitle(),
                prompt.getBody(),
                prompt.getActionText(),
                () -> {
                    if (prompt.isAction()) {
                        Intent result = new Intent();
                        result.putExtra("go_to_url", prompt.getActionUrl());
                        setResult(999, result);
                        finish();
                    }
                }, prompt.isCancelable()
        );
    }

    // CameraX integration:
    public final void startCamera() {
        // The first call fetches the provider asynchronously. CameraInitTask runs on the main
        // executor once the future completes. Later calls skip the fetch and bind directly.
        if (cameraProvider == null) {
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

            cameraProviderFuture.addListener(new CameraInitTask(this, cameraProviderFuture, 4), ContextCompat.getMainExecutor(this));
        } else {
            bindCamera();
        }
    }

    /**
     * Stores the code before checking the network, so onSuccess can return it as upc. When
     * offline, no request is sent: scanning resumes on whichever camera path the device uses, and
     * a toast asks the user to check the connection.
     */
    public final void validateUpc(String url) {
        ToolBox.logger.info("SCANNER: validate UPC requested...");
        scannedCode = url;
        if (NetworkUtil.isNetworkAvailable(ScanCodeActivity.this)) {
            ToolBox.logger.info("SCANNER: running validation request...");
            viewModel.setLoading(true);
            LoadingDialogs.show(this, "Please wait...");
            // Tagged 3, which onSuccess handles by casting the body to UpcValidation.
            new ApiRequest(this, ToolBox.getRestClient().validateUpc(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(), url), 3);
        } else {
            ToolBox.logger.info("SCANNER: failed to run validate request, network connection unavailable");
            if (viewModel.isPieOrLater) {
                rebindCamera();
            } else {
                binding.scannerView.resumeCameraPreview(ScanCodeActivity.this);
            }
            Toast.makeText(ScanCodeActivity.this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every touch. A touch whose raw coordinates fall outside the overlay's visible
        // rectangle dismisses it. The event always continues to super, so normal handling is
        // unchanged.
        Rect overlayRect = new Rect();
        if (scanOverlay != null) {
            scanOverlay.getGlobalVisibleRect(overlayRect);

            if (!overlayRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                scanOverlay.dismiss();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Loading is cleared first for every tag. For tag 1, a true status shows the returned
     * products, or an empty list when they are null, and a false status empties the list. Any
     * prompt is shown in both cases. For tag 3, see the branches below.
     */
    @Override
    public final void onSuccess(Response response, int type) {
        viewModel.setLoading(false);
        LoadingDialogs.dismiss();
        if (type == 1) {
            binding.searchView.requestFocus();
            searching = false;
            ProductsModel products = (ProductsModel) response.body();
            if (products != null) {
                // A null body skips the list update and the prompt; only the focus change and the
                // searching reset above happen.
                if (products.getStatus()) {
                    viewModel.setProducts(products.getProducts() != null ? products.getProducts() : new ArrayList<>());
                    viewModel.listTitle.setValue(getString(R.string.no_data_found));
                } else {
                    viewModel.setProducts(new ArrayList<>());
                }

                if (products.prompt != null) showPrompt(products.prompt);
            }
        }
        if (type == 3) {
            AppUtils.hideKeyboard(this);
            UpcValidation validation = (UpcValidation) response.body();
            // A prompt takes precedence over status. A validation that carries both a prompt and a
            // true status shows the prompt and does not finish.
            if (validation != null && validation.prompt != null) {
                showPrompt(validation.prompt);
                viewModel.setRefreshing(true);
                // Only the ZXing path is stopped here; the CameraX path was already unbound by
                // analyze before the code was checked.
                if (!viewModel.isPieOrLater) {
                    ScanCodeActivity.this.binding.scannerView.stopCamera();
                }
            } else if (validation != null && validation.status) {
                Intent data = new Intent();
                data.putExtra("go_to_url", validation.goto_url);
                data.putExtra("upc", scannedCode);
                // With a category the result uses code 998 and also carries elementId; without one
                // it uses 999 and carries go_to_url and upc.
                if (viewModel.category != null) {
                    data.putExtra("elementId", viewModel.category);
                    setResult(998, data);
                } else {
                    setResult(999, data);
                }
                ToolBox.logger.info("SCANNER: upc validation success, returning to  " + (viewModel.category != null ? "javascript" : "line items"));
                finish();
            } else {
                // Reached when the body is null or its status is false: the ZXing camera stops and
                // a not-found toast is shown.
                viewModel.setRefreshing(true);
                if (!viewModel.isPieOrLater) {
                    ScanCodeActivity.this.binding.scannerView.stopCamera();
                }
                Toast.makeText(this, getString(R.string.upc_not_found), Toast.LENGTH_SHORT).show();
                ToolBox.logger.info("SCANNER: upc validation failed, response null ? " + (validation == null) + ", response.status = " + (validation == null ? null : validation.status));
            }
        }
    }


    /**
     * Any tag shows the server's message as a toast. Tag 1 also clears searching; tag 3 sets
     * refreshing and stops the ZXing camera.
     */
    @Override
    public final void onApiError(Call call, ApiError apiError, int type) {
        viewModel.setLoading(false);
        LoadingDialogs.dismiss();
        AppUtils.hideKeyboard(this);
        if (type == 1) {
            searching = false;
            ToolBox.logger.info("SCANNER: product search failed");
        }
        if (type == 3) {
            viewModel.setRefreshing(true);
            if (!viewModel.isPieOrLater)
                ScanCodeActivity.this.binding.scannerView.stopCamera();
            ToolBox.logger.info("SCANNER: upc validation failed");
        }
        Toast.makeText(this, apiError.message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike onApiError, only tag 3 shows a toast, the generic connection message, so a failed
     * product search ends silently apart from the log.
     */
    @Override
    public final void onFailure(Call call, Throwable throwable, int type) {
        viewModel.setLoading(false);
        LoadingDialogs.dismiss();
        AppUtils.hideKeyboard(this);
        if (type == 1) {
            searching = false;
            ToolBox.logger.info("SCANNER: product search failed");
        }
        if (type == 3) {
            viewModel.setRefreshing(true);
            if (!viewModel.isPieOrLater)
                ScanCodeActivity.this.binding.scannerView.stopCamera();
            Toast.makeText(this, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            ToolBox.logger.info("SCANNER: upc validation failed");
        }
    }

    /**
     * The binding and view model must exist before the observers and intent reads below, since all
     * of them write through viewModel. A non-null elementId becomes viewModel.category, which
     * changes both the pattern handleResult uses and the result code onSuccess returns.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBox.currentActivity = this;
        ToolBox.logger.info("SCANNER: Launched Scanner Page ");
        binding = DataBindingUtil.setContentView(this, R.layout.scanner_layout);
        viewModel = new ProductListViewModel();
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        // The configured search delay is read, its value is not used here
        FirebaseRemoteConfig.getInstance().getLong("search_delay_time");
        scannerActive = true;
        viewModel.query = getIntent().getStringExtra("eventId");
        viewModel.category = getIntent().getStringExtra("elementId");
        viewModel.listTitle.setValue(getString(R.string.no_data_found));
        isBarCode = getIntent().getBooleanExtra("isBarCode", false);
        isQrCode = getIntent().getBooleanExtra("isQRCode", false);
        // isBarCode wins over isQrCode; with both true the title is scan_upc, and with neither it
        // is search_product.
        binding.title.setText(isBarCode ? R.string.scan_upc : isQrCode ? R.string.scan_qr : R.string.search_product);
        binding.itemsList.setLayoutManager(new LinearLayoutManager(this));

        productAdapter = new ProductSuggestionAdapter(this);
        productAdapter.activity = this;
        binding.itemsList.setAdapter(productAdapter);
        // The first update, while the scroll view is still hidden, reveals it, scrolls to the last
        // item, and drops search focus and the keyboard. Later updates only refresh the adapter.
        viewModel.products.observe(this, products -> {
            productAdapter.refresh(viewModel.products.getValue());
            if (binding.nestedScrollView.getVisibility() != View.VISIBLE && binding.itemsList.getAdapter() != null) {
                binding.nestedScrollView.setVisibility(View.VISIBLE);
                binding.itemsList.scrollToPosition(binding.itemsList.getAdapter().getItemCount() - 1);
                if (binding.searchView == null) return;
                binding.searchView.clearFocus();
                View view = ScanCodeActivity.this.getCurrentFocus();
                if (view != null) AppUtils.hideKeyboard(view, this);
            }
            // On the CameraX path an empty list restarts scanning through bindCamera, which
            // unbinds before binding.
            if (viewModel.isPieOrLater && products.isEmpty()) bindCamera();
        });

        binding.searchView.setOnQueryTextListener(this);
        binding.submitButton.setOnClickListener(v -> {
            viewModel.reset();
        });


        binding.scanIcon.setOnClickListener(v -> {
            if (!AppUtils.canInject() || AppUtils.viewFinder == null || scanOverlay == null) return;
            AppUtils.viewFinder.setVisibility(View.VISIBLE);
            scanOverlay.setVisibility(View.VISIBLE);
            scanOverlay.setForegroundColor(ToolBox.getConfig().secondaryColor());
            scanOverlay.setTrackingColor(ToolBox.getConfig().secondaryColor());
            scanOverlay.startScanAnimation();
            scanOverlay.setTrackingEnabled(AppUtils.isTrackingEnabled());
            scanOverlay.setTrackingOptional(AppUtils.isTrackingOptional());
        });

        // Search counts as supported only when neither scan flag is set.
        viewModel.supported.setValue(!isBarCode && !isQrCode);
        binding.backImage.setOnClickListener(v -> finish());
        binding.scanIcon.setOnClickListener(new ActionClickHandler(this, 7));
        binding.searchButton.setOnClickListener(new AttachClickHandler(this, 5));

        // Handles four cases. Null is ignored. An empty message with search unsupported shows
        // not_supported and unbinds the CameraX camera. An empty message otherwise hides both
        // views. A message of three or more characters is shown. A one or two character value
        // changes nothing, though onQueryTextChange only ever sets an empty or a three-plus value.
        viewModel.listMessage.observe(this, value -> {
            if (binding.listTitle == null || value == null) return;

            if (value.isEmpty() && !viewModel.supported.getValue()) {
                binding.listTitle.setVisibility(View.VISIBLE);
                binding.listTitle.setText(R.string.not_supported);
                binding.listMessage.setVisibility(View.GONE);
                if (viewModel.isPieOrLater) unbindCamera();
            } else if (value.isEmpty()) {
                binding.listTitle.setVisibility(View.GONE);
                binding.listMessage.setVisibility(View.GONE);
            } else if (value.length() >= 3) {
                binding.listTitle.setVisibility(View.GONE);
                binding.listMessage.setVisibility(View.VISIBLE);
                binding.listMessage.setText(value);
            }
        });

        // Without camera permission, only the refreshing flag is set; no permission request is
        // made here.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            viewModel.setRefreshing(true);
        }

        AppState appState = AppState.INSTANCE;
        appState.networkAvailable.observe(this, available -> {
            // Replays a retry saved by onRetry once the network returns: the saved query is
            // searched again. Clearing afterwards stops it from replaying twice.
            if (available && pendingQuery != null) {
                onQueryTextChange(pendingQuery);
                pendingQuery = null;
                pendingElement = null;
            }
        });
        // The CameraX path starts from onCreate; the ZXing path starts in each onResume instead.
        if (viewModel.isPieOrLater) startCamera();


        appState.sessionEnded.observe(this, ended -> {
            // Logging out closes the scanner unless it is already closing.
            if (ended && !isFinishing()) finish();
        });
    }

    /**
     * Stops preview and analysis together; rebindCamera or bindCamera resumes them.
     */
    private void unbindCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    /**
     * shutdown lets an already queued analysis finish but accepts no new tasks; clearAnalyzer then
     * stops frames from being delivered.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ToolBox.logger.info("ScanCodeActivity::onPause");
        scannerActive = false;
        analysisExecutor.shutdown();

        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }
    }

    /**
     * Only the ZXing camera needs stopping; the CameraX camera follows the lifecycle it was bound
     * to.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ToolBox.logger.info("ScanCodeActivity::onPause");
        if (!viewModel.isPieOrLater)
            binding.scannerView.stopCamera();
    }

    /**
     * Returning false leaves submission to SearchView's default handling; searches start from text
     * changes instead.
     */
    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Three or more characters show the query as the list message and post a SearchRunnable after
     * 1000 ms. Each qualifying change posts its own runnable. Shorter text clears the message and
     * the products: "ab" clears, while "abc" schedules a search. The network observer also calls
     * this method to replay a pending query.
     */
    @Override
    public final boolean onQueryTextChange(String query) {
        boolean minLength = query.length() >= 3;
        if (minLength) {
            viewModel.listMessage.setValue(query);
            new Handler().postDelayed(new SearchRunnable(this, query, 6), 1000);
        } else {
            viewModel.listMessage.setValue("");
            viewModel.setProducts(new ArrayList<>());
        }
        return false;
    }

    /**
     * The overlay is built and constrained only once; later resumes just refresh its tracking
     * flags. The ZXing camera restarts on every resume with this as its result handler, and a
     * failure to start is recorded rather than thrown.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (scanOverlay == null) {
            scanOverlay = new ScanOverlayView(this);
            scanOverlay.setId(View.generateViewId());
            ConstraintSet constraintSet = new ConstraintSet();
            // The overlay must be added before clone(), so the cloned set includes it. It is pinned
            // to the root's left, top and bottom edges.
            binding.root.addView(scanOverlay);
            constraintSet.clone(binding.root);
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.LEFT, binding.root.getId(), ConstraintSet.LEFT);
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.TOP, binding.root.getId(), ConstraintSet.TOP);
            constraintSet.connect(scanOverlay.getId(), ConstraintSet.BOTTOM, binding.root.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(binding.root);
            scanOverlay.setTrackingEnabled(AppUtils.isTrackingEnabled());
            scanOverlay.setTrackingOptional(AppUtils.isTrackingOptional());
            // Tracking is visible exactly when it is enabled.
            scanOverlay.setTrackingVisible(AppUtils.isTrackingEnabled());
        } else {
            scanOverlay.setTrackingEnabled(AppUtils.isTrackingEnabled());
            scanOverlay.setTrackingOptional(AppUtils.isTrackingOptional());
            scanOverlay.setTrackingVisible(AppUtils.isTrackingEnabled());
        }

        try {
            if (!viewModel.isPieOrLater) {
                binding.scannerView.setResultHandler(this);
                binding.scannerView.startCamera();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            ToolBox.logger.error("ScanCodeActivity.onResume", e.getLocalizedMessage());
        }
        ToolBox.logger.info("ScanCodeActivity::onResume");
    }


    /**
     * With a category, the code must be at least 15 word characters, optionally wrapped in braces,
     * so "{ABC123DEF456GHI}" passes. Without one, the code must be 12 to 14 digits or exactly 8 or
     * 13: "012345678905" passes, while "1234567" gets unsupported_upc. All patterns are anchored
     * with ^ and $.
     */
    @Override
    public void handleResult(Result rawResult) {
        ToolBox.logger.info("SCANNER: Barcode result received, code= " + rawResult.getText());
        String validUpc128 = "^\\{?[\\w]{15,}}?$";
        String validUpc = "^\\d{12,14}$";
        String validUpc8Or13 = "^(\\d{8}|\\d{13})$";
        String code = rawResult.getText();

        if (viewModel.category != null) {
            if (AppUtils.match(code, validUpc128)) {
                validateUpc(code);
            } else {
                callErrorPage(getString(R.string.invalid_upc));
            }
        } else {
            if (AppUtils.match(code, validUpc) || AppUtils.match(code, validUpc8Or13)) {
                validateUpc(code);
            } else {
                callErrorPage(getString(R.string.unsupported_upc));
            }
        }
    }

    /** Resumes scanning with the camera that this device uses. */
    public final void restartScan() {
        if (viewModel.isPieOrLater) {
            rebindCamera();
        } else {
            binding.scannerView.resumeCameraPreview(ScanCodeActivity.this);
        }
    }

    /**
     * Scanning resumes before the toast. The toast is posted 200 ms later, and an empty message
     * shows none.
     */
    private void callErrorPage(String errorMessage) {
        ToolBox.logger.info("SCANNER: error handled, showing toast & resuming camera...");
        if (viewModel.isPieOrLater) {
            rebindCamera();
        } else {
            binding.scannerView.resumeCameraPreview(ScanCodeActivity.this);
        }

        if (!errorMessage.isEmpty()) {
            new Handler().postDelayed(() -> Toast.makeText(ScanCodeActivity.this, errorMessage, Toast.LENGTH_SHORT).show(), 200);
        }
    }

    /**
     * A null path returns SCAN_HANDLED with no data. Otherwise go_to_url keeps the path from its
     * first "/app/" onward, so "/shop/app/items/4" becomes "/app/items/4". The path must contain
     * "/app/": indexOf then returns -1 and substring throws StringIndexOutOfBoundsException. query
     * and element are added only when query is non-null.
     */
    @Override
    public void onPrimaryClick(String path, String query, String element) {
        if (path == null) {
            setResult(AppUtils.SCAN_HANDLED, null);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("go_to_url", path.substring(path.indexOf("/app/")));
        if (query != null) {
            result.putExtra("query", query);
            result.putExtra("element", element);
        }
        setResult(AppUtils.ROUTE_ON_MENU_ITEM_CLICK, result);
        finish();
    }

    @Override
    public void onRetry(String query, String queryId, String elementId) {
        viewModel.setLoading(true);
        pendingQuery = query;
        pendingElement = elementId;
    }

    /**
     * Each frame gets its own ML Kit client. The image and the client are closed in the complete
     * listener whether scanning succeeds or fails; ImageAnalysis delivers no further frames until
     * the ImageProxy is closed. Every code found is logged, but only the first is checked.
     */
    @OptIn(markerClass = ExperimentalGetImage.class)
    @Override
    public void analyze(@NonNull ImageProxy image) {
        int rotationDegrees = image.getImageInfo().getRotationDegrees();
        InputImage inputImage =
                InputImage.fromMediaImage(image.getImage(), rotationDegrees);

        BarcodeScanner scanner = BarcodeScanning.getClient();
        scanner.process(inputImage).addOnSuccessListener(barcodes -> {
            for (var b : barcodes) {
                ToolBox.logger.info("SCANNER: Barcode result received, code= " + b.getRawValue());
            }
            // The first code is checked like a code from the ZXing view; the camera pauses until
            // the check is done or fails.
            if (!barcodes.isEmpty()) {
                // Task listeners added without an executor run on the main thread. Unbinding
                // before handleResult stops further frames from producing duplicate checks until
                // scanning is rebound.
                runOnUiThread(() -> {
                    unbindCamera();
                    // Only the text is filled in; handleResult reads nothing else from the Result.
                    handleResult(new Result(barcodes.get(0).getRawValue(), null, null, null));
                });
            }
        }).addOnCompleteListener(task -> {
            image.close();
            scanner.close();
        });
    }
}
