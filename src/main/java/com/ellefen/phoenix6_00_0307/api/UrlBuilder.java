package com.ellefen.phoenix6_00_0307.api;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A simple way to manipulate URLs and their query parameters without resorting
 * to regular expressions.
 */
public class UrlBuilder implements Cloneable {
	
	/** The base URL */
	private String baseUrl;
	
	/** Parameters derived from the query string, if present */
	private List<NameValuePair> params = null;
	
	/** Whether the parameter names should be encoded */
	private boolean encodeNames = false;
	
	/** Whether the parameter values should be encoded */
	private boolean encodeValues = true;
	
	public UrlBuilder(CharSequence baseUrl) {
		parse(baseUrl.toString());
	}
	
	public UrlBuilder(HttpRequestBase reqBase) {
		parse(reqBase.getURI().toString());
	}
	
	/**
	 * setParameters copies the list, so the copy can add or remove parameters without changing the
	 * source.
	 */
	public UrlBuilder(UrlBuilder baseUrl) {
		setBaseUrl(baseUrl.baseUrl);
		setParameters(baseUrl.params);
		setEncodeNames(baseUrl.encodeNames);
		setEncodeValues(baseUrl.encodeValues);
	}
	@Override
	public UrlBuilder clone() {
		// Returns a new builder through the copy constructor rather than Object.clone().
		return new UrlBuilder(this);
	}
	
	public UrlBuilder(URI baseUrl) {
		parse(baseUrl.toString());
	}
	
	public UrlBuilder(URL baseUrl) {
		parse(baseUrl.toString());
	}
	
	/**
	 * Parses the URL passed in and splits out the parameters
	 */
	private final void parse(String url) {
		// Only the first '?' splits the base from the query; later '?' stay in parameter text.
		final int qmark = url.indexOf('?');
		if (qmark == -1) {
			baseUrl = url;
			return;
		}
		
		baseUrl = url.substring(0, qmark);
		
		// Parts without '=' are dropped and values are kept as written, without decoding. Example:
		// "a?x=1&y&x=2" gives base "a" and parameters [x=2], because the later x replaces the
		// earlier one.
		final String[] parts = url.substring(qmark + 1).split("&");
		for (final String part : parts) {
			final int eq = part.indexOf('=');
			if (eq > -1) {
				setParameter(part.substring(0, eq), part.substring(eq + 1));
			}
		}
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public String getParameter(String name) {
		if (params == null) {
			return null;
		}
		for (NameValuePair param : params) {
			if (param.getName().equals(name)) {
				return param.getValue();
			}
		}
		return null;
	}
	
	public void setParameter(String name, String value) {
		
		// First, delete an existing parameter of the same name
		if (params == null) {
			// Removing from an empty builder is a no-op and creates no list.
			if (value == null) {
				return;
			}
			params = new ArrayList<NameValuePair>();
		}
		for (Iterator<NameValuePair> i = params.iterator(); i.hasNext(); ) {
			if (!i.next().getName().equals(name)) {
				continue;
			}
			// Names stay unique, so at most one entry matches; a replaced parameter moves to the
			// end.
			i.remove();
			if (value == null) {
				if (params.isEmpty()) {
					// The list is reset to null when emptied, so toString returns the bare base
					// URL with no '?'.
					params = null;
				}
				return;
			}
			break;
		}
		
		// Second, add the updated parameter
		if (value != null) {
			params.add(new BasicNameValuePair(name, value));
		}
	}
	
	public void setParameter(String name, int value) {
		setParameter(name, Integer.toString(value));
	}
	
	public NameValuePair findParameter(String regex) {
		if (params == null) {
			return null;
		}
		// The pattern must match the whole name, and the first match in insertion order wins.
		final Pattern pattern = Pattern.compile(regex);
		for (NameValuePair param : params) {
			if (pattern.matcher(param.getName()).matches()) {
				return param;
			}
		}
		return null;
	}
	
	public void setParameters(List<NameValuePair> params) {
		// An empty list is treated like null, keeping the rule that params is either null or
		// non-empty.
		if (params == null || params.size() == 0) {
			this.params = null;
		} else {
			this.params = new ArrayList<NameValuePair>(params);
		}
	}
	
	public void clearParameters() {
		this.params = null;
	}
	
	/**
	 * Specify whether the parameter names should be encoded.
	 * The default value is false.
	 */
	public void setEncodeNames(boolean encodeNames) {
		this.encodeNames = encodeNames;
	}
	
	/**
	 * Specify whether the parameter values should be encoded.
	 * The default value is true.
	 */
	public void setEncodeValues(boolean encodeValues) {
		this.encodeValues = encodeValues;
	}
	
	public URI toUri() {
		try {
			return new URI(toString());
		} catch (final URISyntaxException e) {
			// Fails when the rendered text is not a valid URI, e.g. an unencoded space in a name
			// or value.
			throw ErrorFactory.fromUriSyntax(e);
		}
	}
	
	@Override
	public String toString() {
		if (params == null) {
			// No parameters, return the base URL as is
			return baseUrl;
		}
		final StringBuilder sb = new StringBuilder(baseUrl);
		// The first parameter is preceded by '?' and each later one by '&'.
		char ch = '?';
		for (final NameValuePair param : params) {
			sb.append(ch);
			if (encodeNames) {
				sb.append(DataUtils.urlEncode(param.getName()));
			} else {
				sb.append(param.getName());
			}
			sb.append('=');
			if (encodeValues) {
				sb.append(DataUtils.urlEncode(param.getValue()));
			} else {
				sb.append(param.getValue());
			}
			ch = '&';
		}
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality uses the rendered URL, so parameter order and encoding flags both affect it.
		return obj != null && obj instanceof UrlBuilder && toString().equals(((UrlBuilder)obj).toString());
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
}
