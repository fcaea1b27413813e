// Stand-in for the GeTui push SDK's PushManager (com.igexin.sdk). Plain: initialize starts the app's
// push service and gives this install a client id (made once, kept in preferences); the registered
// intent service is started with that id, as GeTui hands it over. No push server is contacted.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class userPushService) {
        Context app = context.getApplicationContext();
        GTServiceManager.context = app;
        app.startService(new Intent(app, userPushService));
        SharedPreferences prefs = app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        deliverClientId(app);
    }

    public void registerPushIntentService(Context context, Class intentServiceClass) {
        intentService = intentServiceClass;
        deliverClientId(context.getApplicationContext());
    }

    /** Null until initialize has run. */
    public String getClientid(Context context) {
        return clientId;
    }

    private void deliverClientId(Context app) {
        if (clientId != null && intentService != null) {
            app.startService(new Intent(app, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
