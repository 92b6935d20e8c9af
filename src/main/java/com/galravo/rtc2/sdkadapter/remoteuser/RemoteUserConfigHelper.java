/*
 * A lazily created, process-wide registry of remote users, keyed by user id. All methods lock the
 * same instance, so entries can be added from SDK callbacks and read elsewhere without races.
 * getRemoteUser both looks up and creates, so asking about an unknown user registers them.
 */
package com.galravo.rtc2.sdkadapter.remoteuser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The remote users of the current room, in the order they were first seen.
 */
public class RemoteUserConfigHelper {

    private static RemoteUserConfigHelper instance;

    /**
     * LinkedHashMap keeps the order in which entries were first made, and a repeated id keeps its
     * original place.
     */
    private final Map<String, RemoteUserConfig> mRemoteUserConfigMap = new LinkedHashMap<>();

    public static synchronized RemoteUserConfigHelper getInstance() {
        if (instance == null) {
            instance = new RemoteUserConfigHelper();
        }
        return instance;
    }

    /**
     * The user's entry, made when first asked for.
     */
    public synchronized RemoteUserConfig getRemoteUser(String userId) {
        // The same object is returned on every later call until the user is removed or clear runs.
        return mRemoteUserConfigMap.computeIfAbsent(userId, RemoteUserConfig::new);
    }

    public synchronized void removeRemoteUser(String userId) {
        mRemoteUserConfigMap.remove(userId);
    }

    public synchronized List<RemoteUserConfig> getRemoteUserList() {
        // Returns a copy, so callers may remove users while iterating over it.
        return new ArrayList<>(mRemoteUserConfigMap.values());
    }

    public synchronized void clear() {
        mRemoteUserConfigMap.clear();
    }
}
