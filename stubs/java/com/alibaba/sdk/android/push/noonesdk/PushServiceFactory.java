/*
 * Stand-in for the Aliyun push SDK (not served). The push server is not rebuilt: this keeps what
 * the device can see. register gives a device id that stays the same for the app; aliases are kept
 * per device in the app's preferences (an empty alias is refused, a null one on removal removes
 * them all); clearNotifications clears the app's notifications.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class PushServiceFactory {
    private static Context appContext;
    private static StandInService service;

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        service = new StandInService();
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init was not called");
        }
        return service;
    }

    static final class StandInService implements CloudPushService {
        boolean debug;
        int logLevel;

        private SharedPreferences prefs() {
            return appContext.getSharedPreferences("stand_in_push", Context.MODE_PRIVATE);
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            // Succeeds at once on the calling thread with the local device id; the SDK answers
            // asynchronously after contacting its server.
            callback.onSuccess(getDeviceId());
        }

        @Override
        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void setLogLevel(int level) {
            this.logLevel = level;
        }

        @Override
        public String getDeviceId() {
            String id = prefs().getString("device_id", null);
            if (id == null) {
                // Generated on the device as 32 hex characters and kept until the app's data is
                // cleared, instead of being assigned by the push server.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("device_id", id).apply();
            }
            return id;
        }

        public Set<String> getAliases() {
            return new HashSet<>(prefs().getStringSet("aliases", new HashSet<>()));
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            if (alias == null || alias.trim().isEmpty()) {
                callback.onFailed("ALIAS_EMPTY", "alias is empty");
                return;
            }
            Set<String> aliases = getAliases();
            aliases.add(alias);
            prefs().edit().putStringSet("aliases", aliases).apply();
            callback.onSuccess(alias);
        }

        @Override
        public void removeAlias(String alias, CommonCallback callback) {
            Set<String> aliases = getAliases();
            // A null alias clears all stored aliases, and the success callback then receives null.
            if (alias == null) {
                aliases.clear();
            } else if (alias.trim().isEmpty()) {
                callback.onFailed("ALIAS_EMPTY", "alias is empty");
                return;
            } else {
                aliases.remove(alias);
            }
            prefs().edit().putStringSet("aliases", aliases).apply();
            callback.onSuccess(alias);
        }

        @Override
        public void clearNotifications() {
            NotificationManager manager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }
}
