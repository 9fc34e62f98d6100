// Stand-in for the video-call SDK (a native engine that can't be had here): presence and messaging (ASF) provider, holding its clients.
package com.calmelio.beehd.asf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RvAsfProvider {
    private static final Map<Integer, RvAsfProvider> providers = new HashMap<>();

    private final List<RvAsfClient> clients = new ArrayList<>();

    public static synchronized RvAsfProvider getProvider(int id) {
        return providers.computeIfAbsent(id, k -> new RvAsfProvider());
    }

    public synchronized RvAsfClient getFirstClient() {
        return clients.isEmpty() ? null : clients.get(0);
    }

    public synchronized RvAsfClient createClient(String uid, Object config) {
        RvAsfClient client = new RvAsfClient(uid);
        clients.add(client);
        return client;
    }

    public synchronized int removeClient(String uid) {
        return clients.removeIf(c -> c.getUid().equals(uid)) ? 0 : -1;
    }
}
