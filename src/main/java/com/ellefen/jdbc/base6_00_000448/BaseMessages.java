package com.ellefen.jdbc.base6_00_000448;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts by number. Bundle entries read code=SSSSS text: the five-character SQLSTATE, one
 * space and the text, in which each $$ is replaced in order by the next argument. A new instance
 * holds the messages of the base driver, from Messages.properties beside this class.
 */
public class BaseMessages {

	private final Map<Integer, String> messages = new HashMap<Integer, String>();

	public BaseMessages() {
		loadBundle(ResourceBundle.getBundle("com.ellefen.jdbc.base6_00_000448.Messages"));
	}

	/**
	 * Adds the entries of the bundle; an entry replaces an earlier one with the same number.
	 */
	public void loadBundle(ResourceBundle bundle) {
		for (String key : bundle.keySet()) {
			messages.put(Integer.valueOf(key.trim()), bundle.getString(key));
		}
	}

	/**
	 * The message with its $$ filled by args (which may be null), preceded by its SQLSTATE and a
	 * space when withState is set: "01000 The license term of this driver ends in 3 days.".
	 *
	 * @throws MissingResourceException when no message has that number
	 */
	public String getMessage(int code, String[] args, boolean withState) throws MissingResourceException {
		String entry = messages.get(code);
		if (entry == null) {
			throw new MissingResourceException("No message " + code, getClass().getName(), String.valueOf(code));
		}
		String text = fill(entry.substring(6), args);
		return withState ? entry.substring(0, 6) + text : text;
	}

	/**
	 * Replaces the $$ markers of text left to right by the arguments, a null one by nothing.
	 * Markers without an argument stay; arguments without a marker are dropped.
	 */
	static String fill(String text, String[] args) {
		if (args == null) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		for (String arg : args) {
			int pos = text.indexOf("$$", from);
			if (pos == -1) {
				break;
			}
			sb.append(text, from, pos);
			if (arg != null) {
				sb.append(arg);
			}
			from = pos + 2;
		}
		return sb.append(text, from, text.length()).toString();
	}
}
