/*
 * Caches one HomeConfig. refresh fills it on an AsyncTask background thread, then publishes it
 * through the notifier on the main thread. getProfile returns null until a refresh has completed,
 * and release empties the cache again.
 */
package cn.cyvorio.rc.parent.modules.xcoms.profile;

import android.os.AsyncTask;

import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.solsabex.framework.net.NetRequest;

public class ProfileServiceImpl implements ProfileService {

    private HomeConfig profile;
    private ProfileNotifier notifier = new ProfileNotifier();

    @Override
    public synchronized HomeConfig getProfile() {
        if (profile != null) {
            return profile;
        }
        return null;
    }

    @Override
    public void release() {
        profile = null;
    }

    @Override
    public void refresh() {
        new AsyncTask<Void, Void, HomeConfig>() {

            @Override
            protected HomeConfig doInBackground(Void... voids) {
                String url = ParentApi.getAppConfigUrl();
                // The field is set on the background thread before onPostExecute runs, so
                // getProfile can return the new value slightly before observers are told.
                profile = new NetRequest<HomeConfig>().get(url, new HomeConfig());
                return profile;
            }

            @Override
            protected void onPostExecute(HomeConfig profile) {
                super.onPostExecute(profile);
                if (notifier != null) {
                    // Observers receive the same object that doInBackground returned.
                    notifier.publish(profile);
                }
            }
        }.execute();
    }

    public ProfileNotifier getNotifier() {
        if (notifier != null) {
            return notifier;
        }
        return null;
    }
}
