package com.solmelix.androidtoolbox.beta.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solmelix.androidtoolbox.beta.ToolBox;

import java.io.Serializable;

import entity.CheckInJob;
import entity.CheckOutJob;
import jobs.CheckInJobRunner;
import jobs.CheckOutJobRunner;

/**
 * Sends the stored check-ins and check-outs: onCreate builds both job runners, each start may hand
 * in a new job (extra "job"), and the service stops once both stores are empty. onBind returns
 * null, so binding gives clients no interface.
 */
public class NetworkService extends Service {
    public CheckOutJobRunner checkOutRunner;
    public CheckInJobRunner checkInRunner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastStartId;

    /** Stores a check-in or check-out that could not be sent, to be sent when online. */
    public static void enqueue(Context context, Serializable job) {
        context.startService(new Intent(context, NetworkService.class).putExtra("job", job));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        final ToolBox toolBox = ToolBox.instance;
        checkOutRunner = new CheckOutJobRunner(context);
        final Context context2 = getApplicationContext();
        checkInRunner = new CheckInJobRunner(context2);
        checkOutRunner.onEmpty = checkInRunner.onEmpty = () -> handler.post(this::stopWhenIdle);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null) {
            Object job = intent.getSerializableExtra("job");
            if (job instanceof CheckInJob) {
                checkInRunner.add((CheckInJob) job);
            } else if (job instanceof CheckOutJob) {
                checkOutRunner.add((CheckOutJob) job);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopWhenIdle() {
        if (checkInRunner.idle && checkOutRunner.idle) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

}
