// Stands in for cloud.mobile.client.CloudMobileClientApp (proprietary push client's Application base).
package cloud.mobile.client;

import android.app.Application;
import android.content.Context;

public class CloudMobileClientApp extends Application {
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
