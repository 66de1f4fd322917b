/*
 * Sends stored check-in jobs to the server from one background thread. The constructor and add
 * queue passes on a single-thread executor, and each pass reads every job from the Room store. An
 * empty store sets idle and runs onEmpty, and a missing network schedules a retry through
 * DelayedCheckInStart. Otherwise the pass sends each job and deletes the ones the server accepted.
 * Leftovers then cause a delayed retry, while an empty store gets one more pass that ends idle.
 * The delay sleeps on this same executor thread, so tasks queued behind it wait out the 15
 * seconds.
 */
package jobs;

import android.content.Context;

import app.checkin.NetworkUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

import androidx.room.Room;

import app.api.ApiRequest;
import com.solmelix.androidtoolbox.beta.restapis.persistance.database.CheckInJobDatabase;
import data.EventLog;
import entity.CheckInJob;

import store.CheckInJobStore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CheckInJobRunner {

  /**
   * Passes and store calls run one at a time in the order queued. Every store call in this class
   * goes through this executor, off the caller's thread.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final CheckInJobStore jobStore;
  /** True after a pass found the store empty; onEmpty then runs. */
  public volatile boolean idle;
  /**
   * Runs on the executor thread at the end of each pass that finds no jobs. When it is null,
   * nothing runs.
   */
  public Runnable onEmpty;
  public final Context context;

  public CheckInJobRunner(Context context) {
    Executors.newSingleThreadExecutor();
    this.context = context;
    this.jobStore = Room.databaseBuilder(context, CheckInJobDatabase.class, "CheckInJob").build().jobStore();
    // A pass is queued at construction, so jobs already in the store are sent without any call to
    // add.
    startJobs();
  }

  public final void startJobs() {
    ToolBox.logger.log( "CheckInJobRunner",  "start jobs");
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        List<CheckInJob> jobs = jobStore.getAll();
        if(jobs.size() == 0) {
          idle = true;
          if (onEmpty != null) {
            onEmpty.run();
          }
          ToolBox.logger.log( "CheckInJobRunner",  "couldn't start jobs "+jobs.size());
          return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)) {
          ToolBox.logger.log( "CheckInJobRunner",  "couldn't start jobs "+jobs.size()+" "+NetworkUtil.isNetworkAvailable(context));
          delay();
        } else {
          ToolBox.logger.log( "CheckInJobRunner",  "running jobs "+jobs.size());
          for(CheckInJob job : jobs) {
            ToolBox.logger.log("CheckInJobRunner", "running job "+job);
            if(job instanceof CheckInJob) {
              ToolBox.logger.log("CheckInJobRunner", "found check in job "+job);
            }
            // Only a successful send removes the job, marks the event as an active request and
            // logs the check-in. A failed or thrown send keeps the job for the next pass.
            if (send(job)) {
              jobStore.delete(job);
              ToolBox.settings.addActiveRequest(job.eventId);
              EventLog.checkedIn(context, job.eventId, job.eventName);
            }
          }
          // What could not be sent is tried again after the delay.
          if (!jobStore.getAll().isEmpty()) {
            delay();
          } else {
            // Queues one more pass, which finds the store empty, sets idle and runs onEmpty.
            startJobs();
          }
        }
      }
    });
  }

  /** Stores the job and starts a pass that sends it. */
  public final void add(final CheckInJob job) {
    idle = false;
    // The insert is queued ahead of the pass that startJobs queues, on the same single thread, so
    // that pass sees the new job.
    executor.execute(() -> jobStore.insert(job));
    startJobs();
  }

  /** Sends the check-in as CheckInPrompt does; true when the server took it. */
  private boolean send(CheckInJob job) {
    String auth = ToolBox.settings.getAuthHeader();
    // A missing FCM token is sent as an empty string.
    String token = ToolBox.settings.getFcmRegistrationToken() != null ? ToolBox.settings.getFcmRegistrationToken() : "";
    okhttp3.MultipartBody.Part image = ApiRequest.createFilePart("image", new File(job.photoPath));
    try {
      retrofit2.Response response;
      // Both extra images use checkInWithPhotos, and exactly one uses checkIn with that image
      // under its own part name. With none, checkInBasic is used.
      if (job.extraImageOne != null && job.extraImageTwo != null) {
        response = ToolBox.getRestClient().checkInWithPhotos(auth, token, job.latitude, job.longitude, job.eventId, job.unitsCount, job.timestamp, job.comment, image,
            ApiRequest.createFilePart("extraImageOne", new File(job.extraImageOne)), ApiRequest.createFilePart("extraImageTwo", new File(job.extraImageTwo))).execute();
      } else if (job.extraImageOne != null || job.extraImageTwo != null) {
        String extraName = job.extraImageOne != null ? "extraImageOne" : "extraImageTwo";
        String extraPath = job.extraImageOne != null ? job.extraImageOne : job.extraImageTwo;
        response = ToolBox.getRestClient().checkIn(auth, token, job.latitude, job.longitude, job.eventId, job.unitsCount, job.timestamp, job.comment, image,
            ApiRequest.createFilePart(extraName, new File(extraPath))).execute();
      } else {
        response = ToolBox.getRestClient().checkInBasic(auth, token, job.latitude, job.longitude, job.eventId, job.unitsCount, job.timestamp, job.comment, image).execute();
      }
      // Only a 2xx reply counts as sent. Any other reply returns false, so the job stays stored.
      return response.isSuccessful();
    } catch (IOException e) {
      ToolBox.logger.log("CheckInJobRunner", "not sent " + job + ": " + e);
      return false;
    }
  }

  private void delay() {
    ToolBox.logger.log( "CheckInJobRunner",  "Delay start jobs");
    // The sleep inside this task holds the executor's only thread.
    executor.execute(new DelayedCheckInStart(this));
  }
}
