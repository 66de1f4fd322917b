/*
 * Base binding for the bug report screen: it holds the screen's views as final fields and the
 * FlagViewModel they show. A subclass supplies every view through the constructor, so that
 * parameter order is the contract with it, and implements setViewModel to push the model's state
 * into the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.visualizer.amplitude.AudioRecordView;

import viewmodels.FlagViewModel;

public abstract class BugReportBinding extends ViewDataBinding {
    public final Button attachMediaButton;
    public final Button attachButton;

    public final TextView attachmentsText;

    public final AudioRecordView audioRecordView;

    public final Button submitButton;

    public final EditText commentsInput;
    public final EditText messageInput;

    public final ImageView recordImage;

    public final Button recordButton;

    public final TextView backText;

    public final TextView titleText;

    public FlagViewModel viewModel;

    public BugReportBinding(Object _bindingComponent, View _root, Button attachMediaButton,
        TextView attachmentsText, AudioRecordView audioRecordView, Button submitButton,
        EditText commentsInput, ImageView recordImage, Button recordButton, TextView backText,
        TextView titleText) {
        // The 3 is how many observable slots a subclass may register; BugReportBindingImpl uses
        // slots 0 to 2.
        super(_bindingComponent, _root, 3);
        this.attachMediaButton = attachMediaButton;
        // attachButton gets the same Button as attachMediaButton, so both fields name one view.
        this.attachButton = attachMediaButton;
        this.attachmentsText = attachmentsText;
        this.audioRecordView = audioRecordView;
        this.submitButton = submitButton;
        this.commentsInput = commentsInput;
        // Likewise messageInput and commentsInput name the same EditText.
        this.messageInput = commentsInput;
        this.recordImage = recordImage;
        this.recordButton = recordButton;
        this.backText = backText;
        this.titleText = titleText;
    }

    public abstract void setViewModel(FlagViewModel viewModel);
}
