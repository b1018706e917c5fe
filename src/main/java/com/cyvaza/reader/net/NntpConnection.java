package com.cyvaza.reader.net;

import com.cyvaza.reader.ui.MainWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * A connection to an NNTP news server.
 */
public final class NntpConnection
{

    private boolean connected;

    private int number = 0;

    private Socket socket;

    private String host;

    private int port = 119;

    private BufferedReader reader;

    private BufferedWriter writer;

    private String lastReply = "";

    private String username = null;

    private String password = null;

    private boolean secure = false;
    
    private TrustManager[] trustManagers;

    /*
     * Constructeur
     */
    public NntpConnection(int number)
    {
        // One trust manager is made per connection and handed to the SSL context in connect, so
        // every secure connect checks certificates the same way.
        this.trustManagers = new TrustManager[1];
        this.trustManagers[0] = new ServerTrustManager(this);
         
        this.number = number;
        this.host = null;
        this.reader = null;
        this.writer = null;
        this.socket = null;
        this.connected = false;
    }

    /*
     * Connexion au serveur
     */
    public final void connect() throws NntpException
    {
    	// Stays 0 when the failure comes before any reply is read; this value is what
    	// NntpException receives.
    	int connectReply = 0;
    	
    	try
    	{    		
    		// Must be true before authenticate runs, because sendCommand disconnects and
    		// reconnects whenever the flag is false.
    		connected = true;
    		
        	if (this.secure)
        	{        		
        		// On initialise notre connexion
        		SSLContext sslc = SSLContext.getInstance("SSL");
                // No key managers are given, so no client certificate is offered; the server chain
                // is judged only by ServerTrustManager.
                sslc.init(null, this.trustManagers, new SecureRandom());
                
                // On recupere une SSLSocketFactory qui nous permetra de creer nos SSLSocket.
                SSLSocketFactory sslsf = sslc.getSocketFactory();
                
                // On cree veritablement la socket
                SSLSocket sslsocket = (SSLSocket) sslsf.createSocket(host, port);

                // Le certificat doit correspondre au nom du serveur
                SSLParameters sslParams = sslsocket.getSSLParameters();
                // The trust manager checks only the chain; this setting also makes the handshake
                // reject a certificate whose name does not match the host.
                sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                sslsocket.setSSLParameters(sslParams);

                socket = sslsocket;
                
                // On demarre le handshake pour savoir tot si la connexion echoue.
                sslsocket.startHandshake();        		
        	}
        	else
        	{
        		socket = new Socket(host, port);
        	}
        	
            // No read timeout; keep-alive so that a dropped connection can be noticed.
            socket.setSoTimeout(0);
            socket.setKeepAlive(true);

            // Reading and writing use ISO-8859-1.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // ISO-8859-1 maps every byte to exactly one char, so bytes that are not valid text
            // still pass through unchanged.
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));

            // The server speaks first; 200 allows posting, 201 does not, and both count as
            // success.
            connectReply = readReply();

            if (connectReply != 200
                    && connectReply != 201)
            {
                connected = false;
                MainWindow.getInstance().postToUi("Reply: " + lastReply);
            }
            else
            {
                // setUsername must have been called before connect; an empty string skips
                // AUTHINFO.
                if (!this.username.equals(""))
                {
                	connected = true;
                    connectReply = authenticate(this.username, this.password);

                    // 281 means the credentials were accepted.
                    if (connectReply != 281)
                    {
                        connected = false;
                        MainWindow.getInstance().postToUi("Reply: " + lastReply);
                    }
                }
            }
    	}
    	catch (Exception e)
    	{
    		// Every failure ends here, including NntpException from authenticate, and is rethrown
    		// with the last code read, or 0 if none was.
    		e.printStackTrace();
    		connected = false;
    		throw new NntpException(connectReply, this);
    	}

        // Reached false only when the greeting or the AUTHINFO reply was refused without an
        // exception.
        if (!connected)
        {
        	MainWindow.getInstance().setTitleSuffix("Connection " + number + " failed");
            throw new NntpException(this);
        }
    }

    /**
     * Two steps: USER must get 381 (password required) and PASS must get 281. Any other code after
     * USER, 281 included, throws.
     */
    private int authenticate(final String username, final String password) throws NntpException
    {
        int authCode = sendCommand("AUTHINFO", "USER " + username);

        if (authCode == 381)
        {
            authCode = sendCommand("AUTHINFO", "PASS " + password);

            if (authCode != 281)
            {
                MainWindow.getInstance().postToUi("Reply: " + lastReply);
                logLastReply();
                throw new NntpException(this);
            }
        }
        else
        {
            throw new NntpException(this);
        }
        return authCode;
    }

    /**
     * Closes the reader and the writer of the connection and marks it as not connected.
     */
    public final void disconnect(boolean log)
    {
        // Closing the reader closes the socket's input stream, which closes the socket itself. A
        // second call finds both closed and only clears the flag. The log argument is not read.
        try
        {
            if (reader != null) reader.close();
            if (writer != null) writer.close();
            connected = false;
            reader = null;
            writer = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Selects the specified newsgroup.
     * 
     * @return The reply code of the GROUP command.
     */
    public final int selectGroup(String name) throws NntpException
    {
        // The reply code is returned unchecked; 211 means the group was selected.
        return (sendCommand("GROUP", name));
    }

    /**
     * Lists information about newsgroups on the server that match the given wildmat pattern.
     * 
     * @return A NewsGroup filled with every line of the server's answer.
     */
    public final NewsGroup listActive(String wildmat) throws NntpException
    {
        int replyCode;

        // 215 means a multi-line list follows.
        if ((replyCode = sendCommand("LIST", "ACTIVE " + wildmat)) != 215)
        {
            throw new NntpException(replyCode, this);
        }

        BufferedReader buf = null;

        try
        {
            buf = new BufferedReader(new DotTerminatedReader(reader));

            String line = null;
            NewsGroup ng = new NewsGroup();

            // Each line of the answer is given to the same NewsGroup, and the loop ends when
            // readLine returns null.
            while ((line = buf.readLine()) != null)
            {
                ng.parse(line);
            }

            return ng;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new NntpException(this);
        }
    }

    /**
     * 224 means overview data follows. The caller gets the shared reader and must read the whole
     * multi-line answer, up to the lone "." line, before sending another command.
     */
    public final BufferedReader xover(String number) throws NntpException
    {
        int replyCode = 0;

        if ((replyCode = sendCommand("XOVER", number)) != 224)
        {
            throw new NntpException(replyCode, this);
        }
        return this.reader;
    }

    /**
     * Same contract as xover, with 215 as the success code.
     */
    public final BufferedReader list() throws NntpException
    {
        int replyCode = 0;

        if ((replyCode = sendCommand("LIST", null)) != 215)
        {
            throw new NntpException(replyCode, this);
        }
        return this.reader;
    }

    /**
     * 222 means the body follows; the returned reader wraps the shared reader.
     */
    public final DotTerminatedReader body(final String number) throws NntpException
    {
        int replyCode = 0;

        if ((replyCode = sendCommand("BODY", number)) != 222) // body follows
        {
            MainWindow.getInstance().postToUi("Reply: " + lastReply);
            throw new NntpException(replyCode, this);
        }
        return new DotTerminatedReader(reader);
    }

    // Code de reponse
    // 200 server ready - posting allowed(Mode lecteur autorise).
    // 201 server ready - no posting allowed(Mode lecteur non autorise).
    //
    // Code d'erreur
    // 400 service temporairement non disponible
    // 502 Pas d'autorisation directe
    private int sendCommand(final String command, final String arguments) throws NntpException
    {
    	// The link is rebuilt before writing if the socket is missing, the flag is false or a
    	// stream is shut down. A failure here is printed and thrown, and nothing is written.
    	try
    	{
        	/*
        	 * On essaye de relancer une connexion si jamais la socket est HS 
        	 */
            if (socket == null)
            {
            	connect();
            }
            else if (!connected)
            {
            	disconnect(true);
            	connect();
            }
            else if(socket.isConnected() == false || socket.isBound() == false || socket.isInputShutdown() || socket.isOutputShutdown())
            {
            	disconnect(true);
            	connect();
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	throw new NntpException(this);
        }
        		
        // At most two attempts. The loop leaves by returning a code or by one of the throws.
        for (int i = 0; i < 2; i++)
        {
            StringBuffer comBuffer = new StringBuffer();

            comBuffer.append(command);

            if (arguments != null)
            {
                comBuffer.append(' ');
                comBuffer.append(arguments);
            }

            // The password is masked in the UI log, but the full line is still sent.
            if (arguments != null && arguments.startsWith("PASS"))
            {
                MainWindow.getInstance().postToUi("Send command= PASS ******");
            }
            else
            {
                MainWindow.getInstance().postToUi("Send command=" + comBuffer.toString());
            }
        	
            // NNTP command lines end in CRLF.
            comBuffer.append("\r\n");

            int replyCode = 0;

            // A server that closed an idle connection still takes the write, so the reply's end
            // of stream gets the same second chance as a failed write.
            try
            {
                writer.write(comBuffer.toString());
                writer.flush();
                replyCode = readReply();
            }
            catch (IOException | NntpException e)
            {
                MainWindow.getInstance().setTitleSuffix(lastReply);
                e.printStackTrace();
                /*
                 * On donne deux chances a une commande
                 */
                if(i == 0)
                {
                	disconnect(true);
                	connect();
                	continue;
                }
                else
                {
                	throw new NntpException(this);
                }
            }

            // 400 is service unavailable. readReply also maps an unparsable line to 503, so both
            // cases reconnect and retry.
            if (replyCode == 503
                    || replyCode == 400)
            {
                disconnect(true);
                connect();
            }
            else if (replyCode == 480)
            {
                if (this.username.equals(""))
                {
                    logLastReply();
                    return replyCode;
                }
                else
                {
                    replyCode = authenticate(this.username, this.password);
                    
                    if(replyCode != 281)
                    {
                    	return replyCode;
                    }
                }
            }
            else
            {
                // Returns without reconnecting; the next sendCommand reconnects because connected
                // is now false. A login refused with a 4xx code is returned too, since reconnecting
                // would log in again with the same password.
                if (replyCode == 502 || (command.equals("AUTHINFO") && replyCategory(replyCode) == 4))
                {
                    disconnect(true);
                    return replyCode;
                }
                else
                {
                    // Any other 4xx or 5xx reconnects and retries. 1xx, 2xx and 3xx are returned
                    // to the caller.
                    if(replyCategory(replyCode) == 5 || replyCategory(replyCode) == 4)
                    {
                    	disconnect(true);
                        connect();
                    }
                    else
                    {
                    	return replyCode;
                    }
                }
            }
        }

        // Reached only when both attempts ended in a reconnect.
        throw new NntpException(this);
    }

    /*
     * On recupere le categorie de la reponse
     * cad le premier chiffre
     */
    private static int replyCategory(int replyCode)
    {
        // First digit of the code, for example 481 / 100 = 4.
        return Math.abs(replyCode / 100);
    }

    private void logLastReply()
    {
        MainWindow.getInstance().setTitleSuffix(lastReply);
    }

    /**
     * Obtains the reply from the server upon an action. The reply consists of
     * the standard three-digit reply code followed by the rest of the first line in the reply.
     */
    private int readReply() throws NntpException
    {
        // Blocks with no time limit, since connect sets the read timeout to 0. End of stream or a
        // line shorter than 3 chars throws. A non-numeric code becomes 503.
        String result = null;

        try
        {
            result = reader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new NntpException(this);
        }

        if (result == null)
        {
            throw new NntpException(this);
        }
        /*
         * On sauvegarde la derniere reponse du serveur
         * elle est utilisee notamment pour les log d'erreur
         */
        lastReply = result;

        int value = 0;

        if (result.length() < 3)
        {
            throw new NntpException(this);
        }

        try
        {
            value = Integer.parseInt(result.substring(0, 3));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            value = 503;
        }

        return (value);
    }

    /**
     * @param newHost The host of the news server.
     */
    public final void setHost(String newHost)
    {
        this.host = newHost;
    }

    /**
     * @param newPort The port of the news server.
     */
    public final void setPort(int newPort)
    {
        // The default is 119; setSecure does not change the port.
        this.port = newPort;
    }

    /**
     * Returns the flag kept by this class, not the socket's state.
     */
    public final boolean isConnected()
    {
        return connected;
    }

	public final void setPassword(final String password)
	{
		this.password = password;
	}

	public final void setUsername(final String username)
	{
		this.username = username;
	}

	public final void setSecure(final boolean secure)
	{
		this.secure = secure;
	}

}
