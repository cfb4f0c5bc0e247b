package com.ellefen.phoenix6_00_0307.api.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The Inflector class is loaded with a base set of plural to singular maps. The
 *  class can singularize any given word that it knows.
 *  The mappings are read from singulars.properties in this package.
 */
public class Inflector {

	//-------------------------------------------------------
	// STATIC VARIABLES
	//-------------------------------------------------------
	private static final Properties fileProperties = new Properties();
	  
	/**
	 * Inverse of fileProperties, keyed by the singular with the plural as value. When two plurals
	 * map to the same singular, the entry put last wins.
	 */
	private static final Properties reverseProperties = new Properties();
	
	
	//-------------------------------------------------------
	// STATIC INITIALIZATION METHODS
	//-------------------------------------------------------
	static
	{
		// Class loader resource names use '/' and no leading slash, giving e.g.
		// "com/ellefen/phoenix6_00_0307/api/core/singulars.properties".
		String propFile = Inflector.class.getPackage().getName().replace('.', '/')+"/singulars.properties";
		// Read the properties
		InputStream is = null;
		
		try
		{
			is = Inflector.class.getClassLoader().getResourceAsStream(propFile);
			fileProperties.load(is);
			for (Map.Entry<?, ?> e: fileProperties.entrySet()){
				// Each value becomes a key, so a word is known as singular exactly when it appears
				// on the right side of the file.
				reverseProperties.put(e.getValue(), e.getKey());
			}
		}
		catch (IOException ioe)
		{
			// keep whatever was read; the suffix rules still apply
		}
		finally
		{
			// Runs even when load throws, so the stream is never left open.
			DataUtils.closeQuietly(is);
		}

	}

	/**
	 * The singularize method will search for a singular equivalent for the
	 *  plural that is passed in
	 */
	public static String singularize(String aPlural)
	{
    
		char aChar;
		char secondToLastChar;
		boolean isUpperCase;
		int aPluralLen;
		
		// Words that match no rule below come back unchanged.
		String aSingular = aPlural;
    
		// Search for it in the properties file
		// If we're looking for it then it's already singular
		if (reverseProperties.containsKey(aPlural) )
		{
			return aPlural;
		}
		aPluralLen = aPlural.length();
    
		// Words of two characters or fewer are returned as they are; this also keeps charAt(len -
		// 2) below in range.
		if (2 >= aPluralLen)
		{
			return aPlural;
		}

		aChar = aPlural.charAt((aPluralLen - 1));
		// Only the last character decides the case, and any non-lowercase character (digit,
		// punctuation) counts as upper case. "Cats" is therefore handled as lower case.
		isUpperCase = Character.isLowerCase(aChar) ? false : true;
    
		// Attempt to singularize
		// First deal with any exact matches
		if (!isUpperCase)
		{
			String temp = fileProperties.getProperty(aPlural);
			if (null != temp)
			{
				// Found it
				return temp;
			}
		}
		else
		{
			// Upper-case words are looked up in lower case and the result is upper-cased, e.g. a
			// mapping for "people" also serves "PEOPLE".
			String temp = fileProperties.getProperty(aPlural.toLowerCase());
			if (null != temp)
			{
				// Found it
				return temp.toUpperCase();
			}
		}
    
		// Process any 'i'
		aChar = Character.toLowerCase(aChar);
		secondToLastChar = Character.toLowerCase(aPlural.charAt((aPluralLen - 2)));
		if ('i' == aChar)
		{
			// "FUNGI" becomes "FUNGUS" and "fungi" becomes "fungus".
			aSingular = aPlural.substring(0, aPluralLen - 1) + (isUpperCase ? "US" : "us");
		}
		// Process any 's'
		else if ('s' == aChar)
		{
			char thirdToLastChar;
			char fourthToLastChar;
			char temp;
			
			// Three-letter words ending in 's' only lose the 's', e.g. "ids" becomes "id".
			if (aPluralLen >= 4)
			{
				thirdToLastChar = Character.toLowerCase(aPlural.charAt(aPluralLen - 3));
				fourthToLastChar = Character.toLowerCase(aPlural.charAt(aPluralLen - 4));
			
				// Process based off the second to the last char
				if ('e' == secondToLastChar)
				{
					// Parse for "ies" to "y" transitions
					if ('i' == thirdToLastChar)
					{
						// "berries" becomes "berry".
						aSingular = aPlural.substring(0, aPluralLen - 3) + (isUpperCase ? "Y" : "y");
					}
					else if ('x' == thirdToLastChar)
					{
						// Transition '...xes' to '...x'
						aSingular = aPlural.substring(0, aPluralLen - 2);
					}
					else if ('h' == thirdToLastChar &&
							('c' == (temp = (fourthToLastChar)) || 's' == temp))
					{
						// Transition '...ches' and '...shes' to '...ch' and '...sh'
						aSingular = aPlural.substring(0, aPluralLen - 2);
					}
					// Process sses to ss
					else if ('s' == thirdToLastChar && 's' == fourthToLastChar)
					{
						// "bosses" becomes "boss".
						aSingular = aPlural.substring(0, aPluralLen - 2);
					}
					else if ('z' == thirdToLastChar && 'z' == fourthToLastChar)
					{
						// Drops "zes", e.g. "quizzes" becomes "quiz".
						aSingular = aPlural.substring(0, aPluralLen - 3);
					}
					else if ('o' == thirdToLastChar)
					{
						aSingular = aPlural.substring(0, aPluralLen - 1);
					}
					else
					{
						// Only the 's' goes, e.g. "employees" becomes "employee" and "hoses"
						// becomes "hose".
						aSingular = aPlural.substring(0, aPluralLen - 1);
					}
				}
				else
				{
					// Grab everything up to the last char. Ex: PARTS becomes PART
					aSingular = aPlural.substring(0, aPluralLen - 1);
				}
			}
			else
			{
				// Grab everything up to the last char. Ex: PARTS becomes PART
				aSingular = aPlural.substring(0, aPluralLen - 1);
			}
		}

		return aSingular;
	}


	public static String pluralize(String aSingular)
	{
		char aChar;
		char secondToLastChar;
		boolean isUpperCase;
		int aSingularLen;
		String aPlural = aSingular;

		// fileProperties is keyed by plurals, so a known plural is returned unchanged.
		if (fileProperties.containsKey(aSingular))
		{
			// Already plural
			return aSingular;
		}

		aSingularLen = aSingular.length();

		// Words of two characters or fewer are returned as they are, which keeps charAt(len - 2)
		// in range.
		if (2 >= aSingularLen)
		{
			return aSingular;
		}

		aChar = aSingular.charAt((aSingularLen - 1));
		isUpperCase = Character.isLowerCase(aChar) ? false : true;
	
	// Search for it in the properties file. Try exact match first
		if (!isUpperCase)
		{
			// Exact lower-case lookup of singular to plural; upper-case input is looked up in
			// lower case and the result upper-cased.
			String temp = reverseProperties.getProperty(aSingular);
			if (null != temp)
			{
				// Found it
				return temp;
			}
		}
		else
		{
			// Check for an upper case match
			String temp = reverseProperties.getProperty(aSingular.toLowerCase());
			if (null != temp)
			{
				// Found it
				return temp.toUpperCase();
			}
		}

		// Process any 'us'
		aChar = Character.toLowerCase(aChar);
		secondToLastChar = Character.toLowerCase(aSingular.charAt((aSingularLen - 2)));
		if (('u' == secondToLastChar && 's' == aChar))
		{
			aPlural = aSingular.substring(0, aSingularLen - 2) + (isUpperCase ? "I" : "i");
		}
	
		return aPlural;
	}  

	/**
	 * Prints the singular form of sample words in both cases; the output depends on the entries in
	 * singulars.properties.
	 */
	public static void runDemo(String args[])
	{
		System.out.println("monkeys becomes " + singularize("monkeys"));
		System.out.println("MONKEYS becomes " + singularize("MONKEYS"));
		System.out.println("berries becomes " + singularize("berries"));
		System.out.println("BERRIES becomes " + singularize("BERRIES"));
		System.out.println("patios becomes " + singularize("patios"));
		System.out.println("PATIOS becomes " + singularize("PATIOS"));
		System.out.println("potatoes becomes " + singularize("potatoes"));
		System.out.println("POTATOES becomes " + singularize("POTATOES"));
		System.out.println("Fungi becomes " + singularize("Fungi"));
		System.out.println("FUNGI becomes " + singularize("FUNGI"));
		System.out.println("bosses becomes " + singularize("bosses"));
		System.out.println("BOSSES becomes " + singularize("BOSSES"));
		System.out.println("hoses becomes " + singularize("hoses"));
		System.out.println("HOSES becomes " + singularize("HOSES"));
		System.out.println("quizzes becomes " + singularize("quizzes"));
		System.out.println("QUIZZES becomes " + singularize("QUIZZES"));
		System.out.println("foxes becomes " + singularize("foxes"));
		System.out.println("FOXES becomes " + singularize("FOXES"));
		System.out.println("stitches becomes " + singularize("stitches"));
		System.out.println("STITCHES becomes " + singularize("STITCHES"));
		System.out.println("Dishes becomes " + singularize("Dishes"));
		System.out.println("DISHES becomes " + singularize("DISHES"));
		System.out.println("employees becomes " + singularize("employees"));
		System.out.println("EMPLOYEES becomes " + singularize("EMPLOYEES"));
		System.out.println("departments becomes " + singularize("departments"));
		System.out.println("DEPARTMENTS becomes " + singularize("DEPARTMENTS"));
		System.out.println("Cats becomes " + singularize("Cats"));
		System.out.println("CATS becomes " + singularize("CATS"));
		System.out.println("ids becomes " + singularize("ids"));
		System.out.println("IDS becomes " + singularize("IDS"));
	}

	
}
