/*
 * One provider: its name, empty by default, and a Vector of its ProviderItem hosts.
 */
package com.cyvaza.reader.ui2;

import java.util.Vector;

public final class ServerInfo {
    public String name = "";
    public Vector hosts = new Vector();
}
