package com.ellefen.jdbc.base6_00_000448;

/**
 * What a connection tells the parts it creates about its driver.
 */
public class BaseDriverContext {

	/**
	 * The product's name, e.g. "Salesforce"; it names the folder of the default schema map.
	 */
	public final String productName;

	public BaseDriverContext(String productName) {
		this.productName = productName;
	}
}
