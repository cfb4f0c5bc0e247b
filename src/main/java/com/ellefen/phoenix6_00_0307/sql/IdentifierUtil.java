package com.ellefen.phoenix6_00_0307.sql;

import com.ellefen.phoenix6_00_0307.api.parser.KeywordChecker;

/**
 * Rules of SQL identifiers in the engine's text.
 */
public final class IdentifierUtil
{
    private IdentifierUtil()
    {
    }

    /**
     * Whether a name must be written in double quotes to keep its meaning: it is not a letter
     * followed by letters, digits and underscores, it is a reserved word, or it has lower case
     * letters in a database whose unquoted identifiers are upper-cased (identifier case 0).
     */
    public static boolean needsQuoting(String name, ConnectionUrl database)
    {
        if (name.length() == 0 || !Character.isLetter(name.charAt(0)))
            return true;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_')
                return true;
            if (database.getIdentifierCase() == 0 && Character.isLowerCase(c))
                return true;
        }
        return KeywordChecker.isReserved(name);
    }
}
