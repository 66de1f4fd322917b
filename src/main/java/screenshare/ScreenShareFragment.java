/*
 * On each view creation, reads the meeting from the JSON argument and shows its external meeting
 * id. It then asks the hosting activity, which must implement ScreenShareListener or the cast
 * throws, to request screen capture with this fragment's request code. The capture result, handled
 * outside, is what leads to ScreenCaptureConnection.
 */
package screenshare;

import android.content.Context;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.solmelix.AndroidToolbox.R;
import com.solmelix.androidtoolbox.beta.model.JoinMeetingResponse;

/**
 * The support meeting that a PIN joined (argument meeting_response, the join answer as JSON). It
 * asks its screen for the screen capture permission, which then starts the share.
 */
public class ScreenShareFragment extends Fragment {
    /** Starts the screen capture request for result. */
    public interface ScreenShareListener {
        void requestScreenCapture(MediaProjectionManager projectionManager, int request);
    }

    /**
     * The host must match this code when the result comes back.
     */
    public final int screenCaptureRequestCode = 666666;
    public ScreenCaptureConnection captureConnection;
    public JoinMeetingResponse meeting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_share, container, false);
        // Parsed again on each view creation, so after a recreate the field holds a fresh copy and
        // capture is requested again.
        meeting = new Gson().fromJson(requireArguments().getString("meeting_response"), JoinMeetingResponse.class);
        ((TextView) view.findViewById(R.id.message)).setText(getString(R.string.screen_share_meeting,
                meeting.meetingResponse != null ? meeting.meetingResponse.ExternalMeetingId : ""));
        ((ScreenShareListener) requireActivity()).requestScreenCapture(
                (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE),
                screenCaptureRequestCode);
        return view;
    }
}
