/*
 * Static helpers shared by the API layer: one static initializer builds shared instances (a
 * comment-tolerant JSON mapper, a GMT zone, the UTF-8 charset, a form content type and an MD5
 * digest) and the lookup tables that the URL, hex and base64 routines read. Most methods are
 * stateless; the one shared mutable object is the MD5 digest, which md5Hex locks before use. Basic
 * auth headers go from connection properties through UTF-8 bytes into the base64 encoder, while
 * md5Hex and localIpAddress pass raw bytes to the uppercase hex encoder. The JSON getters all go
 * through resolvePath, which walks slash-separated segments and resolves '..' against an optional
 * stack of parents.
 */
package com.ellefen.phoenix6_00_0307.api.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.http.entity.ContentType;
import org.apache.http.client.methods.AbstractExecutionAwareRequest;
import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.RestConnection;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import com.ellefen.util6_00_000223.ArrayUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Wrapper;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

public class DataUtils
{
    // Basic UTF-8 char set definition
    public static final Charset utf8Charset;
    // Shared static JSON object mapper instance
    public static final ObjectMapper jsonMapper;
    public static final TimeZone gmtTimeZone;

    /**
     * One digest shared by every caller; MessageDigest keeps internal state between calls, so
     * md5Hex locks on this object around each use, and any new caller must do the same.
     */
    public static final MessageDigest md5Digest;

    // Pre-cached content type for POST URL-encoded data
    public static final ContentType formContentType;
    /**
     * Header text form of formContentType, the media type followed by its UTF-8 charset parameter,
     * computed once so it can be set directly as a header value.
     */
    public static final String formContentTypeHeader;

    public static final int HTTP_TOO_MANY_REQUESTS = 429;

    public static final int STATUS_CODE_433 = 433;

    public static final int IDLE_TIMEOUT = 900;
    public static final int CONNECT_TIMEOUT = 900;
    public static final int READ_TIMEOUT = 900;

    /**
     * Indexed by unsigned byte value 0-255; true means urlEncode must write the byte as %XX. Only
     * ASCII letters, digits and - _ . ~ are false.
     */
    private static final boolean [] urlEncodeMask;

    /**
     * Standard and URL-safe base64 alphabets; they share indices 0-61 (A-Z, a-z, 0-9) and differ
     * only at 62 and 63, '+' and '/' versus '-' and '_'.
     */
    private static final char [] base64Alphabet;
    private static final char [] base64UrlAlphabet;
    /**
     * Maps a character code 0-255 to its 6-bit base64 value, or -1 when the character is not in
     * the standard alphabet. '-' and '_' stay -1 here, so the decoders must swap them for '+' and
     * '/' before the lookup.
     */
    private static final byte [] base64DecodeTable;

    /**
     * Uppercase digits, so every hex string and percent escape this class writes uses A-F rather
     * than a-f; indexed by a 4-bit value 0-15.
     */
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    static
    {
    	JsonFactory f = new JsonFactory();
    	// Lets jsonMapper accept Java and C style comments inside JSON input, which Jackson's
    	// parser rejects by default.
    	f.enable(JsonParser.Feature.ALLOW_COMMENTS);
    	jsonMapper = new ObjectMapper(f);

    	gmtTimeZone = TimeZone.getTimeZone("GMT");
        utf8Charset = Charset.forName("UTF-8");
        formContentType = ContentType.create("application/x-www-form-urlencoded", utf8Charset);
        formContentTypeHeader = formContentType.toString();
        try
        {
            md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            // A checked exception cannot leave a static initializer, so it is rethrown unchecked;
            // the JVM then reports ExceptionInInitializerError and the class cannot be used.
            throw new RuntimeException("Missing MD5 provider",e);
        }
        urlEncodeMask = new boolean[256];
        // Everything starts out escaped and only the unreserved characters are cleared, so bytes
        // 0x80-0xFF stay true and every non-ASCII UTF-8 byte is percent-encoded.
        Arrays.fill(urlEncodeMask, true);
        for (int i = '0'; i <= '9'; i++)
            urlEncodeMask[i] = false;
        for (int i = 'A'; i <= 'Z'; i++)
            urlEncodeMask[i] = false;
        for (int i = 'a'; i <= 'z'; i++)
            urlEncodeMask[i] = false;
        urlEncodeMask['-'] = false;
        urlEncodeMask['_'] = false;
        urlEncodeMask['.'] = false;
        urlEncodeMask['~'] = false;

        int index = 0;
        base64Alphabet = new char[64];
        base64UrlAlphabet = new char[64];
        base64DecodeTable = new byte[256];

        // Both alphabets are filled in lockstep, so indices 0-61 hold the same letter or digit in
        // each; only the last two slots differ.
        for (char c = 'A'; c <= 'Z'; c++)
        {
            base64UrlAlphabet[index] = c;
            base64Alphabet[index++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++)
        {
            base64UrlAlphabet[index] = c;
            base64Alphabet[index++] = c;
        }
        for (char c = '0'; c <= '9'; c++)
        {
            base64UrlAlphabet[index] = c;
            base64Alphabet[index++] = c;
        }

        base64Alphabet[index] = '+';
        base64UrlAlphabet[index++] = '-';
        base64Alphabet[index] = '/';
        base64UrlAlphabet[index++] = '_';

        // Every entry starts as -1 (invalid) and only the 64 standard characters get real values,
        // e.g. 'A' maps to 0 and '/' to 63.
        Arrays.fill(base64DecodeTable, 0, base64DecodeTable.length, (byte)-1);
        for (int i = 0; i < base64Alphabet.length; i++)
            base64DecodeTable[base64Alphabet[i]] = (byte)i;
    }

    /**
     * Reads the stream to its end, or until a supplied non-empty buffer is full. With no usable
     * buffer it starts at 8192 bytes and doubles each time the buffer fills, so 10000 bytes grow
     * it to 16384 before the copy down to 10000. With a caller buffer, at most buffer.length bytes
     * are read and the rest of the stream is left unread. A null stream gives null.
     */
    public static final byte[] readAllBytes(InputStream in, byte[] buffer) throws IOException
    {
        if (in == null)
            return null;
        int limit = (buffer == null || buffer.length == 0) ? Integer.MAX_VALUE : buffer.length;
        if (limit == Integer.MAX_VALUE)
            buffer = new byte[8192];
        int length = 0;
        int totalBytes = 0;
        while((length = in.read(buffer, totalBytes, buffer.length - totalBytes)) >= 0)
        {
            totalBytes += length;
            if (buffer.length == totalBytes)
            {
                // A caller-sized buffer is a hard cap: reading stops as soon as it is full instead
                // of growing.
                if (limit < Integer.MAX_VALUE)
                    break;
                byte[] newBuffer = new byte[buffer.length << 1];
                System.arraycopy(buffer, 0, newBuffer, 0, totalBytes);
                buffer = newBuffer;
            }
        }
        // Trims to the bytes actually read; when the count equals the buffer length, the working
        // buffer itself, which may be the caller's array, is returned without a copy.
        if (totalBytes < buffer.length)
        {
            byte[] newBuffer = new byte[totalBytes];
            System.arraycopy(buffer, 0, newBuffer, 0, totalBytes);
            buffer = newBuffer;
        }
        return buffer;
    }

    /**
     * Reads characters into one string. A positive limit reads at most that many characters and
     * stops; a limit of 0 means no cap, starting from 8000 characters and doubling whenever the
     * buffer fills. A negative limit throws IllegalArgumentException before the reader is checked,
     * and a null reader gives null.
     */
    public static final String readString(Reader reader, int limit) throws IOException
    {
        if (limit < 0)
            throw new IllegalArgumentException("'limit' cannot be negative");
        if (reader == null)
            return null;
        char[] buffer = new char[limit == 0 ? 8000 : limit];
        int length = 0;
        int totalChars = 0;
        while((length = reader.read(buffer, totalChars, buffer.length - totalChars)) >= 0)
        {
            totalChars += length;
            if (buffer.length != totalChars)
                continue;
            if (limit > 0)
                break;
            char[] newBuffer = new char[buffer.length << 1];
            System.arraycopy(buffer, 0, newBuffer, 0, totalChars);
            buffer = newBuffer;
        }
        return new String(buffer, 0, totalChars);
    }

    /**
     * Single characters t, y, T, Y and 1 count as true; longer text is compared case-insensitively
     * with true, yes and on. Null, empty and unrecognised text are false, so isTruthy and isFalsy
     * can both be false for the same input, such as "maybe".
     */
    public static final boolean isTruthy(CharSequence s)
    {
        if (s == null || s.length() == 0)
            return false;
        if (s.length() == 1)
        {
            char c = s.charAt(0);
            return c=='t' || c=='y' || c=='1' || c=='T' || c=='Y';
        }
        String S = s.toString().toLowerCase();
        return S.equals ("true") || S.equals("yes") || S.equals("on");
    }

    /**
     * Mirror of isTruthy: f, n, F, N and 0, or false, no and off in any case. Null or empty also
     * returns false here, so empty text is neither truthy nor falsy.
     */
    public static final boolean isFalsy(CharSequence s)
    {
        if (s == null || s.length() == 0)
            return false;
        if (s.length() == 1)
        {
            char c = s.charAt(0);
            return c=='f' || c=='n' || c=='0' || c=='F' || c=='N';
        }
        String S = s.toString().toLowerCase();
        return S.equals ("false") || S.equals("no") || S.equals("off");
    }

    /**
     * Two nulls count as equal; a null and a non-null never do.
     */
    public static final boolean equalsNullSafe(String a, String b)
    {
        return a == b || (a != null && a.equals (b));
    }

    public static final boolean isEmpty(CharSequence cs)
    {
        return cs == null || cs.length() == 0;
    }

    public static final boolean isEmptyChars(char[] arr)
    {
        return arr == null || arr.length == 0;
    }

    public static final boolean isEmptyArray(Object[] arr)
    {
        return arr == null || arr.length == 0;
    }

    /**
     * Every character at or below the space code, including tabs, newlines and other control
     * characters, counts as blank, as do null and empty text. Non-ASCII whitespace such as a
     * no-break space counts as content.
     */
    public static final boolean isBlank(CharSequence cs)
    {
        if (cs == null)
            return true;
        for (int i = 0; i < cs.length(); i++)
            if (cs.charAt(i) > ' ')
                return false;
        return true;
    }

    /**
     * Returns the zero-based position of the first separator-delimited field of tokens that equals
     * token exactly, or -1. For tokens "a,b,c", token "b" and ',', the fields are "a" at 0 and "b"
     * at 1, so the result is 1. A null token gives -1.
     */
    public static final int indexOfToken(String tokens, CharSequence token, char separator) 
    {
        if (null != token)
        {
            int numStart = 0;
            int numEnd;
            // Looping while numStart <= length also examines the empty field after a trailing
            // separator, so "a," with token "" returns 1.
            for (int i = 0; numStart <= tokens.length(); i++)
            {
                numEnd = tokens.indexOf(separator, numStart);
                if (numEnd == -1)
                    numEnd = tokens.length();
                if (regionMatches (tokens, numStart, numEnd, token))
                    return i;
                numStart = numEnd + 1;
            }
        }
        // Not found.
        return (-1);
    }

    /**
     * Exact, case-sensitive comparison of s from thisStart up to end (exclusive) against all of
     * str2; a length difference fails before any character is compared.
     */
    private static boolean regionMatches(CharSequence s, int thisStart, int end,
            CharSequence str2)
    {
        int thisLen = end - thisStart;
        if (str2.length() != thisLen)
            return false;

        int index2 = 0;
        while (thisLen-- > 0)
            if (s.charAt(thisStart++) != str2.charAt(index2++))
                return false;
        return true;
    }

    /**
     * Returns field number count (zero-based) of s split on delim, or null when there are fewer
     * fields. For "a:b:c", count 1 and ':', the first pass skips "a" and the second returns "b".
     * An empty field between two delimiters comes back as "", but the empty field after a trailing
     * delimiter gives null, because the loop ends once i reaches the length. A negative count
     * throws IndexOutOfBoundsException.
     */
    public static final String nthField(CharSequence s, int count, char delim)
    {
        if (s == null)
            return null;
        if (count < 0)
            throw new IndexOutOfBoundsException ("count argument must be >0");
        for (int i = 0; count >= 0 && i < s.length(); count--, i++)
        {
            int j = i;
            for (; j < s.length() && s.charAt(j) != delim; j++)
                ;
            if (count == 0)
                return s.subSequence(i, j).toString();
            // Jumps to the delimiter; the loop's i++ then steps past it to the next field's start.
            i = j;
        }
        return null;
    }

    /**
     * Returns the first index in value whose character appears anywhere in test, or -1; an empty
     * test never matches.
     */
    public static int indexOfAny(CharSequence value, CharSequence test)
    {
        int len = value.length();
        for (int i = 0; i < len; i++)
        {
            char v = value.charAt(i);
            for (int j = 0; j < test.length(); j++)
                if (v == test.charAt(j))
                    return i;
        }
        return -1;
    }

    /**
     * Keeps only the characters found in keepChars, in their original order. When every character
     * is kept, src.toString() is returned rather than a copy; when none are, the result is "".
     */
    public static final String retainChars(CharSequence src, String keepChars)
    {
        if (src == null)
            return null;
        if (src.length() == 0)
            return "";
        char[] buffer = new char[src.length()];
        int count=0;
        for (int i=0; i< src.length(); i++)
            if (keepChars.indexOf(src.charAt(i)) > -1)
                buffer[count++] = src.charAt(i);
        if (count == 0)
            return "";
        if (count == src.length())
            return src.toString();
        return new String(buffer, 0, count);
    }

    /**
     * Inverse of retainChars: drops each character listed in delChars, with the same shortcuts
     * when nothing or everything is removed.
     */
    public static final String removeChars(CharSequence src, String delChars)
    {
        if (src == null)
            return null;
        if (src.length() == 0)
            return "";
        char[] buffer = new char[src.length()];
        int count=0;
        for (int i=0; i< src.length(); i++)
            if (delChars.indexOf(src.charAt(i)) == -1)
                buffer[count++] = src.charAt(i);
        if (count == 0)
            return "";
        if (count == src.length())
            return src.toString();
        return new String(buffer, 0, count);
    }

    /**
     * Single-character form of removeChars, e.g. removing '-' from "a-b-c" gives "abc".
     */
    public static final String removeChar(CharSequence src, char delChar)
    {
        if (src == null)
            return null;
        if (src.length() == 0)
            return "";
        char[] buffer = new char[src.length()];
        int count=0;
        for (int i=0; i< src.length(); i++)
            if (src.charAt(i) != delChar)
                buffer[count++] = src.charAt(i);
        if (count == 0)
            return "";
        if (count == src.length())
            return src.toString();
        return new String(buffer, 0, count);
    }

    public static final byte[] getUtf8Bytes(CharSequence string)
    {
        return string.toString().getBytes(utf8Charset);
    }

    /**
     * Decodes the stream's accumulated bytes as UTF-8. Null would be returned only if the charset
     * name were rejected, and the JVM is required to support UTF-8.
     */
    public static final String toUtf8String(ByteArrayOutputStream bytes)
    {
        try
        {
            return bytes.toString("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return null; // util function - should never happen
        }
    }

    /**
     * The String constructor replaces malformed UTF-8 sequences with U+FFFD instead of throwing.
     */
    public static final String newUtf8String(byte[] bytes)
    {
        return new String(bytes, utf8Charset);
    }

    // Output the contents as a reasonable string. Non-printable values in the array
    // and backslash characters are escaped with a backslash.
    static final String escapeBytes(byte[] bytes, int maxLen)
    {
        // A non-positive maxLen means the whole array. The builder is sized at maxLen only, since
        // escapes can make the output up to three times longer.
        if (maxLen <= 0)
            maxLen = bytes.length;
        StringBuilder buffer = new StringBuilder(maxLen);
        for (byte b : Arrays.copyOf(bytes, Math.min(maxLen, bytes.length)))
        {
            int i = 0x000000FF & b;  // Guarantee a value between 0 and 255
            switch (i)
            {
                case 0x5C:
                    buffer.append("\\\\");
                    break;
                case 0x0D:
                    buffer.append("\\r");
                    break;
                case 0x0A:
                    buffer.append("\\n");
                    break;
                case 0x09:
                    buffer.append("\\t");
                    break;
                default:
                    // Printable ASCII 0x20-0x7E passes through; anything else becomes a backslash
                    // and two uppercase hex digits, e.g. byte 0x00 gives \00 and 0xFF gives \FF.
                    if (i < 0x20 || i >= 0x7F)
                    {
                        // Non-printable
                        buffer.append('\\')
                                .append(HEX_DIGITS.charAt((i & 0xF0) >> 4))
                                .append(HEX_DIGITS.charAt(i & 0x0F));
                    }
                    else
                        buffer.append((char) i);
            }
        }
        // Marks truncation: maxLen 4 on a 10-byte array prints four escaped bytes followed by
        // "...".
        if (maxLen < bytes.length)
            buffer.append("...");
        return buffer.toString();
    }

    /**
     * Hashes the UTF-8 bytes of the text and returns 32 uppercase hex characters for the 16-byte
     * digest.
     */
    public static final String md5Hex(CharSequence string)
    {
        byte[] digest;
        // The shared digest must not be used by two threads at once; digest() also resets it, so
        // each locked call starts from a clean state.
        synchronized (md5Digest)
        {
            digest = md5Digest.digest(getUtf8Bytes(string));
        }
        char[] hex = new char[digest.length << 1];
        hexEncodeInto(digest, 0, hex, 0, digest.length);
        return new String(hex);
    }

    /**
     * Base64-encodes the UTF-8 bytes of the whole given text, not only a user name; callers pass
     * user and password already joined with a colon. For "a:b" the bytes 0x61 0x3A 0x62 encode to
     * "YTpi", giving "Basic YTpi".
     */
    public static final String basicAuthHeader(CharSequence userName)
    {
        return "Basic " + new String(base64Encode(getUtf8Bytes(userName)));
    }

    /**
     * Builds user:password from the connection's "user" string and "password" secret. The colon is
     * always written, so a missing user and password still produce ":" and the header "Basic
     * Og==". The password chars are appended straight into the builder instead of going through a
     * String.
     */
    public static final String basicAuthFromProps(RestConnection restConn)
    {
        ConnectionProperties props = restConn.getPropertyMap ();
        StringBuilder userAndPass = new StringBuilder();

        String user = props.getString("user");
        if (user != null)
            userAndPass.append(user);
        userAndPass.append(':');
        char[] pass = props.getSecret("password");
        if (pass != null && pass.length > 0)
            userAndPass.append(pass);
        return basicAuthHeader(userAndPass);
    }

    public static String[] splitOnChar(CharSequence str, char separator)
    {
        // No field cap and no blank skipping, so "a,,b" gives "a", "" and "b".
        return splitLimited (str, 0, separator, (-1), false);
    }
    
    /**
     * count caps the number of fields, and the last one gets the remainder unsplit, delimiters
     * included. For example, ("a,b,c", 0, ',', 2, false) gives "a" and "b,c". A count of -1 allows
     * (length - startOffset + 1) fields, which is 6 for "a,b,c". ignoreBlank drops empty
     * fields before the last one. The array is trimmed to the fields found.
     */
    public static String [] splitLimited(CharSequence str, int startOffset, char delim, int count, boolean ignoreBlank)
    {
        if (count == (-1))
            count = (str.length() - startOffset + 1);
        int i=0;
        String [] values = new String [count];
        // Stops one slot short of count so the final slot can take the unsplit remainder.
        for (; (i < count - 1) && startOffset < str.length(); )
        {
            int newOffset = indexOfCharFrom (str, delim, startOffset);
            if (newOffset < 0)
                newOffset = str.length();
            // With ignoreBlank, an empty field between two adjacent delimiters is skipped and i
            // does not advance.
            if (! ignoreBlank || startOffset < newOffset)
                values[i++] = str.subSequence(startOffset, newOffset).toString();
            startOffset = newOffset + 1;
        }
        // Runs whenever text remains or the string ended exactly on a delimiter, so "a," yields
        // "a" plus a trailing "", and an empty input yields one empty field.
        if (startOffset <= str.length())
            values[i++] = str.subSequence(startOffset, str.length()).toString();
        if (values.length == i)
            return values;
        String [] trunc = new String [i];
        System.arraycopy(values, 0, trunc, 0, trunc.length);
        return trunc;
    }

    /**
     * Skips null elements. The delimiter is added only when the text built so far is non-empty, so
     * a leading empty string adds nothing: {"", "b"} gives "b", while {"a", "", "b"} gives "a,,b".
     */
    public static final String joinStrings(String [] strings, char delim)
    {
        if (strings == null)
            return null;
        StringBuilder joined = new StringBuilder();
        for (String str: strings)
            if (str != null)
            {
                if (joined.length() > 0)
                    joined.append (delim);
                joined.append (str);
            }
        return joined.toString();
    }

    /**
     * Linear scan from startFromOffset; -1 when c does not occur there or the offset is already at
     * or past the end.
     */
    private static int indexOfCharFrom(CharSequence string, char c, int startFromOffset)
    {
        for (int i = startFromOffset; i < string.length(); i++)
            if (string.charAt (i) == c)
                return i;
        return -1;
    }

    /**
     * Strips runs of ch from both ends: "--a-" with '-' gives "a", and text made only of ch gives
     * "". When nothing is stripped, the text is returned as a string unchanged.
     */
    public static String trimChar(CharSequence str, char ch)
    {
        if (str == null)
            return null;
        if (str != null)
        {
            int startOffset = 0;
            int endOffset = str.length();
            while (startOffset < endOffset && str.charAt (startOffset) == ch)
                startOffset++;
            // Both loops share the startOffset < endOffset bound, so text made only of ch stops
            // with the two offsets equal instead of crossing.
            while (startOffset < endOffset && str.charAt (endOffset - 1) == ch)
                endOffset--;
            if (startOffset > 0 || endOffset < str.length())
                return str.subSequence (startOffset, endOffset).toString();
        }
        return str.toString();
    }

    /**
     * Left-only version of trimChar: "00042" with '0' gives "42".
     */
    public static String trimLeadingChar(CharSequence str, char ch)
    {
        if (str == null)
            return null;
        int startOffset = 0;
        int endOffset = str.length();
        while (startOffset < endOffset && str.charAt (startOffset) == ch)
            startOffset++;
        if (startOffset > 0)
            return str.subSequence (startOffset, endOffset).toString();
        return str.toString();
    }

    /**
     * Strips leading characters that appear anywhere in chars; an empty chars returns the text
     * unchanged, and a single character goes to trimLeadingChar. For "\t \tx" with " \t" the
     * result is "x".
     */
    public static String trimLeadingAny(CharSequence str, CharSequence chars)
    {
        if (str == null)
            return null;
        switch (chars.length())
        {
            case 0:
                return str.toString();
            case 1:
                return trimLeadingChar (str, chars.charAt(0));
            default:
                int startOffset = 0;
                while (startOffset < str.length() && indexOfCharacter (chars, str.charAt (startOffset)) > -1)
                    startOffset++;
                if (startOffset > 0)
                    return str.subSequence (startOffset, str.length()).toString();
                return str.toString();
        }
    }

    /**
     * Returns the first index of c in chars or -1; trimLeadingAny uses it as a membership test.
     */
    public static int indexOfCharacter(CharSequence chars, char c)
    {
        for (int i=0; i < chars.length(); i++)
            if (chars.charAt (i) == c)
                return i;
        return -1;
    }

    /**
     * Right-aligns value in a field of exactly length characters. Shorter text is prefixed with c,
     * e.g. ("7", 3, '0') gives "007"; longer text is cut to its first length characters; null
     * becomes length copies of c.
     */
    public static String padLeft(String value, int length, char c)
    {
        if (value != null)
        {
            if (value.length() == length)
                return value;
            if (value.length() > length)
                return value.substring(0, length);
        }
        char [] buffer = new char [length];
        int remain = value == null ? length : length - value.length();
        // Fills positions remain-1 down to 0, the leading gap, before the value is copied into the
        // tail of the buffer.
        while ((remain--) > 0)
            buffer [remain] = c;
        if (value != null)
            value.getChars (0, value.length(), buffer, length - value.length());
        return new String(buffer);
    }

    /**
     * Left-aligns value in exactly length characters: ("ab", 4, '.') gives "ab..", longer text
     * keeps its first length characters, and null gives length copies of c.
     */
    public static String padRight(String value, int length, char c)
    {
        if (value != null)
        {
            if (value.length() == length)
                return value;
            if (value.length() > length)
                return value.substring(0, length);
        }
        int filler = 0;
        char [] buffer = new char [length];
        if (value != null)
            value.getChars (0, value.length(), buffer, 0);
        filler = value == null ? 0 : value.length();
        while (filler < length)
            buffer [filler++] = c;
        return new String(buffer);
    }

    /**
     * Percent-encodes the UTF-8 bytes of the text, keeping only ASCII letters, digits and - _ . ~
     * as they are. A space becomes %20, not '+', and "é" becomes %C3%A9.
     */
    public static final String urlEncode(CharSequence string)
    {
        byte [] src = getUtf8Bytes(string);
        // Three output chars per input byte covers the worst case, where every byte is escaped;
        // the result is cut to count.
        char [] buffer = new char [src.length * 3];
        int count=0;
        for (byte b: src)
            if (urlEncodeMask[((int)b) & 0x000000FF])
            {
                buffer[count++] = '%';
                buffer[count++] = HEX_DIGITS.charAt (( b & 0x000000F0 ) >> 4);
                buffer[count++] = HEX_DIGITS.charAt (( b & 0x0000000F ));
            }
            else
                buffer[count++] = (char)b;
        return new String (buffer, 0, count);
    }

    /**
     * Standard base64 with '+', '/' and '=' padding, returned as chars; bytes 0x4D 0x61 give
     * "TWE=".
     */
    public static final char [] base64Encode(byte [] bytes)
    {
        return encodeBase64Core(bytes, 0, bytes.length, base64Alphabet);
    }

    /**
     * Same layout as base64Encode but with '-' and '_' at indices 62 and 63; '=' padding is still
     * written.
     */
    public static final char [] base64UrlEncode(byte [] bytes)
    {
        return encodeBase64Core(bytes, 0, bytes.length, base64UrlAlphabet);
    }

    /**
     * Packs each group of 3 input bytes into four 6-bit indices into alphabet; a short final group
     * is zero-filled and its unused output slots become '='.
     */
    private static char [] encodeBase64Core(byte [] bytes, int off, int len, char [] alphabet)
    {
        // eq_pos counts the output chars that carry data: 2 for len 1 (output "XX=="), 3 for len 2
        // ("XXX="), and 4 for len 3 with no padding.
        int eq_pos = (len * 4 + 2) / 3;                 // position of first padded byte
        // Rounds up to whole 4-char groups: 1 to 3 input bytes take 4 chars, 4 bytes take 8.
        char [] out = new char [((len + 2) / 3) * 4];   // length with padding included
        int op = 0;
        int ip = off;
        int i0, i1, i2, o0, o1, o2, o3;
        while (ip < len)
        {
            i0 = bytes[ip++] & 0xFF;
            i1 = ip < len ? bytes[ip++] & 0xFF : 0;
            i2 = ip < len ? bytes[ip++] & 0xFF : 0;
            o0 = i0 >>> 2;
            o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            o2 = ((i1 & 0xF) << 2) | (i2 >>> 6);
            o3 = i2 & 0x3F;
            out[op++] = alphabet[o0];
            out[op++] = alphabet[o1];
            // op is compared before it is advanced, so the third and fourth chars of a group
            // become '=' once their position reaches eq_pos.
            out[op] = op < eq_pos ? alphabet[o2] : '=';
            op++;
            out[op] = op < eq_pos ? alphabet[o3] : '=';
            op++;
        }
        return out;
    }

    /**
     * Turns any CharSequence into a char array for base64DecodeChars. A String is converted whole
     * and off is kept; other sequences have only the len chars from off copied, so off becomes 0
     * for the decoder.
     */
    public static byte[] base64DecodeSequence(CharSequence t64, int off, int len)
    {
        char [] t64Chars = null;
        if (t64 instanceof String)
        {
            t64Chars = ((String)t64).toCharArray();
        }
        else
        {
            t64Chars = new char [len];
            for (int i=0; i<t64Chars.length; i++)
                t64Chars [i] = t64.charAt(i + off);
            off = 0;
        }
        return base64DecodeChars (t64Chars, off, len);
    }
    
    /**
     * Decodes len chars of standard or URL-safe base64 starting at off, with or without '='
     * padding. A computed size of 0 returns the shared empty array; otherwise the result is
     * trimmed to the bytes actually decoded.
     */
    public static byte [] base64DecodeChars(char [] t64, int off, int len)
    {
        // Estimate: 3 bytes per started 4-char group, minus one for each trailing '='. "TWE="
        // gives 3 - 1 = 2; unpadded "TWE" gives 3, and the final trim brings it down to the 2
        // bytes written.
        int bytes = ((len + 3) >> 2) * 3;
        // The bounds tests keep the padding check inside the array when off and len reach its
        // edges.
        if (off + len >= 1 && off + len - 1 < t64.length && t64[off + len - 1] == '=')
            bytes -= 1;
        if (off + len >= 2 && off + len - 2 < t64.length && t64[off + len - 2] == '=')
            bytes -= 1;
        if (bytes == 0)
            return ArrayUtil.EMPTY_BYTE_ARRAY;
        byte [] decoded = new byte [bytes];
        int txtPos = 0;
        int t64Pos = off;
        // offset of the current 4-character group, relative to off
        int groupPos = 0;
        char [] t64Subset = new char [4];
        while (t64Pos < (off + len))
        {
            // Pre-filling with '=' pads a short final group, so unpadded input ends the group the
            // same way explicit padding would.
            Arrays.fill(t64Subset, '=');
            // URL-safe '-' and '_' are swapped for '+' and '/' so the single standard decode table
            // serves both alphabets; the two may even be mixed in one input.
            for (int i=0; i < 4 && t64Pos < (off + len); i++)
                switch (t64[t64Pos++])
                {
                    case '-':
                        t64Subset[i] = '+';
                        break;
                    case '_':
                        t64Subset[i] = '/';
                        break;
                    default:
                        t64Subset[i] = t64[t64Pos - 1];
                }
            byte b1 = base64DecodeTable[t64Subset[0] & 0xFF];
            // The first two characters of a group must be real base64 characters. '=' maps to -1,
            // so a final group holding just one character fails here with error 9924, which
            // carries the character's index in t64.
            if (b1 == (-1))
            {
                throw ErrorFactory.fromCodeWithArgs(9924,
                        new Object[] {Integer.toHexString (b1 & 0xFF), Integer.valueOf(off + groupPos)});
            }
            byte b2 = base64DecodeTable[t64Subset[1] & 0xFF];
            if (b2 == (-1))
            {
                throw ErrorFactory.fromCodeWithArgs(9924,
                        new Object[] {Integer.toHexString (b2 & 0xFF), Integer.valueOf(off + groupPos + 1)});
            }
            // First byte: all 6 bits of b1 and the top 2 bits of b2. For "TW" that is (19 << 2) |
            // (22 >>> 4) = 76 | 1 = 0x4D.
            decoded[txtPos++] = (byte) (((b1 << 2) & 0x00FC) | ((b2 >>> 4) & 0x0003));
            // '=' in the third slot ends the group after one byte; otherwise the second byte takes
            // b2's low 4 bits and b3's top 4 bits.
            if (t64Subset[2] != '=')
            {
                byte b3 = base64DecodeTable[t64Subset[2] & 0xFF];
                if (b3 == (-1))
                {
                    throw ErrorFactory.fromCodeWithArgs(9924,
                            new Object[] {Integer.toHexString (b3 & 0xFF), Integer.valueOf(off + groupPos + 2)});
                }
                decoded[txtPos++] = (byte) (((b2 << 4) & 0x00F0) | ((b3 >>> 2) & 0x000F));
                // '=' in the fourth slot ends the group after two bytes; otherwise the third byte
                // joins b3's low 2 bits with all 6 bits of b4.
                if (t64Subset[3] != '=')
                {
                    byte b4 = base64DecodeTable[t64Subset[3] & 0xFF];
                    if (b4 == (-1))
                    {
                        throw ErrorFactory.fromCodeWithArgs(9924,
                                new Object[] {Integer.toHexString (b4 & 0xFF), Integer.valueOf(off + groupPos + 3)});
                    }
                    decoded[txtPos++] = (byte) (((b3 << 6) & 0x00C0) | (b4 & 0x003F));
                }
            }
            groupPos += 4;
        }
        // Trims when padding was absent or the estimate ran high, so the returned length always
        // equals the number of bytes decoded.
        if (decoded.length != txtPos)
        {
            byte [] undecoded = decoded;
            decoded = new byte[txtPos];
            System.arraycopy(undecoded, 0, decoded, 0, txtPos);
        }
        return decoded;
    }
    
    /**
     * Byte-array counterpart of base64DecodeChars, with the same estimate, alphabet swap, padding
     * and error rules. A caller-supplied decoded array is written into only when its length equals
     * the estimate; otherwise, or when the final trim applies, a new array is returned, so callers
     * must use the return value.
     */
    public static byte [] base64DecodeBytes(byte [] t64, int off, int len, byte [] decoded)
    {
        int bytes = ((len + 3) >> 2) * 3;
        if (off + len >= 1 && off + len - 1 < t64.length && t64[off + len - 1] == '=')
            bytes -= 1;
        if (off + len >= 2 && off + len - 2 < t64.length && t64[off + len - 2] == '=')
            bytes -= 1;
        // An empty result returns the shared empty array and leaves the caller's buffer untouched.
        if (bytes == 0)
            return ArrayUtil.EMPTY_BYTE_ARRAY;
        if (decoded == null || decoded.length != bytes)
            decoded = new byte [bytes];
        int txtPos = 0;
        int t64Pos = off;
        // offset of the current 4-byte group, relative to off
        int groupPos = 0;
        byte [] t64Subset = new byte [4];
        while (t64Pos < (off + len))
        {
            Arrays.fill(t64Subset, (byte)'=');
            for (int i=0; i < 4 && t64Pos < (off + len); i++)
                switch (t64[t64Pos++])
                {
                    case '-':
                        t64Subset[i] = '+';
                        break;
                    case '_':
                        t64Subset[i] = '/';
                        break;
                    default:
                        t64Subset[i] = t64[t64Pos - 1];
                }
            byte b1 = base64DecodeTable[t64Subset[0] & 0xFF];
            if (b1 == (-1))
            {
                throw ErrorFactory.fromCodeWithArgs(9924,
                        new Object[] {Integer.toHexString (b1 & 0xFF), Integer.valueOf(off + groupPos)});
            }
            byte b2 = base64DecodeTable[t64Subset[1] & 0xFF];
            if (b2 == (-1))
            {
                throw ErrorFactory.fromCodeWithArgs(9924,
                        new Object[] {Integer.toHexString (b2 & 0xFF), Integer.valueOf(off + groupPos + 1)});
            }
            decoded[txtPos++] = (byte) (((b1 << 2) & 0x00FC) | ((b2 >>> 4) & 0x0003));
            if (t64Subset[2] != '=')
            {
                byte b3 = base64DecodeTable[t64Subset[2] & 0xFF];
                if (b3 == (-1))
                {
                    throw ErrorFactory.fromCodeWithArgs(9924,
                            new Object[] {Integer.toHexString (b3 & 0xFF), Integer.valueOf(off + groupPos + 2)});
                }
                decoded[txtPos++] = (byte) (((b2 << 4) & 0x00F0) | ((b3 >>> 2) & 0x000F));
                if (t64Subset[3] != '=')
                {
                    byte b4 = base64DecodeTable[t64Subset[3] & 0xFF];
                    if (b4 == (-1))
                    {
                        throw ErrorFactory.fromCodeWithArgs(9924,
                                new Object[] {Integer.toHexString (b4 & 0xFF), Integer.valueOf(off + groupPos + 3)});
                    }
                    decoded[txtPos++] = (byte) (((b3 << 6) & 0x00C0) | (b4 & 0x003F));
                }
            }
            groupPos += 4;
        }
        if (decoded.length != txtPos)
        {
            byte [] undecoded = decoded;
            decoded = new byte[txtPos];
            System.arraycopy(undecoded, 0, decoded, 0, txtPos);
        }
        return decoded;
    }

    /**
     * Overwrites dest from startOffset up to, but not including, endOffset with URL-safe base64
     * characters picked by Math.random, and returns the same array. Math.random() is always below
     * 1, so the index stays within 0-63.
     */
    public static final char[] fillRandomChars(char[] dest, int startOffset, int endOffset)
    {
        for (int i = startOffset; i<endOffset; i++)
            dest[i] = base64UrlAlphabet[(int)(Math.random() * base64UrlAlphabet.length)];
        return dest;
    }

    /**
     * Writes two uppercase hex chars per source byte and returns the dest offset just past the
     * last one written, so dest needs 2 * len free slots from destOff.
     */
    public static final int hexEncodeInto(byte[] src, int srcOff, char[] dest, int destOff, int len)
    {
        for (int j = len; j-- > 0; )
        {
            // The byte is sign-extended, but masking with 0xF0 and 0x0F keeps each nibble within
            // 0-15; byte -1 gives "FF".
            int v = src [srcOff++];
            dest[destOff++] = HEX_DIGITS.charAt ((v & 0x000000F0) >> 4);
            dest[destOff++] = HEX_DIGITS.charAt (v & 0x0000000F);
        }
        return destOff;
    }

    public static final String toHexString(byte[] b)
    {
        return toHexStringRange(b, 0, b.length);
    }

    /**
     * Uppercase hex for length bytes from offset, two chars per byte; a zero length returns ""
     * without touching the array.
     */
    public static final String toHexStringRange(byte[] b, int offset, int length)
    {
        if (length == 0)
            return "";
        char[] hex = new char[length << 1];
        hexEncodeInto(b, offset, hex, 0, length);
        return new String(hex);
    }

    /**
     * Decodes len hex digits from offset, in either case. An odd count is read as if it had a
     * leading zero: "ABC" gives 0x0A and 0xBC in a 2-byte array. Any non-hex character throws
     * IOException naming its code and its position in str.
     */
    public static final byte[] hexDecode(CharSequence str, int offset, int len) throws IOException
    {
        int size = (len + 1) >> 1;
        byte[] a = new byte[size];
        int q=0;
        // The lone first digit becomes a whole byte by itself, leaving an even count for the pair
        // loop.
        if ((len & 0x1) == 1)
        {
            byte b = hexDigitValue (str.charAt (offset));
            if (b == (-1))
                throw new IOException ("Invalid character 0x" + Integer.toHexString (str.charAt (offset)) +
                        " at position " +  offset);
            offset++;
            a[q++] = b;
            len--;
        }
        for ( ; len > 0; len -= 2)
        {
            byte b0, b1;
            b0 = hexDigitValue (str.charAt (offset));
            if (b0 == (-1))
                throw new IOException ("Invalid character 0x" + Integer.toHexString (str.charAt (offset)) +
                        " at position " + offset);
            offset++;
            b1 = hexDigitValue (str.charAt (offset));
            if (b1 == (-1))
                throw new IOException ("Invalid character 0x" + Integer.toHexString (str.charAt (offset)) +
                        " at position " +  offset);
            offset++;
            a[q++] = (byte) (b0 << 4 | b1);
        }
        return a;
    }

    /**
     * Returns 0-15 for a hex digit in either case and -1 for any other character instead of
     * throwing; callers test for -1.
     */
    public static byte hexDigitValue(char c) throws IOException
    {
        byte b;
        if (c >= '0' && c <= '9')
            b = (byte) (c - '0');
        else if (c >= 'a' && c <= 'f')
            b = (byte) (c - 'a' + (byte) 10);
        else if (c >= 'A' && c <= 'F')
            b = (byte) (c - 'A' + (byte) 10);
        else
            b = -1;
        return b;
    }

    // Format a 128-bit number like a UUID
    public static String formatUuid(byte[] uuid)
    {
        if (uuid == null) return null;
        // Always 36 characters: 32 hex digits in 8-4-4-4-12 groups plus four dashes.
        char[] hex = new char[36];
        int h=0;
        for (int i=0; h<hex.length; i++)
        {
            // Dashes go before bytes 4, 6, 8 and 10, which yields the 8-4-4-4-12 grouping.
            if (i == 4 || i == 6 || i == 8 || i == 10)
                hex [h++] = '-';
            // Arrays shorter than 16 bytes are padded with zero bytes; bytes past the 16th are
            // never read, because the loop ends once all 36 characters are filled.
            byte b = i >= uuid.length ? 0 : uuid[i];
            hex [h++] = HEX_DIGITS.charAt ((b & 0x000000F0) >> 4);
            hex [h++] = HEX_DIGITS.charAt (b & 0x0000000F);
        }
        return new String(hex);
    }

    /**
     * Ignores a null argument and any IOException from close; unchecked exceptions still
     * propagate, unlike the two methods below, which discard every Throwable.
     */
    public static final void closeQuietly(Closeable obj)
    {
        try
        {
            if (obj != null)
                obj.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Calls reset on a non-null request and discards any Throwable it raises.
     */
    public static final void resetQuietly(AbstractExecutionAwareRequest req)
    {
        try
        {
            if (req != null)
                req.reset();
        }
        catch (Throwable e)
        {
        }
    }
    
    /**
     * Closes a JDBC ResultSet, Statement or Connection, tested in that order; any other Wrapper is
     * left alone, and every Throwable from close is discarded.
     */
    public static final void closeWrapperQuietly(Wrapper obj)
    {
    	if (obj == null)
    		return;
        try
        {
        	if (obj instanceof ResultSet)
        		((ResultSet)obj).close();
        	else if (obj instanceof Statement)
        		((Statement)obj).close();
        	else if (obj instanceof Connection)
        		((Connection)obj).close();
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Returns null both when the path leads nowhere and when it ends at a JSON null; any other
     * node comes back through asText.
     */
    public static final String getTextValue(JsonNode node, String path)
    {
        JsonNode match = resolvePath(null, node, path, false);
        return match == null || match.isNull() ? null : match.asText();
    }

    /**
     * Same null rules as getTextValue; anything else goes through Jackson's asLong, so a text
     * value that does not parse gives 0 instead of an error.
     */
    public static final Long getLongValue(JsonNode node, String path)
    {
        JsonNode match = resolvePath(null, node, path, false);
        return match == null || match.isNull() ? null : Long.valueOf(match.asLong());
    }

    public static final JsonNode getNode(JsonNode node, String path)
    {
        return resolvePath(null, node, path, false);
    }

    /**
     * Resolves path starting from the top of the parents stack, so '..' segments can step down the
     * stack. peek() throws EmptyStackException on an empty stack.
     */
    public static final JsonNode findNode(Stack<JsonNode> parents, String path)
    {
        return resolvePath(parents, parents.peek(), path, false);
    }

    /**
     * Walks path one '/'-separated segment at a time: an array node takes the segment as an index,
     * an object node as a field name, optionally matched case-insensitively. Reaching a null node
     * mid-walk gives null. A leading '/' is ignored, and a null or empty path returns the starting
     * node.
     */
    public static final JsonNode resolvePath(Stack<JsonNode> parents, JsonNode node, String path, boolean caseInsensitive)
    {
        if (path != null && path.length() > 0 && path.charAt(0) == '/')
            path = path.substring(1);
        if (path == null || path.length() == 0)
            return node;

        String sub = null;
        String name = null;
        int offset = 0;
        // levels is the stack index of the node that '..' treats as current; starting at size - 1
        // assumes the starting node is the top of the stack, as findNode passes it. Each '..'
        // moves one entry down: with stack [root, child], '..' gives root and a second '..' gives
        // null.
        int levels = parents == null ? -1 : parents.size() - 1;
        while (path != null)
        {
            int s = path.indexOf('/');
            offset = s == -1 ? path.length() : s;
            name = path.substring(0, offset);
            sub = s == -1 ? null : path.substring(offset + 1);
            // '..' reads the parents stack, not the nodes reached by earlier segments, and is
            // special only when a stack is given; without one it is looked up as an ordinary field
            // name.
            if (parents != null && name.equals(".."))
            {
                if (levels <= 0)
                    return null;
                levels--;
                node = parents.get(levels);
                path = sub;
                continue;
            }
            if (node == null)
                return null;
            if (sub == null && node.isValueNode())
                return node;
            else if (node.isArray())
            {
                // A non-digit segment parses to -1, which Jackson's array get answers with null as
                // out of range, so the walk ends in null.
                int index = parseDigits(name);
                node = node.get(index);
            }
            else if (node.isObject())
            {
                ObjectNode object = (ObjectNode)node;
                node = object.get(name);
                // The exact lookup comes first; the linear scan over all fields runs only when it
                // misses and case folding was asked for.
                if (node == null && caseInsensitive && object.size() > 0)
                {
                    String simple = name.toLowerCase();
                    String field = null;
                    for (Iterator<Map.Entry<String, JsonNode>> nit = object.fields(); nit.hasNext();)
                    {
                        Map.Entry<String,JsonNode> fEntry = nit.next();
                        field = fEntry.getKey();
                        if (field.toLowerCase().equals(simple))
                        {
                            node = fEntry.getValue();
                            break;
                        }
                    }
                    // Re-key the matched field in lower case
                    if (node != null)
                    {
                        // Moving the match to its lower-case key changes the caller's tree, so a
                        // later exact lookup of the lower-case name finds it without the scan.
                        object.remove (field);
                        object.set (field.toLowerCase(), node);
                    }
                }
            }
            else if (! name.equals("."))
                return node.isNull() ? null : node;
            path = sub;
        }
        return node;
    }

    /**
     * Parses an unsigned decimal string; any non-digit, including a sign, gives -1, and so does
     * null. An empty string gives 0, so an empty path segment selects the first array element.
     * Digit strings beyond the int range wrap around silently.
     */
    public static final int parseDigits(CharSequence digits)
    {
        if (digits == null)
            return -1;
        int offset = 0;
        int result = 0;
        while (offset < digits.length())
        {
            char c = digits.charAt(offset++);
            if (c < '0' || c > '9')
                return -1;   // punt
            result *= 10;
            result += c - '0';
        }
        return result;
    }

    public static String localIpAddress(Boolean preferV6)
    {
        try
        {
            byte [] ipv4 = null;
            byte [] ipv6 = null;
            for (Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); )
            {
                NetworkInterface eth = ifaces.nextElement();
                if (! eth.isLoopback() && eth.isUp())
                    for (Enumeration<InetAddress> addrs = eth.getInetAddresses(); addrs.hasMoreElements(); )
                    {
                        InetAddress addr = addrs.nextElement();
                        if (ipv4 == null && addr instanceof Inet4Address)
                        {
                            ipv4 = addr.getAddress();
                            // If we don't care what type of address we have, or a
                            // v6 address wasn't asked for, use the v4 address.
                            if (preferV6 == null || ! preferV6.booleanValue())
                                return toHexString(ipv4);
                        }
                        // We already have a v6 address, or, this isn't a v6
                        // address - move on.
                        if (ipv6 != null || ! (addr instanceof Inet6Address))
                            continue;
                        ipv6 = addr.getAddress();
                        // Unless v6 was explicitly not preferred, use the v6 entry;
                        // otherwise keep it but keep looking for a v4 entry.
                        if (preferV6 == null || preferV6.booleanValue())
                            return toHexString(ipv6);
                    }
            }
            // Reached only when the preferred family never showed up, so at most one of the two is
            // set; that address is returned, or null when neither is.
            return (ipv4 == null && ipv6 == null) ? null : toHexString(ipv4 != null ? ipv4 : ipv6);
        }
        catch (SocketException e)
        {
            return null;
        }
    }

    /**
     * Returns the index of the first element equal to require as soon as it is found; failing
     * that, the index of the last element equal to prefer, or -1. For ["a", "b", "b"] with require
     * "x" and prefer "b", the result is 2. Each element's equals is called, so a null require or
     * prefer never matches.
     */
    public static int indexOfPreferred(Object [] array, Object require, Object prefer)
    {
        int lastPrefer = (-1);
        int i=0;
        for (Object e: array)
        {
            if (e.equals(require))
                return i;
            else if (e.equals(prefer))
                lastPrefer = i;
            i++;
        }
        return lastPrefer;
    }

}
