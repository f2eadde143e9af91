/*
 * Activity that creates its channel handler in onCreate and keeps the latest download status and
 * message reported by background tasks.
 */
package com.example.navalgo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.tasks.TaskHandler;

import channel.MethodCallHandler;

public class MainActivity extends Activity {
    public MethodCallHandler channelHandler;
    /**
     * Volatile, so a status written by a download thread becomes visible to other threads that
     * read it.
     */
    public volatile String downloadStatus;
    public volatile String downloadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.channelHandler = new TaskHandler(0, this);
    }

    /**
     * Writes status before message, then logs both on one info line as "status: message".
     */
    public static void notifyDownloadStatus(MainActivity activity, String status, String message) {
        activity.downloadStatus = status;
        activity.downloadMessage = message;
        Log.i("NavalGO", status + ": " + message);
    }
}
