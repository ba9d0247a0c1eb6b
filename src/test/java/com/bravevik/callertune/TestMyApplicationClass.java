package com.bravevik.callertune;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric uses this instead of MyApplicationClass (naming convention: "Test" + application class).
 * Robolectric 4.18.1 installs no manifest &lt;provider&gt;, and ProcessLifecycleOwner is a static
 * singleton that survives from test to test in one sandbox; so, before the app's onCreate, put it
 * back to a fresh-process state and run lifecycle-process's initializer as Android would.
 */
public class TestMyApplicationClass extends MyApplicationClass {
    @Override
    public void onCreate() {
        try {
            Object owner = ProcessLifecycleOwner.get();
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
            set(owner, "mRegistry", new LifecycleRegistry((LifecycleOwner) owner));
            Field f = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            f.setAccessible(true);
            ((AtomicBoolean) f.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        super.onCreate();
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field f = ProcessLifecycleOwner.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}
