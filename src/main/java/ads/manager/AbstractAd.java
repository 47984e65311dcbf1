/*
 * Base for ad instances whose destroy runs only once: the first call flags the instance, posts
 * true to a LiveData and calls the onDestroy hook.
 */
package ads.manager;

import androidx.lifecycle.MutableLiveData;

public abstract class AbstractAd implements AdInstance {

    private boolean destroyed;
    private MutableLiveData<Boolean> destroyedLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getDestroyedLiveData() {
        return this.destroyedLiveData;
    }

    @Override
    public final void destroy() {
        if (!this.destroyed) {
            this.destroyed = true;
            // LiveData.setValue must be called on the main thread.
            this.destroyedLiveData.setValue(true);
            this.onDestroy();
        }
    }

    public final boolean isDestroyed() {
        return this.destroyed;
    }

    protected void onDestroy() {}

}
