/*
 * Sends stored check-out jobs in passes on one executor thread, the same way the check-in runner
 * handles its jobs. An empty store sets idle and runs onEmpty, and a missing network queues a
 * 15-second retry through DelayedCheckOutStart. Otherwise each job is posted with checkOut, and
 * the ones the server accepted are deleted. Leftovers cause a delayed retry, and an empty store
 * gets one more pass that ends idle.
 */
package jobs;

import android.content.Context;

import app.checkin.NetworkUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

import androidx.room.Room;

import com.solmelix.androidtoolbox.beta.restapis.persistance.database.CheckOutJobDatabase;
import data.EventLog;
import entity.CheckOutJob;

import store.CheckOutJobStore;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CheckOutJobRunner {

  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final CheckOutJobStore jobStore;
  /** True after a pass found the store empty; onEmpty then runs. */
  public volatile boolean idle;
  public Runnable onEmpty;
  public final Context context;

  public CheckOutJobRunner(Context context) {
    Executors.newSingleThreadExecutor();
    this.context = context;
    this.jobStore = Room.databaseBuilder(context, CheckOutJobDatabase.class, "CheckOutJob").build().jobStore();
    startJobs();
  }

  public final void startJobs() {
    ToolBox.logger.log( "CheckOutJobRunner",  "start jobs");
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        List<CheckOutJob> jobs = jobStore.getAll();
        if(jobs.size() == 0) {
          idle = true;
          if (onEmpty != null) {
            onEmpty.run();
          }
          ToolBox.logger.log( "CheckOutJobRunner",  "couldn't start jobs "+jobs.size());
          return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)) {
          ToolBox.logger.log("CheckOutJobRunner", "couldn't start jobs " + jobs.size() + " " + NetworkUtil.isNetworkAvailable(context));
          delay();
        } else {
          ToolBox.logger.log("CheckOutJobRunner", "running jobs " + jobs.size());
          for(CheckOutJob job : jobs) {
            ToolBox.logger.log("CheckOutJobRunner", "running job "+job);
            Objects.requireNonNull(job);
            // Settings are reloaded before each job and read right after for the auth header and
            // token.
            ToolBox.settings.load();
            try {
              // The token is passed as returned, even when null, unlike the check-in runner's
              // empty-string default.
              if (ToolBox.getRestClient().checkOut(ToolBox.settings.getAuthHeader(), ToolBox.settings.getFcmRegistrationToken(),
                  job.latitude, job.longitude, job.eventId, job.timestamp).execute().isSuccessful()) {
                // Only a successful reply removes the job and logs the check-out. A failed reply
                // or an IOException leaves the job for the retry.
                jobStore.delete(job);
                EventLog.checkedOut(context, job.eventId);
              }
            } catch (IOException e) {
              ToolBox.logger.log("CheckOutJobRunner", "not sent " + job + ": " + e);
            }
          }
          // What could not be sent is tried again after the delay.
          if (!jobStore.getAll().isEmpty()) {
            delay();
          } else {
            startJobs();
          }
        }
      }
    });
  }

  /** Stores the job and starts a pass that sends it. */
  public final void add(final CheckOutJob job) {
    idle = false;
    // Both tasks run on the same single thread, so the insert runs before the pass that startJobs
    // queues.
    executor.execute(() -> jobStore.insert(job));
    startJobs();
  }

  private void delay() {
    // Nothing is logged here. The next pass starts only after the 15-second sleep on this thread.
    executor.execute(new DelayedCheckOutStart(this));
  }
}
