/*
 * Background service that, when destroyed, writes the list [3] under Game/<match number>/Stat in
 * the Firebase Realtime Database. onStartCommand has to run first, since it sets both the database
 * reference and the match number that onDestroy uses.
 */
package com.talsato.troll.chkoba.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class StateService extends Service {

    protected DatabaseReference mDatabase;
    private int matchNumber;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("StateService", "Service Started");
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Falls back to 0 when the intent has no MatchNumber extra.
        matchNumber = intent.getIntExtra("MatchNumber", 0);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        List list = new ArrayList();
        list.add(0, 3);

        // setValue starts an asynchronous write and isComplete is read at once, so super.onDestroy
        // runs only if that write has already finished.
        if (mDatabase.child("Game").child(Integer.toString(matchNumber)).child("Stat").setValue(list).isComplete()) {
            Log.w("StateService", "Completed");
            super.onDestroy();
        }


        Log.d("StateService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("StateService", "END");
        // Stopping here leads to onDestroy and its write when the app's task is removed.
        stopSelf();
    }
}
