package com.solmelix.androidtoolbox.beta.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solmelix.androidtoolbox.beta.ToolBox;

import jobs.CheckInJobRunner;
import jobs.CheckOutJobRunner;

/**
 * onCreate builds both job runners and keeps no reference to either. onBind returns null, so
 * binding gives clients no interface.
 */
public class NetworkService extends Service {

    @Override
    public final void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        final ToolBox toolBox = ToolBox.instance;
        new CheckOutJobRunner(context);
        final Context context2 = getApplicationContext();
        new CheckInJobRunner(context2);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getSerializableExtra("job");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

}
