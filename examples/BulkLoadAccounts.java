import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.DDBulkLoadFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Loads accounts.csv (beside this file; Name, BillingCity, BillingState, NumberOfEmployees, no
 * header line) into Account on the stand-in for Salesforce through the driver's bulk load, then
 * prints the counts and the load's error file. BulkLoadThreshold=0 sends every batch through the
 * Bulk API, not only those above the default 4000 rows.
 */
public class BulkLoadAccounts {

	public static void main(String[] args) throws Exception {
		String url = "jdbc:ellefen:sforce://localhost;LoginHost=localhost;SecurityToken=STANDINTOKEN;"
				+ "DatabaseName=target/schema/standin;BulkLoadThreshold=0";
		Path errors = Path.of("target/accounts-errors.txt");
		Files.deleteIfExists(errors);
		try (Connection connection = DriverManager.getConnection(url, "admin@standin.example", "standin-password")) {
			DDBulkLoad load = DDBulkLoadFactory.getInstance(connection);
			load.setTableName("Account");
			load.setColumnNames(new String[] { "Name", "BillingCity", "BillingState", "NumberOfEmployees" });
			load.setErrorFile(errors.toString());
			long loaded = load.load("examples/accounts.csv");
			System.out.println("Rows loaded: " + loaded + ", rejected: " + load.getErrorCount());
			if (Files.exists(errors)) {
				System.out.print("Error file " + errors + ":\n" + Files.readString(errors));
			}
		}
	}
}
