// Stand-in for cn.jpush.android.service.JCommonService (JPush/JCore SDK): the service the app
// subclasses so the SDK can run in its process. Here it does no push work; it can only be started.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
