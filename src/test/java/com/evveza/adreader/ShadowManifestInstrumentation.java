package com.evveza.adreader;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Binds as Android answers them (robolectric.properties names this shadow for every test): a bind
 * whose intent resolves to no service of the manifest fails, as for the push SDK's services, which
 * Android's manifest merger would add from the push AAR and the app's manifest here lacks
 * (Robolectric would connect it with no component), from the Application's start on; unbindService
 * calls no onServiceDisconnected (Robolectric's default does, and the push SDK unbinds again from
 * it, without end).
 */
@Implements(Instrumentation.class)
public class ShadowManifestInstrumentation extends ShadowInstrumentation {

    @RealObject
    private Instrumentation instrumentation;

    public ShadowManifestInstrumentation() {
        setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return declared(intent) && super.bindService(intent, connection, flags);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return declared(intent) && super.bindService(intent, flags, executor, connection);
    }

    private boolean declared(Intent intent) {
        return instrumentation.getTargetContext().getPackageManager().resolveService(intent, 0) != null;
    }
}
