/*
 * Abstract base of the generated prompt binding. The constructor stores each view once under its
 * binding name and again under its prompt name. It looks up the views that have no constructor
 * parameter by id. Subclasses supply setViewModel, which takes the ScreenStateViewModel held in
 * viewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.solmelix.AndroidToolbox.R;

import viewmodels.ScreenStateViewModel;

/**
 * Views of the check-in prompt (layout dialog_custom). The generated binding names some views
 * by their binding role (btnOk, confirmButton, ...) and the prompt by their job (startButton,
 * submitButton, ...); both names hold the same view.
 */
public abstract class BindingBase extends ViewDataBinding {
    public ScreenStateViewModel viewModel;

    public final Button btnOk;
    public final Button confirmButton;
    public final TextView checkMarkView;
    public final EditText supportMessage;
    public final ConstraintLayout optionsLayout;
    public final TextView stateTextView;

    /** Takes the main photo. */
    public final TextView titleText;
    public final Button startButton;
    public final Button submitButton;
    public final Button checkInButton;
    public final Button supportButton;
    /** Take the first and second extra photo. */
    public final Button finishButton;
    public final Button modeTwoButton;
    /** Both close the prompt. */
    public final Button modeOneButton;
    public final Button toggleButton;
    /** The unit count. */
    public final EditText commentInput;
    /** The support request message. */
    public final EditText noteInput;
    public final TextView requestText;
    public final ImageView imageViewOne;
    public final ImageView imageViewTwo;
    public final ImageView imageViewThree;
    public final ConstraintLayout container;

    public BindingBase(Object bindingComponent, View root, Button camera, Button cancel, Button confirm, Button no,
                       Button ok, Button checkMark, EditText supportMessage, ImageView photo, ImageView extraOne,
                       ImageView extraTwo, ConstraintLayout layout, TextView stateText, TextView requestText) {
        // 8 is the number of observable fields the generated subclass tracks.
        super(bindingComponent, root, 8);
        this.btnOk = ok;
        this.confirmButton = confirm;
        this.checkMarkView = checkMark;
        this.supportMessage = supportMessage;
        this.optionsLayout = layout;
        this.stateTextView = stateText;
        // The camera button is kept as a TextView under titleText.
        this.titleText = camera;
        // Each alias points at the same view object, so a change through one name shows under the
        // others: ok backs two fields, confirm backs three.
        this.startButton = ok;
        this.submitButton = confirm;
        this.checkInButton = confirm;
        this.supportButton = checkMark;
        // These views have no constructor parameter and are looked up by id; findViewById gives
        // null if the layout lacks them.
        this.finishButton = root.findViewById(R.id.btn_extra_one);
        this.modeTwoButton = root.findViewById(R.id.btn_extra_two);
        this.modeOneButton = no;
        this.toggleButton = cancel;
        this.commentInput = root.findViewById(R.id.edt_units);
        // noteInput and supportMessage hold the same view.
        this.noteInput = supportMessage;
        this.requestText = requestText;
        // photo, extraOne and extraTwo fill the three image views in that order.
        this.imageViewOne = photo;
        this.imageViewTwo = extraOne;
        this.imageViewThree = extraTwo;
        this.container = layout;
    }

    public abstract void setViewModel(ScreenStateViewModel viewModel);
}
