package util;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: onPreExecute runs on the calling (main) thread, doInBackground on a new
 * thread, then onPostExecute is posted back to the main thread.
 */
public abstract class BackgroundTask {

    public abstract void doInBackground();

    public void onPreExecute() {
    }

    public void onPostExecute() {
    }

    public void execute() {
        onPreExecute();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }
}
