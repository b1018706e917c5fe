/*
 * One host port: its number, 119 by default, and whether it uses SSL.
 */
package com.cyvaza.reader.ui2;

public final class PortInfo {
    public boolean ssl = false;
    public int port = 119;
}
