/*
 * Bind parameter holding one type's field names and SObject records, with query locator, ids and
 * an error message.
 */
package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.BindParameter;
import com.sforce.soap.partner.sobject.SObject;

import java.util.List;

public class SObjectBatch implements BindParameter {
	
	String type;	
	List<String> fieldNames;
	List<SObject> records;
	
	String queryLocator;
	String queryLocatorValue;
	List<String> ids;
	String errorMessage;
	
}
