package com.ellefen.phoenix6_00_0307.sql.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the sockets between a client session and the engine server, plain or over TLS (with
 * the JVM's default key and trust stores).
 */
public class SocketProvider
{
    private static final SocketProvider plain = new SocketProvider(SocketFactory.getDefault(),
            ServerSocketFactory.getDefault());
    private static SocketProvider secure;

    private final SocketFactory sockets;
    private final ServerSocketFactory serverSockets;

    private SocketProvider(SocketFactory sockets, ServerSocketFactory serverSockets)
    {
        this.sockets = sockets;
        this.serverSockets = serverSockets;
    }

    public static synchronized SocketProvider getInstance(boolean ssl)
    {
        if (!ssl)
            return plain;
        if (secure == null)
            secure = new SocketProvider(SSLSocketFactory.getDefault(), SSLServerSocketFactory.getDefault());
        return secure;
    }

    /**
     * A connected socket, without Nagle's delay since messages are sent whole.
     */
    public Socket connect(String host, int port) throws IOException
    {
        Socket socket = sockets.createSocket(host, port);
        socket.setTcpNoDelay(true);
        return socket;
    }

    /**
     * A server socket on the port; address null listens on every interface.
     */
    public ServerSocket listen(int port, String address) throws IOException
    {
        return address == null ? serverSockets.createServerSocket(port)
                : serverSockets.createServerSocket(port, 0, InetAddress.getByName(address));
    }
}
