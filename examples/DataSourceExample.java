/*
 * The calling application's part of the data-source job, against the stand-in for
 * Salesforce: a data source set up with setters, its JNDI Reference turned back into a data
 * source by the factory, a pooled connection and an XA connection. Prints what each step returned.
 */
import com.ellefen.jdbcx.sforce.SForceDataSource;
import com.ellefen.jdbcx.sforce.SForceDataSourceFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class DataSourceExample
{
    public static void main(String[] args) throws Exception
    {
        // 1. A data source set up with its setters, as an application server does.
        SForceDataSource dataSource = new SForceDataSource();
        dataSource.setServerName("localhost");
        dataSource.setLoginHost("localhost");
        dataSource.setUser("admin@standin.example");
        dataSource.setPassword("standin-password");
        dataSource.setSecurityToken("STANDINTOKEN");
        dataSource.setDatabaseName("target/schema/standin");
        dataSource.setTransactionMode("Ignore");
        try (Connection connection = dataSource.getConnection()) {
            System.out.println("1. getConnection: " + query(connection));
        }

        // 2. Its JNDI Reference, turned back into a data source by the factory it names.
        Reference reference = dataSource.getReference();
        System.out.println("2. getReference: class " + reference.getClassName() + ", factory "
            + reference.getFactoryClassName() + ", " + reference.size() + " addresses");
        SForceDataSource restored = (SForceDataSource)new SForceDataSourceFactory()
            .getObjectInstance(reference, null, null, null);
        System.out.println("   getObjectInstance: " + restored.getClass().getSimpleName() + " user "
            + restored.getUser() + ", loginHost " + restored.getLoginHost() + ", transactionMode "
            + restored.getTransactionMode() + ", same Reference: "
            + restored.getReference().equals(reference));
        try (Connection connection = restored.getConnection()) {
            System.out.println("   getConnection: " + query(connection));
        }

        // 3. A pooled connection: closing the logical connection tells the listener and leaves
        //    the physical connection open for the next one.
        PooledConnection pooled = dataSource.getPooledConnection();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            @Override
            public void connectionClosed(ConnectionEvent event)
            {
                System.out.println("   listener: connectionClosed from " + event.getSource().getClass().getSimpleName());
            }

            @Override
            public void connectionErrorOccurred(ConnectionEvent event)
            {
                System.out.println("   listener: connectionErrorOccurred " + event.getSQLException());
            }
        });
        Connection logical = pooled.getConnection();
        System.out.println("3. getPooledConnection().getConnection: " + query(logical));
        logical.close();
        System.out.println("   after close: logical isClosed " + logical.isClosed());
        logical = pooled.getConnection();
        System.out.println("   getConnection again: " + query(logical));
        logical.close();
        pooled.close();

        // 4. An XA connection: a branch started, ended, prepared and committed; another rolled
        //    back. Under TransactionMode=Ignore each change is applied at once: commit has
        //    nothing left to do and rollback fails.
        XAConnection xaConnection = dataSource.getXAConnection();
        XAResource resource = xaConnection.getXAResource();
        Connection xaLogical = xaConnection.getConnection();
        Xid first = new ExampleXid(1);
        resource.start(first, XAResource.TMNOFLAGS);
        System.out.println("4. start: " + query(xaLogical));
        resource.end(first, XAResource.TMSUCCESS);
        System.out.println("   end: done");
        System.out.println("   prepare: " + (resource.prepare(first) == XAResource.XA_OK ? "XA_OK" : "XA_RDONLY"));
        resource.commit(first, false);
        System.out.println("   commit: done");
        Xid second = new ExampleXid(2);
        resource.start(second, XAResource.TMNOFLAGS);
        resource.end(second, XAResource.TMSUCCESS);
        try {
            resource.rollback(second);
            System.out.println("   rollback of a second branch: done");
        }
        catch (XAException e) {
            System.out.println("   rollback of a second branch: XAException " + e.errorCode + ", " + e.getCause().getMessage());
        }
        xaLogical.close();
        xaConnection.close();
    }

    private static String query(Connection connection) throws SQLException
    {
        try (Statement statement = connection.createStatement();
            ResultSet rows = statement.executeQuery("SELECT Id, Name FROM Account ORDER BY Name LIMIT 2")) {
            StringBuilder text = new StringBuilder();
            while (rows.next()) {
                text.append(text.length() == 0 ? "" : ", ").append(rows.getString(2));
            }
            return text.toString();
        }
    }

    private static final class ExampleXid implements Xid
    {
        private final int branch;

        ExampleXid(int branch)
        {
            this.branch = branch;
        }

        @Override
        public int getFormatId()
        {
            return 1;
        }

        @Override
        public byte[] getGlobalTransactionId()
        {
            return ("example-" + branch).getBytes();
        }

        @Override
        public byte[] getBranchQualifier()
        {
            return new byte[] { (byte)branch };
        }
    }
}
