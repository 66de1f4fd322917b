/*
 * Handles two feedback screen buttons. Type 0 opens a system chooser for picking image, video or
 * audio files, whose result returns to the activity under request code 1010. Any other type
 * signals the view model's attach event instead.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.solmelix.androidtoolbox.beta.ToolBox;
import com.solmelix.androidtoolbox.beta.activities.FeedbackActivity;

import java.util.Objects;

public final class FeedbackClickHandler  implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final int type;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ComponentActivity activity = this.activity;
                boolean isVisible = FeedbackActivity.isVisible;
                Objects.requireNonNull(activity);
                ToolBox.logger.log("FeedbackActivity.onPressAttachButton");

                Intent intent = new Intent();
                intent.setAction("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "audio/*"});

                intent = Intent.createChooser(intent, "Select Attachments");
                activity.startActivityForResult(intent, 1010);
                break;
            default:
                // Only sets the value; what happens next is left to whatever observes attachEvent
                // on the view model.
                this.activity.feedbackViewModel.attachEvent.setValue(Boolean.TRUE);
        }
    }

    public FeedbackClickHandler(FeedbackActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
