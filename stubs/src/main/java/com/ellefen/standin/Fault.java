/*
 * Stand-in for Salesforce (not the real service): an API fault as Salesforce reports it.
 */
package com.ellefen.standin;

/**
 * A call-level error: the exception code (INVALID_FIELD, MALFORMED_QUERY, ...), its message and
 * the partner fault element that carries it (InvalidFieldFault, ...). SOAP answers it as a fault
 * whose faultstring is "CODE: message"; REST, Bulk and OAuth map it to their own error bodies.
 */
final class Fault extends RuntimeException {

	private static final long serialVersionUID = 1L;

	final String code;
	final String element;

	Fault(String element, String code, String message) {
		super(message);
		this.element = element;
		this.code = code;
	}

	static Fault invalidField(String message) {
		return new Fault("InvalidFieldFault", "INVALID_FIELD", message);
	}

	static Fault invalidType(String message) {
		return new Fault("InvalidSObjectFault", "INVALID_TYPE", message);
	}

	static Fault malformedQuery(String message) {
		return new Fault("MalformedQueryFault", "MALFORMED_QUERY", message);
	}

	static Fault invalidSession() {
		return new Fault("UnexpectedErrorFault", "INVALID_SESSION_ID",
				"Invalid Session ID found in SessionHeader: Illegal Session");
	}

	static Fault noSuchType(String name) {
		return invalidType("sObject type '" + name + "' is not supported. If you are attempting to use a custom object,"
				+ " be sure to append the '__c' after the entity name. Please reference your WSDL or the describe call"
				+ " for the appropriate names.");
	}

	static Fault noSuchColumn(String field, String object) {
		return invalidField("No such column '" + field + "' on entity '" + object + "'. If you are attempting to use a"
				+ " custom field, be sure to append the '__c' after the custom field name. Please reference your WSDL"
				+ " or the describe call for the appropriate names.");
	}
}
