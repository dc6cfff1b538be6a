/*
 * onBind returns null, so binding yields no binder. No start handling is overridden, which leaves
 * the Service defaults in place.
 */
package cn.com.zenlevio.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat service named by the application's serviceComponent; the chat runs in process, so the
 * service holds no work of its own.
 */
public class MedicalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
