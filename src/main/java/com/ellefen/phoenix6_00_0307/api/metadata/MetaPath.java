/*
 * Represents a qualified path as one compact byte array in which names (a varint length followed
 * by UTF-8 bytes), type ordinals and index values (varints) alternate. After each type, the type
 * decides what comes next: list, map and tuple take a value, set, pointer and variant take another
 * type directly, and any other type takes a name. formatPath, parseBytes and computeDepth all
 * follow that same three-state machine, always starting in the name state. Equality, hashing,
 * ordering and prefix tests work on the raw bytes alone. resolve reads the leading name and then
 * walks the metadata tree one encoded step at a time.
 */
package com.ellefen.phoenix6_00_0307.api.metadata;

import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.DataType;
import java.util.Iterator;

/**
 * A qualified path to a field or a table.
 */
public class MetaPath implements Comparable<MetaPath>, Cloneable {
    
    /**
     * The path encoded as names and variable-length ints.
     */
    private final byte[] bytes;
    /**
     * The hash is computed once from the bytes, so the byte array must never change after
     * construction.
     */
    private final int hash;
    /**
     * A map step adds two to the depth, and every other type adds one.
     */
    private short depth;
    private short type;
    
    /**
     * Create a path with one segment.
     */
    public MetaPath(String name, int type) {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("Cannot have null or empty path element");
        // A single-segment path is the name's length varint, the UTF-8 name, then the type varint.
        // For example, "id" gives [2,'i','d',type] when the type is below 128.
        byte[] newBytes = appendName(null, name);
        newBytes = appendVarInt(newBytes, type);
        bytes = newBytes;
        hash = computeHash();
        this.depth = (short)(type == DataType.MAP_ORDINAL ? 2 : 1);
        this.type = (short)type;
    }
    /**
     * Appends a name segment and a type to an existing path. concat always allocates, so the
     * beginning path's bytes stay untouched.
     */
    public MetaPath(MetaPath beginning, String newPart, int type) {
        if (newPart == null || newPart.length() == 0)
            throw new IllegalArgumentException("Cannot have null or empty path element");
        byte[] newBytes = appendName(beginning.bytes, newPart);
        newBytes = appendVarInt(newBytes, type);
        bytes = newBytes;
        hash = computeHash();
        this.depth = (short)(beginning.depth + (type == DataType.MAP_ORDINAL ? 2 : 1));
        this.type = (short)type;
    }
    /**
     * Appends an optional index plus a type. A negative arrayIndex writes only the type, which is
     * the form a set or variant step uses.
     */
    public MetaPath(MetaPath beginning, int arrayIndex, int type) {
        byte[] newBytes = beginning.bytes;
        if (arrayIndex >= 0)
            newBytes = appendVarInt(newBytes, arrayIndex);
        newBytes = appendVarInt(newBytes, type);
        bytes = newBytes;
        hash = computeHash();
        this.depth = (short)(beginning.depth + (type == DataType.MAP_ORDINAL ? 2 : 1));
        this.type = (short)type;
    }
    public MetaPath(MetaPath oldPrefix, MetaPath newPrefix, MetaPath entirePath) {
        // Swaps one prefix for another by byte splicing. For example, with entirePath at 10 bytes,
        // oldPrefix at 4 and newPrefix at 6, the result is 12 bytes: newPrefix followed by
        // entirePath bytes 4 to 9.
        byte[] newBytes = new byte[entirePath.bytes.length - oldPrefix.bytes.length + newPrefix.bytes.length];
        System.arraycopy(newPrefix.bytes, 0, newBytes, 0, newPrefix.bytes.length);
        System.arraycopy(entirePath.bytes, oldPrefix.bytes.length, newBytes, newPrefix.bytes.length, entirePath.bytes.length - oldPrefix.bytes.length);
        bytes = newBytes;
        hash = computeHash();
        // Depth and type are recomputed from the new bytes, since the new prefix may differ in depth.
        computeDepth();
    }

    /**
     * Create a path from a known list of bytes; this assumes the list is correctly formed.
     */
    private MetaPath(byte[] bytes) {
        // The bytes are taken as they are, with no copy, and depth and type are derived by
        // scanning them.
        this.bytes = bytes;
        hash = computeHash();
        computeDepth();
    }
    
    /** 
     * Clone data from another MetaPath.
     */
    private MetaPath(MetaPath other) {
        // The array is shared rather than copied, which works only because no code here writes
        // into a path's bytes.
        bytes = other.bytes;
        hash = other.hash;
        depth = other.depth;
        type = other.type;
    }
    
    /**
     * The encoded bytes of the path.
     */
    public byte[] getBytes() {
        // This returns the internal array itself, and changing it would leave the cached hash and
        // depth out of step.
        return bytes;
    }

    /**
     * Return a readable display of the path.
     */
    public String toString() {
        // toString uses the pretty form: enum names for types, quoted names and values in
        // parentheses.
        return formatPath(new StringBuilder(), bytes, true);
    }
    
    /**
     * Return a readable display of the path, using the given buffer if there is one.
     */
    public String describe(StringBuilder buffer) {
        return formatPath(buffer == null ? new StringBuilder() : buffer, bytes, true);
    }
    
    /**
     * The length of the path in hops; a map step counts as two.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * The type of the last element of the path.
     */
    public int getType() {
        return type;
    }

    /**
     * States: 0 reads a type varint, 1 reads a name segment, 2 reads a value varint. The walk
     * starts in state 1 because every path begins with a name.
     */
    private static String formatPath(StringBuilder result, byte[] bytes, boolean pretty) {
        int position = 0;
        int state = 1;
        while (position < bytes.length) {
            switch (state) {
            // type
            case 0: {
                result.append('/');
                int intValue = MetaPath.readVarInt(bytes, position);
                position += MetaPath.varIntSize(bytes, position);
                // The type varint is used directly as an index into DataType.values(), so it must
                // be a valid ordinal.
                char c = DataType.values()[intValue].getTypeChar();
                // Pretty output shows the enum constant. Compact output writes the ordinal number
                // when the type's character is a digit, and the character itself otherwise, which
                // parseBytes reads back.
                if (pretty)
                    result.append(DataType.values()[intValue]);
                else if (c >= '0' && c <= '9')
                    result.append(intValue);
                else
                    result.append(c);
                // These transitions must match parseBytes and computeDepth, or a serialized path
                // would no longer decode to the same bytes.
                if (intValue == DataType.LIST_ORDINAL || intValue == DataType.MAP_ORDINAL || intValue == DataType.TUPLE_ORDINAL)
                    state = 2;
                else if (intValue == DataType.SET_ORDINAL || intValue == DataType.POINTER_ORDINAL || intValue == DataType.VARIANT_ORDINAL)
                    state = 0;
                else
                    state = 1;
                break;
            }
            // name
            case 1: {
                String name = new String(MetaPath.readSegment(bytes, position), DataUtils.utf8Charset);
                position += MetaPath.segmentSize(bytes, position);
                if (pretty)
                    result.append('"');
                if (needsQuoting(name, pretty))
                    escapeTo(result, name, pretty);
                else
                    result.append(name);
                if (pretty)
                    result.append('"');
                state = 0;
                break;
            }
            // value
            default: {
                int intValue = MetaPath.readVarInt(bytes, position);
                position += MetaPath.varIntSize(bytes, position);
                if (pretty)
                    result.append('(');
                // Compact output omits a zero value entirely. parseBytes reads an empty digit run
                // as zero, so a zero index still round-trips.
                if (pretty || intValue > 0)
                    result.append(intValue);
                if (pretty)
                    result.append(')');
                state = 0;
                break;
            }
            }
        }
        return result.toString();
    }
    
    private static boolean needsQuoting(CharSequence source, boolean isExpression) {
        for (int position = 0, length = source.length(); position < length; position++) {
            if (isSpecialChar(source.charAt(position), isExpression))
                return true;
        }
        return false;
    }
    
    /**
     * Backslash, slash and braces are always escaped. Double quote is escaped only in expression
     * form. Otherwise any space, control character or character above 0x7E is escaped.
     */
    private static boolean isSpecialChar(char ch, boolean isExpression) {
        switch (ch) {
        case '\\':
        case '/':
        case '{':
        case '}':
            return true;
        // The guillemets lie above 0x7E and would fall into the default case, so they are named
        // here to keep them literal.
        case '\u00AB':
        case '\u00BB':
            return false;
        case '\"':
            return isExpression;
        default:
            return ch <= 0x20 || ch > 0x7E;
        }
    }
    
    /**
     * Every character is appended either as it is or as an escape. The boolean result only reports
     * whether an escape was written.
     */
    private static boolean escapeTo(StringBuilder result, CharSequence source, boolean isExpression) {
        boolean escaped = false;
        for (int i = 0, len = source.length(); i < len; i++) {
            char ch = source.charAt(i);
            if (isSpecialChar(ch, isExpression)) {
                appendUnicodeEscape(result, ch);
                escaped = true;
            } else {
                result.append(ch);
            }
        }
        return escaped;
    }
    
    /**
     * Escape all but a few characters as a unicode sequence. 
     */
    public static String escape(CharSequence source) {
        StringBuilder result = new StringBuilder();
        // When nothing was escaped, the builder holds the same characters as the source, so
        // returning the source gives the same text.
        return (escapeTo(result, source, false) ? result : source).toString();
    }
    
    /**
     * Escape all but a few characters as a unicode sequence. 
     */
    public static StringBuilder appendEscaped(StringBuilder result, CharSequence source, boolean isExpression) {
        escapeTo(result, source, isExpression);
        return result;
    }
    
    /**
     * Replace unicode escape sequences with the characters they stand for.
     */
    public static String unescape(CharSequence source) {
        if (source == null)
            return null;
        if (source.length() == 0)
            return "";
        StringBuilder result = new StringBuilder();
        int position = 0;
        while (position < source.length()) {
            char ch = source.charAt(position++);
            if (ch == '\\') {
                if (source.charAt(position++) != 'u')
                    throw new IllegalArgumentException("Character at offset " + (position - 1) + " in MetaPath is not 'u'");
                if (position + 4 > source.length())
                    throw new IllegalArgumentException("Not enough characters at end of string to satisfy Unicode escape sequence");
                ch = (char)((hexDigit(source, position++) << 12) | (hexDigit(source, position++) << 8) | (hexDigit(source, position++) << 4) | hexDigit(source, position++));
            }
            result.append(ch);
        }
        return result.toString();
    }
    
    /**
     * Parse a delimited form of the MetaPath back into the byte representation.
     * This version does not trim whitespace.
     */
    private static byte[] parseBytes(CharSequence string) {
        // Parses the compact form that serialize produces. Like formatPath it starts in the name
        // state, and it throws IllegalArgumentException on a malformed slash, escape or ending.
        byte[] newBytes = null;
        // a small state machine: '/' starts a type code, given as digits or a letter;
        // a name or a number follows depending on the type
        StringBuilder builder = new StringBuilder(string.length());
        int position = 0;
        int fsmState = 1;
        boolean foundType = false;
        while (position < string.length()) {
            switch (fsmState) {
            case 0: // TYPE
                if (string.charAt(position) != '/')
                    throw new IllegalArgumentException("Character at offset " + position + " in MetaPath is not slash; MetaPath serialization is malformed");
                position++;
                int intValue = 0;
                boolean isFirstVal = true;
                // Type digits build up as a decimal ordinal. A letter is accepted only as the
                // first character, maps to its ordinal, is consumed, and ends the type code at
                // once.
                loop: while (position < string.length()) {
                    char ch = string.charAt(position);
                    if (ch >= '0' && ch <= '9') {
                        intValue = intValue * 10 + (ch - '0');
                        isFirstVal = false;
                    } else if (isFirstVal) {
                        switch (ch) {
                        case 'L': intValue = DataType.LIST_ORDINAL; break;
                        case 'S': intValue = DataType.SET_ORDINAL; break;
                        case 'V': intValue = DataType.VARIANT_ORDINAL; break;
                        case 'P': intValue = DataType.POINTER_ORDINAL; break;
                        case 'U': intValue = DataType.USER_TYPE_ORDINAL; break;
                        case 'T': intValue = DataType.TUPLE_ORDINAL; break;
                        case 'M': intValue = DataType.MAP_ORDINAL; break;
                        case '*': intValue = DataType.ANY_ORDINAL; break;

                        default:
                            break;
                        }
                        position++;
                        break loop;
                    } else {
                        break loop;
                    }
                    position++;
                }
                newBytes = appendVarInt(newBytes, intValue);
                foundType = true;
                // These are the same transitions formatPath uses, so each type leads into the
                // element it was written with.
                if (intValue == DataType.LIST_ORDINAL || intValue == DataType.MAP_ORDINAL || intValue == DataType.TUPLE_ORDINAL)
                    fsmState = 2;
                else if (intValue == DataType.SET_ORDINAL || intValue == DataType.POINTER_ORDINAL || intValue == DataType.VARIANT_ORDINAL)
                    fsmState = 0;
                else
                    fsmState = 1;
                continue;
            case 1: // NAME
                builder.setLength(0);
                while (position < string.length()) {
                    char ch = string.charAt(position);
                    if (ch == '/')
                        break;
                    position++;
                    if (ch == '\\') {
                        if (string.charAt(position++) != 'u')
                            throw new IllegalArgumentException("Character at offset " + position + " in MetaPath is not 'u'");
                        if (position + 4 > string.length())
                            throw new IllegalArgumentException("Not enough characters at end of string to satisfy Unicode escape sequence");
                        ch = (char)((hexDigit(string, position++) << 12) | (hexDigit(string, position++) << 8) | (hexDigit(string, position++) << 4) | hexDigit(string, position++));
                    }
                    builder.append(ch);
                }
                newBytes = appendName(newBytes, builder);
                fsmState = 0;
                // foundType is cleared after a name or value, so input that ends on one of them
                // fails the final check. "a" alone throws, while "a" followed by a type code is
                // accepted.
                foundType = false;
                continue;
            case 2: // VALUE
                // An empty digit run leaves readNumber at 0, which is how the omitted zero from
                // formatPath is restored.
                int readNumber = 0;
                loop: while (position < string.length()) {
                    char ch = string.charAt(position);
                    if (ch >= '0' && ch <= '9') {
                        readNumber = readNumber * 10 + (ch - '0');
                    } else {
                        break loop;
                    }
                    position++;
                }
                newBytes = appendVarInt(newBytes, readNumber);
                fsmState = 0;
                foundType = false;
                continue;
            }
        }
        if (!foundType)
            throw new IllegalArgumentException("Path must end with a type");
        return newBytes;
    }
    
    private static int hexDigit(CharSequence source, int position) {
        char c = source.charAt(position);
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'A' && c <= 'F')
            return c - 'A' + 10;
        throw new IllegalArgumentException("Character at " + position + " is not a hex character but is " + (int)c);
    }

    private static void appendUnicodeEscape(StringBuilder result, char c) {
        result.append("\\u");
        for (int remaining = 16; remaining > 0; ) {
            remaining -= 4;
            int value = (c >> remaining) & 0xf;
            result.append("0123456789ABCDEF".charAt(value));
        }
    }
    
    /**
     * This must be called with the bytes array set.
     */
    private final void computeDepth() {
        // The type field ends up holding the last type read, which is the type of the final
        // element. The depth adds one per type, plus one more for each map.
        depth = 0;
        int position = 0;
        int fsmState = 1;
        while (position < bytes.length) {
            switch (fsmState) {
            case 0: // TYPE
                this.type = (short)MetaPath.readVarInt(bytes, position);
                position += MetaPath.varIntSize(bytes, position);
                if (type == DataType.SET_ORDINAL || type == DataType.POINTER_ORDINAL || type == DataType.VARIANT_ORDINAL)
                    fsmState = 0;
                else if (type == DataType.LIST_ORDINAL || type == DataType.TUPLE_ORDINAL)
                    fsmState = 2;
                else if (type == DataType.MAP_ORDINAL) {
                    fsmState = 2;
                    depth++;
                } else
                    fsmState = 1;
                depth++;
                continue;
            case 1: // NAME
                position += MetaPath.segmentSize(bytes, position);
                fsmState = 0;
                continue;
            case 2: // VALUE
                position += MetaPath.varIntSize(bytes, position);
                fsmState = 0;
                continue;
            }
        }
    }
    
    /**
     * Serialize a MetaPath to its delimited string form.
     */
    public String serialize() {
        // The compact form that fromString parses back.
        return formatPath(new StringBuilder(), bytes, false);
    }
    
    /**
     * Parse the delimited string form back into a MetaPath.
     */
    public static MetaPath fromString(CharSequence source) throws IllegalArgumentException {
        if (source == null)
            return null;
        byte[] bytes = parseBytes(source);
        return new MetaPath(bytes);
    }

    /**
     * Append an int to an array of bytes using a length-based encoding.
     */
    private static byte[] appendVarInt(byte[] source, int value) {
        // Big-endian groups of seven bits, with the high bit set on every byte but the last. For
        // example, 300 gives 0x82 then 0x2C, and readVarInt recovers (2<<7)|44 = 300.
        if (value < 0)
            throw new IllegalArgumentException("Cannot store negative integer " + value + " as variable-length");
        if (value < 0x00000080)
            return concat(source, new byte[]{(byte)value});
        if (value < 0x00004000) {
            return concat(source, new byte[]{(byte)(((value >> 7) & 0x7f) | 0x80), (byte)(value & 0x7f)});
        } 
        if (value < 0x00200000) {
            return concat(source, new byte[]{(byte)(((value >> 14) & 0x7f) | 0x80), (byte)(((value >> 7) & 0x7f) | 0x80), (byte)(value & 0x7f)});
        }
        if (value < 0x10000000)  {
            return concat(source, new byte[]{(byte)(((value >> 21) & 0x7f) | 0x80), (byte)(((value >> 14) & 0x7f) | 0x80), (byte)(((value >> 7) & 0x7f) | 0x80), (byte)(value & 0x7f)});
        }
        // Values of 2^28 and above take five bytes, and the first byte carries bits 28 to 31.
        return concat(source, new byte[]{(byte)(((value >> 28) & 0x7f) | 0x80), (byte)(((value >> 21) & 0x7f) | 0x80), (byte)(((value >> 14) & 0x7f) | 0x80), (byte)(((value >> 7) & 0x7f) | 0x80), (byte)(value & 0x7f)});
    }
    
    /**
     * Read the varInt at the given position.
     */
    public static int readVarInt(byte[] source, int position) {
        int intValue = source[position] & 0x007F;
        // Each set high bit means another byte follows, and its seven bits are shifted in below
        // those read so far.
        while ((source[position] & 0x0080) > 0)
            intValue = (intValue << 7) | (source[++position] & 0x007F);
        return intValue;
    }
    
    /**
     * Return the number of bytes needed by an int at the given location.
     */
    public static int varIntSize(byte[] source, int position) {
        int size = 1;
        while ((source[position] & 0x0080) > 0) {
            size++;
            position++;
        }
        return size;
    }

    /**
     * Append a varInt describing the length of the name followed by the bytes representing the string.
     */
    private static byte[] appendName(byte[] source, CharSequence value) {
        // An empty name is stored as the single byte 0, which readSegment and segmentSize check
        // for first.
        if (value.length() == 0)
            return appendVarInt(source, 0);
        byte[] charBytes = DataUtils.getUtf8Bytes(value);
        source = appendVarInt(source, charBytes.length);
        return concat(source, charBytes);
    }
    
    /**
     * Read a name, which is stored as a varInt for length followed by the utf-8 encoded bytes.  See appendName.
     */
    public static byte[] readSegment(byte[] source, int position) {
        if (source[position] == 0) // empty name
            return new byte[0];
        int length = readVarInt(source, position);
        byte[] result = new byte[length];
        System.arraycopy(source, position + varIntSize(source, position), result, 0, length);
        return result;
    }

    /**
     * Return the number of bytes needed to store a name starting at the given location.  See readSegment.
     */
    public static int segmentSize(byte[] source, int position) {
        if (source[position] == 0)
            return 1;
        // A segment spans its length varint plus that many bytes. For example, "ab" takes 1 + 2 =
        // 3 bytes.
        return varIntSize(source, position) + readVarInt(source, position);
    }

    /**
     * Append the remaining parameters to the source and return a byte array. If there is nothing to append then return the source;
     * if the source is null then return a newly created one containing only the remaining bytes.
     */
    private static byte[] concat(byte[] source, byte... remaining) {
        // Only the no-op case returns an existing array. Every other case returns a new one, so an
        // existing path's bytes are never written.
        if (remaining.length == 0)
            return source;
        if (source == null) {
            byte[] result = new byte[remaining.length];
            System.arraycopy(remaining, 0, result, 0, remaining.length);
            return result;
        }
        byte[] result = new byte[source.length + remaining.length];
        System.arraycopy(source, 0, result, 0, source.length);
        System.arraycopy(remaining, 0, result, source.length, remaining.length);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Only the bytes are compared, since depth, type and hash are all derived from them.
        if (!(obj instanceof MetaPath))
            return false;
        byte[] otherBytes = ((MetaPath)obj).bytes;
        if (bytes.length != otherBytes.length)
            return false;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != otherBytes[i])
                return false;
        }
        return true;
    }
    
    /**
     * Allow for either one to be null (which is not equal unless they are both null).
     */
    public static boolean pathsEqual(MetaPath a, MetaPath b) {
        return a == b || (a != null && a.equals(b));
        
    }
    
    /**
     * Return true if this path begins with the given path.
     */
    public boolean startsWith(MetaPath parentPath) {
        // This is a raw byte-prefix test. A path named "a" ([1,'a',...]) does not prefix one named
        // "ab" ([2,'a','b',...]) because the leading length bytes differ.
        if (parentPath == null)
            throw new IllegalArgumentException("Table path of null matches every field");
        byte[] subPath = parentPath.bytes;
        if (subPath.length > bytes.length)
            return false;
        for (int i = 0; i < subPath.length; i++) {
            if (subPath[i] != bytes[i])
                return false;
        }
        return true;
    }

    /**
     * Bytes are compared as signed values, so bytes of 0x80 and above (varint continuations,
     * multi-byte UTF-8) sort before ASCII. When one path is a prefix of the other, the shorter one
     * sorts first.
     */
    public int compareTo(MetaPath o) {
        byte[] otherBytes = o.bytes;
        int size = Math.min(bytes.length, otherBytes.length);
        for (int i = 0; i < size; i++) {
            byte thisByte = bytes[i];
            byte otherByte = otherBytes[i];
            if (thisByte != otherByte)
                return thisByte - otherByte;
        }
        return bytes.length - otherBytes.length;
    }
    
    /**
     * Hash over the bytes, each taken as an unsigned value.
     */
    private final int computeHash() {
        int result = 0;
        for (int i = 0, length = bytes.length; i < length ; i++) {
            // Each byte is masked to 0-255, so the hash does not depend on Java's signed byte
            // values.
            result = 31 * result + (bytes[i] & 0xFF);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public MetaPath clone() throws CloneNotSupportedException {
        return new MetaPath(this);
    }
    
    /**
     * This navigates the metadata structure to find its corresponding value.
     * <p>
     * When the path holds only a top-level name and its type, the element found
     * for that name is returned directly.
     */
    public DatabaseElement resolve(MetaObject object, boolean ignoreCase) {
        // The path must open with a name followed by its type. The name is resolved against the
        // given object before any nested steps are taken.
        String name = new String(readSegment(bytes, 0), DataUtils.utf8Charset);
        int position = MetaPath.segmentSize(bytes, 0);
        int type = MetaPath.readVarInt(bytes, position);
        position += MetaPath.varIntSize(bytes, position);
        DatabaseElement result = object.findChild(name);
        // The type read above is not applied when no bytes remain, so the found child is returned
        // as it is.
        if (position == bytes.length)
            return result;
        return walk(result, type, position, ignoreCase);
    }
    
    private final DatabaseElement walk(DatabaseElement result, int type, int position, boolean ignoreCase) {
        // Each branch reads the next type at the current position. The loop step then moves past
        // that type varint, ready for the element it governs.
        findNext: for (; position < bytes.length; position += MetaPath.varIntSize(bytes, position)) {
            // A set step stores no index and always descends into child 0.
            if (type == DataType.SET_ORDINAL) {
                result = ((NestedField)result).getChildAt(0);
                type = MetaPath.readVarInt(bytes, position);
            } else if (type == DataType.LIST_ORDINAL) {
                // A list step skips its stored index and always descends into child 0.
                position += MetaPath.varIntSize(bytes, position);
                result = ((NestedField)result).getChildAt(0);
                type = MetaPath.readVarInt(bytes, position);            
            } else if (type == DataType.MAP_ORDINAL || type == DataType.TUPLE_ORDINAL) {
                // For a map or tuple, the stored index chooses which child to descend into.
                int arrayIndex = MetaPath.readVarInt(bytes, position);
                position += MetaPath.varIntSize(bytes, position);
                result = ((NestedField)result).getChildAt(arrayIndex);
                type = MetaPath.readVarInt(bytes, position);            
            } else if (type == DataType.USER_TYPE_ORDINAL) {
                // A user-type step descends into the child whose name is stored in the path.
                String columnName = new String(MetaPath.readSegment(bytes, position), DataUtils.utf8Charset);
                position += MetaPath.segmentSize(bytes, position);
                result = ((NestedField)result).getChildNamed(columnName);
                type = MetaPath.readVarInt(bytes, position);
            } else if (type == DataType.VARIANT_ORDINAL) {
                // For a variant, the next type picks a child. ANY selects the first child that is
                // not nested, and any other type selects the first nested child whose kind is
                // ComplexKind.fromCode(type). Types above MAX_KIND_ORDINAL give a null kind.
                type = MetaPath.readVarInt(bytes, position);
                ComplexKind kind = type > DataType.MAX_KIND_ORDINAL ? null : ComplexKind.fromCode(type);
                // when no child matches, the current element is kept
                Iterator<?> iterator = ((NestedField)result).getChildren().iterator();
                while (iterator.hasNext()) {
                    DatabaseElement next = (DatabaseElement)iterator.next();
                    if (type == DataType.ANY_ORDINAL) {
                        if (!next.isNested()) {
                            result = next;
                            continue findNext;
                        }
                    } else if (next.isNested() && ((NestedField)next).kind == kind) {
                        result = next;
                        continue findNext;
                    }
                }
            } else {
                // Any other type, pointer and scalar types included, stops the walk with this
                // exception while bytes remain.
                throw new IllegalArgumentException("Path at offset " + position + " is inconsistent for " + result.getPathString() + '.' + toString());
            }
        }
        return result;
    }
    
}
