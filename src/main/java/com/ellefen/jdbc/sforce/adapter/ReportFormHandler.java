/*
 * SAX handler that reads an HTML form whose id is "report" and collects its action, its text and
 * select parameters, and its hidden parameters. Labels are recorded at their end tags so a later
 * input or select can take its display name from them, which means a label must come before the
 * control it names. A stack of ParseFrame entries tracks open label, input, select and option
 * elements inside the form, and each tracked end tag must match the top frame or a SAXException is
 * thrown. Everything outside the form is ignored.
 */
package com.ellefen.jdbc.sforce.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportFormHandler extends DefaultHandler 
{
	static String revision = "$Revision: #1 $";

	private static final String breakName = "break";
	private Logger logger = Logger.getLogger("datadirect.cloud.report.sax");

	private boolean inForm;	
	/**
	 * Label entries keyed by getApiName, with the text appended through characters as the value;
	 * handleInput and handleSelect look them up by id or name.
	 */
	private HashMap<String, String> labelTargets;
	private Stack<ParseFrame> tagStack;

	private String formAction;

	private ArrayList<ColumnEntry> inputParams = null;
	private ArrayList<ColumnEntry> hiddenParams = null;	

	public ReportFormHandler()
	{
		super();
		labelTargets = new HashMap<String, String>();
		tagStack = new Stack<ParseFrame>();
		inputParams = new ArrayList<ColumnEntry>();
		hiddenParams = new ArrayList<ColumnEntry>();		
	}

	/**
	 * Returns a new array on each call, in the order the elements' end tags were seen.
	 */
	final ColumnEntry[] getInputParams() {
		ColumnEntry[] pi = new ColumnEntry[inputParams.size()];
		return inputParams.toArray(pi);
	}

	final ColumnEntry[] getHiddenParams() {
		ColumnEntry[] ph = new ColumnEntry[hiddenParams.size()];
		return hiddenParams.toArray(ph);		
	}

	public String getFormAction() { return formAction; }

	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException
	{
		String intermediate = null;
		// Inside the form only the four tracked element names push a frame, and endElement pops
		// only for those same names; any other tag, optgroup included, leaves the stack untouched.
		if (inForm)
		{
			if (logger.isLoggable(Level.FINEST))
				logger.finest("Start Element: <" + localName + ">");

			if (localName.equalsIgnoreCase("label"))
			{
				handleLabel(attributes);
			}
			else if (localName.equalsIgnoreCase("input"))
			{
				handleInput(attributes);
			}
			else if (localName.equalsIgnoreCase("select"))
			{
				handleSelect(attributes);
			}
			else if (localName.equalsIgnoreCase("option"))
			{
				handleOption(attributes);
			}				
		}
		else
		{
			if (localName.equalsIgnoreCase("form"))
			{
				String formid = attributes.getValue("id");
				if (logger.isLoggable(Level.FINEST))
					logger.finest("Form id: " + formid);
				
				// Only the form with id "report", in any letter case, is tracked, and its FORM
				// frame sits at the bottom of the stack until its end tag.
				if (formid != null && formid.equalsIgnoreCase("report"))
				{
					inForm = true;
					formAction = attributes.getValue("action");
					ColumnEntry parameter = new ColumnEntry(formid);
					ParseFrame pf = new ParseFrame(TagType.FORM);
					pf.setParameter(parameter);
					tagStack.push(pf);	
				}
			}
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		if (inForm)
		{
			if (logger.isLoggable(Level.FINEST))
				logger.finest("End Element:   <" + localName + "/>");			

			ParseFrame tos = peekTag();

			if (localName.equalsIgnoreCase("form"))
			{
				if (tos.getType().equals(TagType.FORM) == false)
					throw new SAXException("Got an FORM end tag when a " + tos.getType() + " end tag was expected");
				inForm = false;	
				tagStack.pop();
			}
			else if (localName.equalsIgnoreCase("label"))
			{
				if (tos.getType().equals(TagType.LABEL) == false)
					throw new SAXException("Got an LABEL end tag when a " + tos.getType() + " end tag was expected");
				
				ColumnEntry parameter = tos.getParameter();
				labelTargets.put(parameter.getApiName(), parameter.getValue());	

				if (logger.isLoggable(Level.FINER))
					logger.finer("Found label: " + parameter.getValue()  + "(" + parameter.getApiName() + ")");

				tagStack.pop();
			}
			else if (localName.equalsIgnoreCase("input"))
			{
				if (tos.getType().equals(TagType.INPUT) == false)
					throw new SAXException("Got an INPUT end tag when a " + tos.getType() + " end tag was expected");

				// A missing type defaults to text, the same rule handleInput used, so the frame's
				// entry was built for the list it joins here; submit and other types got no entry
				// and are only popped.
				String type = tos.getAttributes().getValue("type");
				if (type == null)
					type = "text";
				if (type.equalsIgnoreCase("text"))
				{
					inputParams.add(tos.getParameter());

					if (logger.isLoggable(Level.FINEST))
						logger.finest("Added info for input parameter " + tos.getParameter().getValue() + "(" + tos.getParameter().getApiName() + ")");
				}
				else if (type.equalsIgnoreCase("hidden"))
				{
					ColumnEntry hp = tos.getParameter();
					hiddenParams.add(hp);

					if (logger.isLoggable(Level.FINER))
						logger.finer("Added info for form parameter " + hp.getApiName() + "=" + hp.getAlias());
				}		

				tagStack.pop();
			}
			else if (localName.equalsIgnoreCase("select"))
			{

				if (tos.getType().equals(TagType.SELECT) == false)
					throw new SAXException("Got an SELECT end tag when a " + tos.getType() + " end tag was expected");

				// A select whose entry has the api name drillbreak is dropped; every other select
				// joins inputParams along with the text inputs.
				if (tos.getParameter().getApiName().equals("drillbreak") == false)
				{
					inputParams.add(tos.getParameter());
					if (logger.isLoggable(Level.FINER))
						logger.finer("Added info for input parameter " + tos.getParameter().getValue() + "(" + tos.getParameter().getApiName() + ")");
				}
				tagStack.pop();
			}
			else if (localName.equalsIgnoreCase("option"))
			{
				if (tos.getType().equals(TagType.OPTION) == false)
					throw new SAXException("Got an OPTION end tag when a " + tos.getType() + " end tag was expected");

				// The option frame is popped first so the select beneath it can be reached; the
				// select stays on the stack for further options.
				tagStack.pop();
				ParseFrame select = peekTag();
				if (select.getType().equals(TagType.SELECT))
				{
					ColumnEntry parameter = select.getParameter();

					ColumnEntry choice = tos.getParameter();
					String targetChoiceKeyString = choice.getValue();
					String targetChoiceValueString = choice.getApiName();

					String keyString = targetChoiceKeyString;
					// Each choice is keyed by the option's appended text (getValue) and maps to
					// getApiName of the entry built from its value attribute; a repeated text is
					// passed through ColumnEntry.incrementSuffix until the key is free, so two
					// options both reading "All" keep separate keys.
					while (parameter.hasEntry(keyString)) {
						keyString = ColumnEntry.incrementSuffix(keyString);
					}
					parameter.addEntry(keyString, targetChoiceValueString);

					// If this is the Selected Option, then we need to set the selected value for this param
					if (tos.getAttributes().getValue("selected") != null) {
						parameter.setLabel(choice.getValue());
						parameter.setAlias(choice.getApiName());
					}

					if (logger.isLoggable(Level.FINER))
						logger.finer("Added choice # PARAMETER: " + parameter.getValue() + " CHOICE: " + keyString + "(" + targetChoiceValueString + ")");
				}
			}
			else if (localName.equalsIgnoreCase("optgroup"))
			{
				// Ignore; add nothing
			}
		}
	}

	@Override
	public void characters( char[] chars, int startIndex, int length ) throws SAXException
	{
		// Text can arrive in several chunks, so it is appended rather than set. Because untracked
		// elements push no frame, text inside a span within a label still counts toward that
		// label.
		if (inForm)
		{
			String value = new String(chars, startIndex, length);
			if (logger.isLoggable(Level.FINEST))
				logger.finest("Characters: " + value);			

			ParseFrame tos = peekTag();
			if (tos.getType().equals(TagType.LABEL))
			{
				tos.getParameter().appendValue(value);
			}
			else if (tos.getType().equals(TagType.OPTION))
			{
				tos.getParameter().appendValue(value);
			}		
		}
	}

	private final void handleLabel(Attributes attributes) throws SAXException
	{
		String targetKeyString = attributes.getValue("for");
		ParseFrame frame = new ParseFrame(TagType.LABEL);
		frame.setAttributes( attributes );
		frame.setParameter(new ColumnEntry(targetKeyString));
		tagStack.push(frame);	
	}

	private final void handleSelect(Attributes attributes) throws SAXException
	{
		String parameterId = attributes.getValue("id");
		String parameterKey = attributes.getValue("name");
		// The display name comes from an earlier label whose for attribute matched this id; with
		// no such label it is null.
		String parameterName = labelTargets.get(parameterId);
		ParseFrame frame = new ParseFrame(TagType.SELECT);
		frame.setAttributes( attributes );
		ColumnEntry formParameter = new ColumnEntry(parameterKey);
		formParameter.setValue(parameterName);
		frame.setParameter(formParameter);
		tagStack.push(frame);
	}

	private final void handleOption(Attributes attributes) throws SAXException
	{
		// The nearest tracked frame must be a select; optgroup pushes none, so options inside an
		// optgroup still qualify.
		ParseFrame select = peekTag();		
		if (select.getType().equals(TagType.SELECT))
		{
			String targetChoiceKeyString = attributes.getValue("value");
			ParseFrame frame = new ParseFrame(TagType.OPTION);
			frame.setAttributes( attributes );
			frame.setParameter(new ColumnEntry(targetChoiceKeyString));
			tagStack.push(frame);
		}
		else
		{
			throw new SAXException("Got an OPTION tag that is not nesting a SELECT tag.  Parent tag: " + select.getParameter().getApiName() + "(" + select.getParameter().getValue() + ")");
		}
	}

	private final void handleInput(Attributes attributes)
	{
		String type = attributes.getValue("type");
		if (type == null)
			type = "text";
		ParseFrame frame = new ParseFrame(TagType.INPUT);
		frame.setAttributes( attributes );

		if (type.equalsIgnoreCase("text"))
		{
			String targetKeyString = attributes.getValue("name");
			String targetId = attributes.getValue("id");
			// The id is preferred for the label lookup, with the name as fallback.
			String parameterName = labelTargets.get(targetId != null ? targetId : targetKeyString);
			ColumnEntry param = new ColumnEntry(targetKeyString);
			param.setValue(parameterName);
			frame.setParameter(param);
		}
		else if (type.equalsIgnoreCase("hidden"))
		{
			String targetKeyString = attributes.getValue("name");
			String targetValueString = attributes.getValue("value");
			ColumnEntry param = new ColumnEntry(targetKeyString);
			param.setAlias(targetValueString);
			frame.setParameter(param);
		}
		else if (type.equalsIgnoreCase("submit"))
		{
		}


		// Every input pushes a frame, even a submit with no entry, so its end tag always finds an
		// INPUT frame to pop.
		tagStack.push(frame);
	}
	
	static class ParseFrame {
		private final TagType type;
		private ColumnEntry parameter;
		private Attributes attributes;
		public ParseFrame(TagType type) { 
			this.type = type;
			parameter = null;
		}
		
		public TagType getType() { return type; }
		public ColumnEntry getParameter() { return parameter; }
		public void setParameter(ColumnEntry parameter) { this.parameter = parameter; }
		public Attributes getAttributes() { return attributes; }
		public void setAttributes(Attributes attributes) { this.attributes = attributes; }
	}
	
	enum TagType {
		FORM("form"), LABEL("label"), INPUT("input"), SELECT("select"), OPTION("option"), UNKNOWN("unknown");
		private final String s;
		private TagType(String s) { this.s = s; }
		@Override
		public String toString() { return s; }
		/**
		 * Matches exact lowercase names only; any other string, or a different letter case, yields
		 * null.
		 */
		public static TagType fromString(String in) {
			TagType r = null;
			if (in.equals(FORM.toString()))
				r = FORM;
			else if (in.equals(LABEL.toString()))
				r = LABEL;
			else if (in.equals(INPUT.toString()))
				r = INPUT;
			else if (in.equals(SELECT.toString()))
				r = SELECT;
			else if (in.equals(OPTION.toString()))
				r = OPTION;
			else if (in.equals(UNKNOWN.toString()))
				r = UNKNOWN;
			return r;
		}
	}

	/**
	 * Turns an empty stack into a SAXException with a message, instead of the EmptyStackException
	 * that Stack.peek throws.
	 */
	private final ParseFrame peekTag() throws SAXException {
		if (tagStack.empty())
			throw new SAXException("Tag Stack out of sync with parser.  Stack is empty but there are more tags to process");
		return tagStack.peek();
	}
	
}
