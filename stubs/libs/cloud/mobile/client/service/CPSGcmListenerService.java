// Stands in for cloud.mobile.client.service.CPSGcmListenerService (proprietary FCM/GCM listener):
// an Intent started on the service is a message; its extras ("from", "body", ...) are the data.
package cloud.mobile.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class CPSGcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
