/*
 * Stand-in for the Android part of Couchbase Lite 1.x (couchbase-lite-android), whose storage is
 * JNI built for Android only. It hands the real couchbase-lite-java-core an app directory and a
 * SQLite storage engine over sqlite-jdbc (AndroidSQLiteStorageEngine). See README.md.
 */
package com.couchbase.lite.android;

import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;

import java.io.File;

public class AndroidContext implements com.couchbase.lite.Context {

    private final android.content.Context wrappedContext;
    private NetworkReachabilityManager networkReachabilityManager;

    public AndroidContext(android.content.Context wrappedContext) {
        this.wrappedContext = wrappedContext;
    }

    @Override
    public File getFilesDir() {
        return wrappedContext.getFilesDir();
    }

    @Override
    public File getTempDir() {
        return wrappedContext.getCacheDir();
    }

    @Override
    public void setNetworkReachabilityManager(NetworkReachabilityManager networkReachabilityManager) {
        this.networkReachabilityManager = networkReachabilityManager;
    }

    /** The host has no connectivity events: the network counts as always reachable. */
    @Override
    public NetworkReachabilityManager getNetworkReachabilityManager() {
        if (networkReachabilityManager == null) {
            networkReachabilityManager = new NetworkReachabilityManager() {
                @Override
                public void startListening() {
                }

                @Override
                public void stopListening() {
                }

                @Override
                public boolean isOnline() {
                    return true;
                }
            };
        }
        return networkReachabilityManager;
    }

    @Override
    public SQLiteStorageEngineFactory getSQLiteStorageEngineFactory() {
        return new SQLiteStorageEngineFactory() {
            @Override
            public SQLiteStorageEngine createStorageEngine() {
                return new AndroidSQLiteStorageEngine();
            }
        };
    }

    @Override
    public String getUserAgent() {
        return "CouchbaseLite/1.2.1 (stand-in storage over sqlite-jdbc)";
    }
}
