/*
 * Reads the bundled /servers.xml resource with an XML pull parser into a Vector of ServerInfo,
 * then appends an entry named by the translated OTHERPROVIDER string. A server element starts a
 * ServerInfo, an adress element a ProviderItem added to the latest server, and a port element a
 * PortInfo added to the latest host, so the file must nest them in that order. Any exception is
 * printed, and the entries built so far are still returned.
 */
package com.cyvaza.reader.ui2;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.cyvaza.reader.util.Messages;

public final class ServerListLoader {
    private Vector servers = new Vector();
    /**
     * The latest server and host seen, which later adress and port elements are attached to.
     */
    private ServerInfo currentServer = null;
    private ProviderItem currentHost = null;

    public final Vector loadServers() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(getClass().getResourceAsStream("/servers.xml"), (String) null);
            int i;
            while ((i = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (i == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("server")) {
                        this.currentServer = new ServerInfo();
                        // The attribute loop reuses i, which held the event type; next() assigns
                        // it again before the while test reads it.
                        for (i = 0; i < parser.getAttributeCount(); i++) {
                            String attribute = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if (attribute.equals("name"))
                                this.currentServer.name = value;
                        }
                        this.servers.addElement(this.currentServer);
                    } else if (tag.equals("adress")) {
                        this.currentHost = new ProviderItem();
                        for (i = 0; i < parser.getAttributeCount(); i++) {
                            String attribute = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if (attribute.equals("host"))
                                this.currentHost.name = value;
                        }
                        // An adress element before any server element leaves currentServer null
                        // here, and the exception ends parsing.
                        this.currentServer.hosts.addElement(this.currentHost);
                    } else if (tag.equals("port")) {
                        PortInfo port = new PortInfo();
                        for (i = 0; i < parser.getAttributeCount(); i++) {
                            String attribute = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if (attribute.equals("ssl"))
                                port.ssl = Boolean.parseBoolean(value);
                            if (attribute.equals("port"))
                                port.port = Integer.parseInt(value);
                        }
                        this.currentHost.items.addElement(port);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after both a full parse and a caught exception, so the list ends with this entry
        // either way.
        this.currentServer = new ServerInfo();
        Messages.getInstance();
        this.currentServer.name = Messages.translate("OTHERPROVIDER");
        this.servers.addElement(this.currentServer);
        return this.servers;
    }
}
