package com.ellefen.phoenix6_00_0307.api.metadata;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps a two-way map between original names and generated identifiers. Member keys are
 * "object.element" and child keys are "object.element.type", so lookups split on '.'.
 */
public class NameMapper
{
   // This is the maximum length of any name
   public static final int MAX_NAME_LENGTH = 128;

   // Number of characters kept from an underscore separated part when shortening a name
   public static final int ABBREV_LENGTH = 3;

   // Mapped field to original field name
   private HashMap<String, String> mappedToOriginal = new HashMap<String, String>();
   // Original field name to mapped field name
   private HashMap<String, String> originalToMapped = new HashMap<String, String>();
   // Control case of the mapped names
   private final boolean upperCase;
   // If mapping to SQL keyword, add this suffix
   private final String suffix;

   public NameMapper(boolean upperCase, String suffix) 
   {
      this.upperCase = upperCase;
      this.suffix = suffix;
   }

   
   /**
    * Produce a safe identifier
    */
   private static String sanitizeName(String originalName, String suffix)
   {
      // Leading characters that cannot start an identifier are dropped, then non-identifier
      // characters are dropped from the rest. For example "1a-b" gives "ab". A name with no valid
      // start character gives "".
      int len = originalName.length();
      int i = 0;
      StringBuilder sb = new StringBuilder();
      
      // First character
      for (; i < len; i++)
      {
         char c = originalName.charAt(i);
         if (Character.isUnicodeIdentifierStart(c)) {
            sb.append(c);
            break;
         }
      }
      // Skips the start character just appended. If none was found, i passes len and the second
      // loop does nothing.
      i++;
      // Rest of the characters
      for (; i < len; i++)
      {
         char c = originalName.charAt(i);
         if (Character.isUnicodeIdentifierPart(c)) {
            sb.append(c);
         }
      }
      
      String name = sb.toString();
      // check against keywords
      if (com.ellefen.phoenix6_00_0307.api.parser.KeywordChecker.isKeyword(name)) {
         name = name.concat(suffix);
      }

      // Keep original name if no changes made to it
      if (name.equals(originalName)) {
    	  name = originalName;
      }
      return name;
   }

   /**
    * Register a mapping.
    */
   private final String register(String originalName, String mappedName)
   {
      // A mapped name already in use gets a numeric suffix starting at _2. For example, if NAME is
      // taken the loop tries NAME_2, then NAME_3.
      String collision = mappedToOriginal.get(mappedName);
      String usedName;
      // Collision in the mapped name
      if (null != collision) {
         int i = 1;
         while (null != mappedToOriginal.get(usedName = mappedName + '_' + ++i));
         // When the new original is identical to the contested mapped name, it keeps the
         // unsuffixed name and the earlier holder moves to the suffixed one.
         if (originalName.equals(mappedName)) {
            // original name already mapped with existing name, remap with new name
            // Map this name to the original name (not the collison)
            originalToMapped.put(originalName, mappedName);
            mappedToOriginal.put(mappedName, originalName);
            // map the collision
            originalToMapped.put(collision, usedName);
            mappedToOriginal.put(usedName, collision);
         }
         else {
            // new name collides
            originalToMapped.put(originalName, usedName);
            mappedToOriginal.put(usedName, originalName);
         }
      }
      else 
      {
         // No collision, register the name as is
         originalToMapped.put(originalName, mappedName);
         mappedToOriginal.put(mappedName, originalName);
      }
      return originalToMapped.get(originalName);
   }

   
   /**
    * Uses the element name as its own alternative name.
    */
   public void addField(String objectName, String elementName, String elementType)
   {
      addMapping(objectName, elementName, elementName, elementType);
   }
   
   
   public void addMapping(String objectName, String elementName, String elementAltName, String elementType)
   {
      // All keys for the database element then start with ".", e.g. ".element".
      if (null == objectName) {
         // if the objectName is null, we are adding the database element which we call ""
         objectName = "";      
      }

      // Each object is sanitized and registered only on its first appearance.
      if (null == this.lookupObject(objectName)) 
      {
         String name = sanitizeName(objectName, suffix);
         if (upperCase) {
            name = name.toUpperCase();
         }
         register(objectName, name);
      }
      
      if (null != elementName) 
      {
         String key = this.lookupMember(objectName, elementName);
         if (null == key) 
         {
            String name = sanitizeName(elementAltName, suffix);
            if (upperCase) {
               name = name.toUpperCase();
            }
            // The prefix is the original object name, not its mapped name. lookupMember strips it
            // at the first '.'.
            name = objectName + '.' + name;
            key = register(objectName + '.' + elementName, name);
         }
         if (null != elementType) 
         {
            String name = sanitizeName(elementType, suffix);
            if (upperCase) {
               name = name.toUpperCase();
            }
            
            // Registered under the three-part original key. lookupChild keeps only the text after
            // the last '.'.
            register(objectName + '.' + elementName + '.' + elementType, 
                     objectName + '.' + key + '.' + name);
         }
      }
   }
 

   
   /**
    * Returns only the mapped type part. For example, a stored "obj.KEY.T" gives "T". Unknown keys
    * give null.
    */
   public String lookupChild(String objectName, String elementName, String elementAltName)
   {
      String name = originalToMapped.get(objectName + '.' + elementName + '.' + elementAltName);
      if (name != null)
      {
         int index = name.lastIndexOf('.');
         name = name.substring(index + 1);
      }
      return name;
   }

   /**
    * Returns the mapped member part after the first '.'. For example, "obj.NAME" gives "NAME" and
    * ".NAME" gives "NAME".
    */
   public String lookupMember(String objectName, String elementName)
   {
      String name = originalToMapped.get(objectName + '.' + elementName);
      if (name != null)
      {
         int index = name.indexOf('.');
         name = name.substring(index + 1);
      }
      return name;
   }

   public String lookupObject(String objectName)
   {
      return originalToMapped.get(objectName);
   }
   
   
   public String qualifiedName(String objectName, String elementName, String elementType)
   {
      return (new StringBuilder(this.lookupObject(objectName))).append('.')
                  .append(this.lookupMember(objectName, elementName)).append('.')
                  .append(this.lookupChild(objectName, elementName, elementType)).toString();
   }
   
   /**
    * Truncates to MAX_NAME_LENGTH, then tries _1, _2 and so on until the name is not in keys. The
    * base is cut so the total never exceeds 128. For example, a taken 128-character name becomes
    * 126 characters plus "_1". keys is not updated.
    */
   public static String makeUnique(String name, HashSet<String> keys)
   {
      int n = 1;
      if (name.length() > MAX_NAME_LENGTH) {
         name = name.substring(0, MAX_NAME_LENGTH);
      }
      String uniquified = name;
      while (keys.contains(uniquified)) {
         String suffix = '_' + Integer.toString(n++);
         // Truncate if result exceed max length
         if (name.length() + suffix.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - suffix.length());
         }
         // Append the suffix
         uniquified = name + suffix;
      }
      return uniquified;
   }
   
   
   
   /**
    * Replace initial underscore with specified prefix
    */
   public static String replacePrefix(String name, String prefix)
   {
      // A null name or a "_" prefix leaves the name unchanged. An empty name makes charAt(0)
      // throw.
      if (null == name || "_".equals(prefix)) {
         return name;
      }
      
      char c = name.charAt(0);
      if (c == '_') {
         return prefix + name.substring(1);
      }
      return name;
   }
   
   /**
    * Tokens split on '_' are cut to ABBREV_LENGTH one at a time from the left. The first rebuilt
    * name shorter than MAX_NAME_LENGTH is returned. For example, "customer_address_line" first
    * becomes "cus_address_line".
    */
   public static String shorten(String name) 
   {
      String result = name;
      String[] tokens = name.split("_");
      if (tokens.length > 1) 
      {
         for (int i=0; i < tokens.length; i++) 
         {
            if (tokens[i].length() > ABBREV_LENGTH) {
               tokens[i]= tokens[i].substring(0, ABBREV_LENGTH);
               result="";
               for (int j=0; j < tokens.length; j++) 
               {
                  result += tokens[j];
                  if ((j + 1) < tokens.length) {
                     result  += "_";
                  }
               }
               
               // The comparison is strict, so a result of exactly 128 characters keeps
               // abbreviating further tokens.
               if (result.length() < MAX_NAME_LENGTH) {
                  return result;
               }
            }
         }
      }

      // Fallback trims from the front, starting from the fully abbreviated name, or from the
      // original when there is no underscore. A leading '_' left after each cut is dropped too,
      // unless it is the only character.
      while (result.length() > MAX_NAME_LENGTH) 
      {
         result = result.substring(1);
         while (result.charAt(0) == '_' && 1 != result.length()) 
         {
            result = result.substring(1);
         }
      }
      return result;
   }
}
