package com.ellefen.phoenix6_00_0307.api.core;

import com.ellefen.util6_00_000223.ResourceException;
import com.ellefen.util6_00_000223.StreamSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * OrderedProperties loads a set of key=value properties from a simple text
 * file, preserving the order of the properties.
 *
 */
public final class OrderedProperties extends LinkedHashMap<String,String> {

    private static final long serialVersionUID = -7961726062232266818L;

    private boolean immutable = false;

    private char[] buffer = null;

    /**
     * Load the properties from the specified source.
     * @throws ResourceException
     * @throws IOException
     * @throws PrivilegedActionException
     */
    public OrderedProperties(StreamSource ds) throws ResourceException, IOException, PrivilegedActionException {
        // put and the other mutators work only while this flag is true, so the map fills during
        // load and rejects changes afterwards.
        immutable = true;
        try (Reader r = new InputStreamReader(ds.openStream(), DataUtils.utf8Charset)) {
            load(r);
        }
        immutable = false;
    }

    /**
     * Returns the the String stored for the specified key or the defaultValue if
     * the specified key is absent.
     *
     * @param key
     *      Key for the String to return
     * @param defaultValue
     *      Default value to return if the specified key is absent
     *
     * @return the String
     */
    public String getString(String key, String defaultValue) {
        if (containsKey(key))
            return get(key);
        else
            return defaultValue;
    }

    /**
     * Returns the the Boolean stored for the specified key or the defaultValue if
     * the specified key is absent.
     *
     * @param key
     *      Key for the Boolean to return
     * @param defaultValue
     *      Default value to return if the specified key is absent
     *
     * @return the Boolean
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = get(key);
        if (value == null)
            return defaultValue;
        return DataUtils.isTruthy(value);
    }

    /**
     * Returns the the Integer stored for the specified key or the defaultValue if
     * the specified key is absent or not a number.
     *
     * @param key
     *      Key for the Integer to return
     * @param defaultValue
     *      Default value to return if the specified key is absent
     *
     * @return the Integer
     */
    public Integer getInteger(String key, Integer defaultValue) {
        String value = get(key);
        try {
            if (value == null)
                return defaultValue;
            // Load keeps trailing spaces in values, so "12 " and values outside the int range fall
            // back to the default.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Load a set of properties from a specified Reader.
     *
     * Lines must be formatted as "property=value"
     *
     * @param r
     *          Reader from which the text is read
     *
     * @throws IOException
     *          if an IO Error occurs
     */
    public synchronized void load(Reader r) throws IOException {
        LineReader lr = new LineReader(r);
        int limit;

        // limit is the length of the logical line in the reader's buffer; -1 means end of input.
        while ((limit = lr.readLogicalLine()) >= 0) {
            char[] chars = lr.getLineBuffer();
            int keyLen = 0;
            int valueStart = limit;
            boolean hasSep = false;
            boolean precedingBackslash = false;

            // The key ends at the first unescaped '=', ':' or whitespace; an escaped one stays
            // part of the key.
            while (keyLen < limit) {
                char c = chars[keyLen];
                //need check if escaped.
                if ((c == '=' || c == ':') && !precedingBackslash) {
                    valueStart = keyLen + 1;
                    hasSep = true;
                    break;
                } else if ((c == ' ' || c == '\t' || c == '\f')
                        && !precedingBackslash) {
                    valueStart = keyLen + 1;
                    break;
                }
                // Toggling makes two backslashes one escaped backslash, so a following '=' still
                // separates.
                if (c == '\\')
                    precedingBackslash = !precedingBackslash;
                else
                    precedingBackslash = false;
                keyLen++;
            }
            // Skips whitespace and at most one separator. "a = b" and "a b" both give key a, value
            // b; "a==b" gives key a, value "=b".
            while (valueStart < limit) {
                char c = chars[valueStart];
                if (c != ' ' && c != '\t' && c != '\f') {
                    if (!hasSep && (c == '=' || c == ':')) {
                        hasSep = true;
                    } else {
                        break;
                    }
                }
                valueStart++;
            }
            try {
                // A repeated key replaces the earlier value but keeps its first position, as
                // LinkedHashMap does.
                put(unescape(chars, 0, keyLen),
                    unescape(chars, valueStart, limit - valueStart));
            }
            catch (IllegalArgumentException e) {
                // A malformed unicode escape reaches callers as an IOException.
                throw new IOException(e);
            }
        }
    }

    private final String unescape(char[] in, int offset, int len) {

        // The scratch buffer is reused across calls and grown to twice the needed length; a
        // doubled size that overflows is clamped to Integer.MAX_VALUE.
        if (buffer == null || buffer.length < len) {
            int newSize = len << 1;
            if (newSize < 0)
                newSize = Integer.MAX_VALUE;
            buffer = new char[newSize];
        }

        {
            int i = 0;
            int out = 0;

            while (i < len) {
                char aChar = in[offset + i++];

                if (aChar == '\\') {
                    aChar = in[offset + i++];
                    // Any other escaped character stands for itself, so a backslash before '=',
                    // ':' or a space keeps that character literally.
                    switch (aChar) {
                    case 't':
                        aChar = '\t';
                        break;
                    case 'n':
                        aChar = '\n';
                        break;
                    case 'r':
                        aChar = '\r';
                        break;
                    case 'f':
                        aChar = '\f';
                        break;
                    case 'u':
                        // Four hex digits of either case build the char; digits 0041 give
                        // ((0*16+0)*16+4)*16+1 = 65.
                        int value = 0;
                        for (int j = 0; j < 4; j++) {
                            aChar = in[offset + i++];
                            switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed \\uxxxx encoding.");
                            }
                        }
                        aChar = (char) value;
                        break;
                    }
                    buffer[out++] = aChar;
                } else {
                    buffer[out++] = aChar;
                }
            }

            // The String copies the characters, so later reuse of the scratch buffer leaves
            // returned values unchanged.
            return new String(buffer, 0, out);
        }
    }

    /**
     * remove all entries from the OrderedProperties; not normally allowed
     * because the Map should be read-only.
     */
    @Override
    public void clear() {
        if (immutable)
            super.clear();
        else
            throw new RuntimeException("OrderedProperties.clear() not allowed; object is immutable");
    }

    /**
     * removeEldestEntry is not normally allowed because the map should be
     * read-only
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        // LinkedHashMap calls this after each insert, so it must not throw while loading; the
        // inherited false keeps every entry.
        if (immutable)
            return super.removeEldestEntry(eldest);
        else
            throw new RuntimeException("OrderedProperties.removeEldestEntry(Entry<String,String> eldest) not allowed; object is immutable");
    }

    /**
     * put is not normally allowed because the map should be read-only
     */
    @Override
    public String put(String key, String value) {
        if (immutable)
            return super.put(key, value);
        else
            throw new RuntimeException("OrderedProperties.put(String key,String value) not allowed; object is immutable");
    }

    /**
     * putAll is not normally allowed because the map should be read-only
     */
    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        if (immutable)
            super.putAll(m);
        else
            throw new RuntimeException("OrderedProperties.putAll(Map<? extends String,? extends String> m) not allowed; object is immutable");
    }

    /**
     * remove is not normally allowed because the map should be read-only
     */
    @Override
    public String remove(Object key) {
        if (immutable)
            return super.remove(key);
        else
            throw new RuntimeException("OrderedProperties.remove(Object key) not allowed; object is immutable");
    }

    /**
     * LineReader is used to parse properties files.
     *
     */
    private static class LineReader {

        /**
         * readBuffer holds raw input chunks; lineBuffer holds one logical line and is overwritten
         * by the next read.
         */
        char[] readBuffer = new char[8192];
        char[] lineBuffer = new char[1024];

        int bufferLength = 0;
        int bufferPos = 0;

        Reader reader;

        LineReader(Reader newReader) {
            reader = newReader;
        }

        /**
         * Returns the live buffer; only the first chars counted by readLogicalLine are valid.
         */
        final char[] getLineBuffer() {
            return lineBuffer;
        }

        /**
         * Returns the length of the next logical line or -1 at end of input. Leading whitespace,
         * blank lines and lines starting with '#' or '!' are skipped; a line ending in an odd
         * number of backslashes continues on the next.
         */
        final int readLogicalLine() throws IOException {
            int c = 0;
            boolean skipWhiteSpace = true;
            boolean isCommentLine = false;
            boolean isNewLine = true;
            boolean appendedLineBegin = false;
            boolean precedingBackslash = false;
            boolean skipLF = false;

            while (true) {
                if (bufferPos >= bufferLength) {
                    bufferLength = reader.read(readBuffer);
                    bufferPos = 0;
                    if (bufferLength <= 0) {
                        // Comment text is still counted in c, so a comment line cut off by end of
                        // input must give -1 rather than its length.
                        if (c == 0 || isCommentLine) {
                            return -1;
                        }
                        return c;
                    }
                }
                char ch = readBuffer[bufferPos++];

                // Drops the LF of a CR LF pair that ended a continued line.
                if (skipLF) {
                    skipLF = false;
                    if (ch == '\n') {
                        continue;
                    }
                }
                if (skipWhiteSpace) {
                    if (ch == ' ' || ch == '\t' || ch == '\f') {
                        continue;
                    }
                    // Terminators are skipped between lines but not right after a continuation, so
                    // an empty line after a trailing backslash ends the logical line.
                    if (!appendedLineBegin && (ch == '\r' || ch == '\n')) {
                        continue;
                    }
                    skipWhiteSpace = false;
                    appendedLineBegin = false;
                }
                if (isNewLine) {
                    isNewLine = false;
                    if (ch == '#' || ch == '!') {
                        isCommentLine = true;
                        continue;
                    }
                }

                if (ch != '\n' && ch != '\r') {
                    lineBuffer[c++] = ch;
                    // Doubles the line buffer once full; a doubled length that overflows is
                    // clamped to Integer.MAX_VALUE.
                    if (c == lineBuffer.length) {
                        int newLength = lineBuffer.length << 1;
                        if (newLength < 0) {
                            newLength = Integer.MAX_VALUE;
                        }
                        char[] buf = new char[newLength];
                        System.arraycopy(lineBuffer, 0, buf, 0, lineBuffer.length);
                        lineBuffer = buf;
                    }
                    if (ch == '\\') {
                        precedingBackslash = !precedingBackslash;
                    } else {
                        precedingBackslash = false;
                    }
                } else {
                    // Comment and empty lines are discarded and reading restarts on the next line.
                    if (isCommentLine || c == 0) {
                        isCommentLine = false;
                        isNewLine = true;
                        skipWhiteSpace = true;
                        c = 0;
                        continue;
                    }
                    // Refills before checking for continuation; if input ends here, the line is
                    // returned as read, trailing backslash included.
                    if (bufferPos >= bufferLength) {
                        bufferLength = reader.read(readBuffer);
                        bufferPos = 0;
                        if (bufferLength <= 0) {
                            return c;
                        }
                    }
                    if (precedingBackslash) {
                        // Drops the trailing backslash and joins the next line, skipping its
                        // leading whitespace.
                        c -= 1;
                        skipWhiteSpace = true;
                        appendedLineBegin = true;
                        precedingBackslash = false;
                        if (ch == '\r') {
                            skipLF = true;
                        }
                    } else {
                        return c;
                    }
                }
            }
        }

    }

}
