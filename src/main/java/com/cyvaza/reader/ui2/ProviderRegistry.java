package com.cyvaza.reader.ui2;

import java.util.Vector;

/**
 * The providers listed in servers.xml, as ServerInfo, loaded once.
 */
public final class ProviderRegistry {
    private static ProviderRegistry instance = null;
    private Vector servers = null;

    public static ProviderRegistry getInstance() {
        if (instance == null) {
            instance = new ProviderRegistry();
        }
        return instance;
    }

    private ProviderRegistry() {
        this.servers = new ServerListLoader().loadServers();
    }

    /**
     * @return the providers' names, in the order of servers.xml
     */
    public final String[] getNames() {
        String[] names = new String[this.servers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ServerInfo) this.servers.elementAt(i)).name;
        }
        return names;
    }

    /**
     * @return the provider at the index of getNames
     */
    public final ServerInfo getServer(int index) {
        return (ServerInfo) this.servers.elementAt(index);
    }
}
