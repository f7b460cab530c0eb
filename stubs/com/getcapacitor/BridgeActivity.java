/*
 * Stand-in for Capacitor's BridgeActivity, the host framework of the hybrid app. The web part that
 * Capacitor would load is not in this project, so this is a plain Activity that only keeps the
 * plugin classes registered with it.
 */
package com.getcapacitor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    public final List<Class<?>> registeredPlugins = new ArrayList<>();

    public void registerPlugin(Class<?> plugin) {
        registeredPlugins.add(plugin);
    }
}
