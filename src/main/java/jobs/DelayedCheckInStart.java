package jobs;

/**
 * Sleeps 15 seconds on the thread that runs it, then starts a new check-in pass. An interrupt ends
 * the wait early, but the pass still starts.
 */
public final class DelayedCheckInStart implements Runnable {

  public final CheckInJobRunner jobRunner;

  public DelayedCheckInStart(CheckInJobRunner jobRunner) {
    this.jobRunner = jobRunner;
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(15000); // 15 seconds.
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    jobRunner.startJobs();
  }
}
