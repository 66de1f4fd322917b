package jobs;

import android.content.Context;

import app.checkin.NetworkUtil;

import com.solmelix.androidtoolbox.beta.ToolBox;

import entity.CheckInJob;

import store.CheckInJobStore;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CheckInJobRunner {

  /**
   * A single thread runs every pass and every delayed retry in submission order, so passes never
   * overlap.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final CheckInJobStore jobStore = null;
  public final Context context;

  public CheckInJobRunner(Context context) {
    Executors.newSingleThreadExecutor();
    this.context = context;
    // The first pass is queued as soon as the runner is built.
    startJobs();
  }

  public final void startJobs() {
    ToolBox.logger.log( "CheckInJobRunner",  "start jobs");
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        List<CheckInJob> jobs = jobStore.getAll();
        // An empty store ends the pass with no retry scheduled.
        if(jobs.size() == 0) {
          ToolBox.logger.log( "CheckInJobRunner",  "couldn't start jobs "+jobs.size());
          return;
        }
        if(!NetworkUtil.isNetworkAvailable(context)) {
          ToolBox.logger.log( "CheckInJobRunner",  "couldn't start jobs "+jobs.size()+" "+NetworkUtil.isNetworkAvailable(context));
          // This retries about every 15 seconds for as long as the network stays down.
          delay();
        } else {
          ToolBox.logger.log( "CheckInJobRunner",  "running jobs "+jobs.size());
          for(CheckInJob job : jobs) {
            ToolBox.logger.log("CheckInJobRunner", "running job "+job);
            if(job instanceof CheckInJob) {
              ToolBox.logger.log("CheckInJobRunner", "found check in job "+job);
            }
          }
        }
      }
    });
  }

  private void delay() {
    ToolBox.logger.log( "CheckInJobRunner",  "Delay start jobs");
    executor.execute(new DelayedCheckInStart(this));
  }
}
