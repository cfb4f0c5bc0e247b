package com.ellefen.jdbc.sforce.adapter;

import org.apache.http.client.methods.HttpPost;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;

/**
 * Base for processors that send a POST; subclasses set up the HttpPost in configurePost.
 */
abstract class PostRequestProcessor extends BaseResponseProcessor {

	static String revisionTag = "$Revision: #1 $";

	PostRequestProcessor(SforceSession session) {
		super(session);
	}
	
	abstract void configurePost(HttpPost post) throws PhoenixException;

	/**
	 * A processor with no body to send is run as a GET of the same URL.
	 */
	boolean hasContent() {
		return true;
	}
	
}
