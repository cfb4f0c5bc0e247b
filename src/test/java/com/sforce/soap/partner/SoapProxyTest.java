package com.sforce.soap.partner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.testsupport.StandInServer;
import com.sforce.soap._2006._04.metadata.MetadataPortType;
import com.sforce.soap._2006._04.metadata.MetadataService;
import com.sforce.soap.partner.sobject.SObject;
import javax.xml.ws.BindingProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The partner and Metadata proxies, made by CXF from the shipped WSDLs, against the stand-in.
 */
class SoapProxyTest {

	private static Soap soap;

	@BeforeAll
	static void start() throws Exception {
		StandInServer.get();
		soap = new SforceService(SforceService.WSDL_LOCATION).getSoap();
		((BindingProvider) soap).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
			"https://localhost/services/Soap/u/45.0");
	}

	@Test
	void loginThenQuery() throws Exception {
		LoginResult login = soap.login(StandInServer.USER, StandInServer.PASSWORD + StandInServer.SECURITY_TOKEN, null, null);
		assertNotNull(login.getSessionId());
		assertTrue(login.getMetadataServerUrl().startsWith("https://localhost/services/Soap/m/45.0"));

		SessionHeader session = new SessionHeader();
		session.setSessionId(login.getSessionId());
		QueryResult result = soap.query("SELECT Id, Name FROM Account ORDER BY Name LIMIT 2", session, null, null, null, null, null);
		assertEquals(2, result.getRecords().size());
		SObject first = result.getRecords().get(0);
		assertEquals("Account", first.getType());
		assertEquals("Name", ((Element) first.getAny().get(first.getAny().size() - 1)).getLocalName());

		MetadataPortType metadata = new MetadataService(MetadataService.WSDL_LOCATION).getMetadata();
		((BindingProvider) metadata).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, login.getMetadataServerUrl());
		com.sforce.soap._2006._04.metadata.SessionHeader metadataSession = new com.sforce.soap._2006._04.metadata.SessionHeader();
		metadataSession.setSessionId(login.getSessionId());
		assertNotNull(metadata.describeMetadata(45.0, metadataSession, null));
	}

	@Test
	void wrongPasswordIsRefused() {
		LoginFault fault = assertThrows(LoginFault.class, () -> soap.login(StandInServer.USER, "wrong", null, null));
		assertTrue(fault.getMessage().startsWith("INVALID_LOGIN"), fault.getMessage());
	}
}
