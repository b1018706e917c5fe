package com.cyvaza.reader.ui2;

import java.util.Vector;

/**
 * One host of a provider, with its ports, each a PortInfo.
 */
public final class ProviderItem {
    public String name = "";
    public Vector items = new Vector();
}
