/*
 * Runs a MafyFunction as an AsyncTask and settles a MafyPromise with the outcome. doInBackground
 * stores any MafyException in a field, and onPostExecute, called afterwards, rejects with it or
 * else resolves with the result.
 */
package fi.melrarix.reactnativemafywrapper;

import android.os.AsyncTask;

public class AsyncMafyPromiseResolver<T> extends AsyncTask<MafyFunction<T>, Void, T> {
    private MafyException exception;
    private final MafyPromise promise;

    AsyncMafyPromiseResolver(MafyPromise promise) {
        this.promise = promise;
    }

    @SafeVarargs
    @Override
    protected final T doInBackground(MafyFunction<T>... params) {
        try {
            // Only params[0] is run.
            return params[0].apply();
        } catch (MafyException e) {
            this.exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (this.exception == null) {
            this.promise.resolve(result);
        } else {
            this.promise.reject(this.exception);
        }
    }
}
