package com.cyvaza.reader.ui2;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.cyvaza.reader.util.Messages;

/**
 * Builds the server list from the bundled servers.xml, always ending with one extra entry for any
 * other provider.
 */
public final class ServerListLoader {
    private Vector servers = new Vector();
    private ServerInfo currentServer = null;
    private ProviderItem currentHost = null;

    /**
     * Parser state lives in fields: each adress joins the latest server and each port the latest
     * adress, so elements must come in that nesting order. A second call appends to the same list
     * again.
     */
    public final Vector loadServers() {
        try {
            XmlPullParserFactory localXmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser localObject1;

            (localObject1 = localXmlPullParserFactory.newPullParser())
            .setInput(getClass().getResourceAsStream("/servers.xml"),
                      (String) null);
            int i;
            // 1 = END_DOCUMENT, 2 = START_TAG
            while ((i = localObject1.next()) != 1) {
                if (i == 2) {
                    String str = localObject1.getName();
                    XmlPullParser localXmlPullParser = localObject1;
                    String str1 = str;
                    ServerListLoader localServerListLoader2 = this;
                    // A server is added as soon as its start tag is read; without a name attribute
                    // it keeps the empty name.
                    if (str1.equals("server")) {
                        localServerListLoader2.currentServer = new ServerInfo();
                        // Reusing i is harmless because the while condition reassigns it before it
                        // is tested.
                        for (i = 0; i < localXmlPullParser.getAttributeCount();
                                i++) {
                            str = localXmlPullParser.getAttributeName(i);
                            String str2 = localXmlPullParser.getAttributeValue(i);
                            if (str.equals("name"))
                                localServerListLoader2.currentServer.name = str2;
                        }
                        localServerListLoader2.servers.addElement(localServerListLoader2.currentServer);
                    } else if (str1.equals("adress")) {
                        // An adress before any server throws on the null currentServer, which ends
                        // parsing for the rest of the file.
                        localServerListLoader2.currentHost = new ProviderItem();
                        for (i = 0; i < localXmlPullParser.getAttributeCount();
                                i++) {
                            str = localXmlPullParser.getAttributeName(i);
                            String str3 = localXmlPullParser.getAttributeValue(i);
                            if (str.equals("host"))
                                localServerListLoader2.currentHost.name = str3;
                        }
                        localServerListLoader2.currentServer.hosts.addElement(localServerListLoader2.currentHost);
                    } else if (str1.equals("port")) {
                        // A port without attributes keeps 119 and no SSL; a non-numeric port
                        // attribute throws and ends parsing.
                        PortInfo localObject2 = new PortInfo();
                        for (i = 0; i < localXmlPullParser.getAttributeCount();
                                i++) {
                            str = localXmlPullParser.getAttributeName(i);
                            String localObject3 = localXmlPullParser
                                                  .getAttributeValue(i);
                            if (str.equals("ssl"))
                                localObject2.ssl = Boolean.parseBoolean(localObject3);
                            if (str.equals("port"))
                                localObject2.port = Integer.parseInt(localObject3);
                        }
                        localServerListLoader2.currentHost.items.addElement(localObject2);
                    }
                }
            }
        } catch (Exception localException) {
            // Failures are only printed; servers read before the failure stay in the list.
            localException.printStackTrace();
        }
        // Appended even after a failure, so the returned list is never empty.
        this.currentServer = new ServerInfo();
        ServerInfo localServerInfo = this.currentServer;
        Messages.getInstance();
        localServerInfo.name = Messages.translate("OTHERPROVIDER");
        this.servers.addElement(this.currentServer);
        return this.servers;
    }
}
