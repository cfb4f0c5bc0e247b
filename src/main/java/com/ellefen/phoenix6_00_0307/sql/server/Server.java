package com.ellefen.phoenix6_00_0307.sql.server;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowReader;
import com.ellefen.phoenix6_00_0307.api.core.CalendarRowWriter;
import com.ellefen.phoenix6_00_0307.api.core.LogBuilder;
import com.ellefen.phoenix6_00_0307.sql.ConnectionContext;
import com.ellefen.phoenix6_00_0307.sql.ContextRegistry;
import com.ellefen.phoenix6_00_0307.sql.error.SqlErrors;
import com.ellefen.phoenix6_00_0307.sql.lib.PacketOutputStream;
import com.ellefen.phoenix6_00_0307.sql.result.ResultMessage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The engine as a server (sqlenginemode server): listens on a port, 9001 by default, and runs
 * one session per client connection. A connection starts with a CONNECT request and then sends
 * one request at a time; each is answered with one response frame (see ResultMessage). The
 * session ends with DISPOSE_STATE or when the connection closes.
 *
 * Started as: java com.ellefen.phoenix.sql.Server [-port n] [-address host] [-ssl true|false]
 */
public class Server
{
    public static final int DEFAULT_PORT = 9001;

    static final int BUFFER_SIZE = 4096;

    private final Logger logger = Logger.getLogger("datadirect.cloud.server");
    private int port = DEFAULT_PORT;
    private String address;
    private boolean ssl;
    private volatile ServerSocket serverSocket;

    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * The port listened on; after start, the one actually bound (for port 0).
     */
    public int getPort()
    {
        ServerSocket socket = serverSocket;
        return socket == null ? port : socket.getLocalPort();
    }

    /**
     * The interface to listen on; null (the default) for all.
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setSsl(boolean ssl)
    {
        this.ssl = ssl;
    }

    /**
     * Opens the server socket and accepts connections on a thread of its own until stop.
     */
    public void start() throws IOException
    {
        serverSocket = SocketProvider.getInstance(ssl).listen(port, address);
        if (logger.isLoggable(Level.INFO))
            logger.info("SQL engine server listening on port " + getPort());
        Thread acceptor = new Thread(this::acceptConnections, "SqlEngineServer-" + getPort());
        acceptor.start();
    }

    /**
     * Stops accepting connections; sessions already running go on until their clients end them.
     */
    public void stop() throws IOException
    {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        if (socket != null)
            socket.close();
    }

    private void acceptConnections()
    {
        ServerSocket socket;
        while ((socket = serverSocket) != null)
        {
            try
            {
                final Socket client = socket.accept();
                try
                {
                    client.setTcpNoDelay(true);
                }
                catch (IOException e)
                {
                    client.close();
                    throw e;
                }
                Thread worker = new Thread(() -> serve(client), "SqlEngineSession-" + client.getRemoteSocketAddress());
                worker.setDaemon(true);
                worker.start();
            }
            catch (IOException e)
            {
                if (serverSocket != null && logger.isLoggable(Level.CONFIG))
                    logger.log(Level.CONFIG, "Server.accept", e);
            }
        }
    }

    /**
     * Runs the session of one client connection.
     */
    void serve(Socket client)
    {
        LogBuilder log = new LogBuilder(logger);
        ErrorFactory errors = new ErrorFactory(null, log);
        GregorianCalendar calendar = new GregorianCalendar();
        ConnectionContext context = null;
        try (Socket socket = client)
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            PacketOutputStream out = new PacketOutputStream(socket.getOutputStream());
            CalendarRowWriter writer = new CalendarRowWriter(BUFFER_SIZE, calendar);
            CalendarRowReader reader = new CalendarRowReader(writer, calendar);
            reader.setInput(in);
            int type;
            while ((type = in.read()) >= 0)
            {
                ResultMessage response;
                boolean dispose = false;
                try
                {
                    ResultMessage request = ResultMessage.parse(context, null, type, in, reader, false);
                    if (type == ResultMessage.CONNECT)
                    {
                        if (context != null)
                            throw SqlErrors.createErrorWithArg(1302, ResultMessage.requestTypeName(type));
                        response = ConnectionContext.allocate(log, errors, request);
                        if (!response.isError())
                        {
                            context = ContextRegistry.lookup(response.getHandle(), response.getContextKey());
                            reader.setStreaming(context.isStreaming());
                        }
                    }
                    else
                    {
                        response = context.execute(request);
                        dispose = (type == ResultMessage.DISPOSE_STATE);
                    }
                }
                catch (RuntimeException e)
                {
                    response = ResultMessage.fromThrowable(e);
                }
                response.write(context, out, writer);
                reader.reset(BUFFER_SIZE);
                if (dispose)
                {
                    context = null;
                    break;
                }
            }
        }
        catch (IOException e)
        {
            if (logger.isLoggable(Level.FINE))
                logger.log(Level.FINE, "Server.serve: connection ended", e);
        }
        finally
        {
            // a client that went away without DISPOSE_STATE still ends its session
            if (context != null)
            {
                ResultMessage dispose = ResultMessage.newRequest();
                dispose.setCommand(ResultMessage.DISPOSE_STATE);
                context.execute(dispose);
            }
        }
    }

    /**
     * Starts a server: -port n (default 9001), -address host (default all interfaces), -ssl
     * true|false (default false).
     */
    public static void main(String[] args) throws IOException
    {
        Server server = new Server();
        for (int i = 0; i < args.length; i++)
        {
            String option = args[i];
            if (i + 1 >= args.length)
                usage(option);
            String value = args[++i];
            if (option.equalsIgnoreCase("-port"))
            {
                try
                {
                    server.setPort(Integer.parseInt(value));
                }
                catch (NumberFormatException e)
                {
                    usage(option);
                }
            }
            else if (option.equalsIgnoreCase("-address"))
                server.setAddress(value);
            else if (option.equalsIgnoreCase("-ssl"))
                server.setSsl(Boolean.parseBoolean(value));
            else
                usage(option);
        }
        server.start();
    }

    private static void usage(String option)
    {
        System.err.println("Invalid option or missing value: " + option);
        System.err.println("Usage: java com.ellefen.phoenix.sql.Server [-port n] [-address host] [-ssl true|false]");
        System.exit(1);
    }
}
