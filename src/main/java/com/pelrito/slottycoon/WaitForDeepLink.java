/*
 * Polls Settings.ReferenceID once a second on a background thread until it is non-empty or the
 * count bound is reached, then passes 0 to the callback on the main thread.
 */
package com.pelrito.slottycoon;

import android.os.AsyncTask;
import android.util.Log;

class WaitForDeepLink extends AsyncTask<Integer, Void, Integer> {

    private int Counter = 0;

    private final AsyncResponse<Integer> listener;

    WaitForDeepLink(AsyncResponse<Integer> callback) {
        listener = callback;
    }

    @Override
    protected Integer doInBackground(Integer... maxCounter) {
        try {

            Log.i("slottycoon", "Going to sleep");

            // The pre-increment means a bound of 10 gives at most nine sleeps; finding a reference
            // sets Counter to the bound, so the next check ends the loop.
            while (++Counter < maxCounter[0]) {
                Thread.sleep(1000);

                if (!Settings.getInstance().ReferenceID().isEmpty())
                    Counter = maxCounter[0];

            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        try {
            super.onPostExecute(result);
            // A NullPointerException thrown by the callback is caught and logged here.
            listener.onTaskCompleted(result);
        } catch (NullPointerException e) {
            Log.d("NullPointerException", e.getMessage());
        }
    }

}
