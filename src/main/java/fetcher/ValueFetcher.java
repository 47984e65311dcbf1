package fetcher;

import androidx.annotation.Nullable;

import callback.Callback;

/**
 * Fetches a value on a worker thread named after the fetcher and hands it to the callback that is
 * set; setting a null callback drops the pending delivery.
 */
public abstract class ValueFetcher<T> {

    private final String name;
    @Nullable
    private Callback<T> callback;

    public ValueFetcher(String name) {
        this.name = name;
    }

    @Nullable
    protected abstract T fetchValue();

    public synchronized void setCallback(@Nullable Callback<T> callback) {
        this.callback = callback;
        if (callback != null) {
            new Thread(this::deliver, name).start();
        }
    }

    private void deliver() {
        T value = fetchValue();
        Callback<T> target;
        synchronized (this) {
            target = callback;
        }
        if (target != null) {
            target.onResult(value);
        }
    }
}
