/*
 * Base binding for the login screen: it holds the screen's inputs, labels, layouts and buttons as
 * final fields, plus the VisibilityViewModel that decides which of them show. A subclass passes
 * every view through the constructor from its mapped bindings array, so that parameter order is
 * the contract with it. The subclass also implements setViewModel to store the model and schedule
 * a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import viewmodels.VisibilityViewModel;

public abstract class LoginBinding extends ViewDataBinding {
    public final Button loginButton;

    public final Button changeCodeButton;

    public final EditText emailInput;

    public final EditText passwordInput;

    public final EditText phoneInput;

    public final EditText smsCodeInput;

    public final ImageView infoImage;

    public final LinearLayout passwordLayout;

    public final LinearLayout phoneLayout;

    public final LinearLayout smsLayout;

    public final ConstraintLayout constraintRoot;

    public final LinearLayout relativeRoot;

    public final TextView emailLabel;

    public final TextView passwordLabel;

    public final TextView phoneLabel;

    public final TextView smsLabel;

    public final TextView infoText;

    public final TextView welcomeText;

    public final TextView versionText;

    /**
     * Set by the subclass's setViewModel; while it is null, every flag reads as false during
     * binding.
     */
    public VisibilityViewModel viewModel;

    public LoginBinding(Object _bindingComponent, View _root, Button loginButton,
        Button changeCodeButton, EditText emailInput, EditText passwordInput, EditText phoneInput,
        EditText smsCodeInput, ImageView infoImage, LinearLayout passwordLayout,
        LinearLayout phoneLayout, LinearLayout smsLayout, ConstraintLayout constraintRoot,
        LinearLayout relativeRoot, TextView emailLabel, TextView passwordLabel, TextView phoneLabel,
        TextView smsLabel, TextView infoText, TextView welcomeText, TextView versionText) {
        // The 4 is how many observable slots a subclass may register; LoginBindingImpl uses slots
        // 0 to 3 for sticky, allowed, selected and visible.
        super(_bindingComponent, _root, 4);
        this.loginButton = loginButton;
        this.changeCodeButton = changeCodeButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.phoneInput = phoneInput;
        this.smsCodeInput = smsCodeInput;
        this.infoImage = infoImage;
        this.passwordLayout = passwordLayout;
        this.phoneLayout = phoneLayout;
        this.smsLayout = smsLayout;
        this.constraintRoot = constraintRoot;
        this.relativeRoot = relativeRoot;
        this.emailLabel = emailLabel;
        this.passwordLabel = passwordLabel;
        this.phoneLabel = phoneLabel;
        this.smsLabel = smsLabel;
        this.infoText = infoText;
        this.welcomeText = welcomeText;
        this.versionText = versionText;
    }

    /**
     * Implementations store the model and mark it dirty, so the next binding pass reads from it.
     */
    public abstract void setViewModel(VisibilityViewModel viewModel);
}
