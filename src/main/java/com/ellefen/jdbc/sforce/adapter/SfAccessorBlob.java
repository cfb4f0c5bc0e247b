/*
 * Converts binary column values between bytes and base64 text. Outgoing values, given as
 * BinaryData or byte arrays, are base64-encoded and then handed to the superclass as text.
 * Incoming values are base64-decoded into BinaryData through TypeValues.bitsFromBytes, whether
 * they are read from a StAX stream in parseXml or from plain character sequences. parseXml expects
 * the context's reader to sit on the value's start element and leaves it at that element's end.
 */
package com.ellefen.jdbc.sforce.adapter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.ellefen.phoenix6_00_0307.api.Preconditions;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;
import com.ellefen.phoenix6_00_0307.api.type.BinaryData;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;
import com.ellefen.phoenix6_00_0307.api.type.TypeValues;

/**
 * Accessor for binary values. Converts the bytes of a value to their text
 * form and back.
 */
class SfAccessorBlob extends AbstractValueConverter<BinaryData> {
    @SuppressWarnings("hiding")
    static String revision = "$Revision: #4 $";

    static AbstractValueConverter<BinaryData> INSTANCE = new SfAccessorBlob();

    // convert the bytes to text and then call super
    @Override
    public Object parseValue(final Object src, final SforceColumnMetaData col, final AccessorContext context)
            throws PhoenixException {

        // Accepts BinaryData or a raw byte array; any other type fails the cast below.
        Object x = src;
        if (x instanceof BinaryData)
            x = ((BinaryData) x).getBytes();

        byte[] buf = (byte[]) x;

        char[] cbuf = DataUtils.base64Encode(buf);
        String s = new String(cbuf);

        return super.parseValue(s, col, context);
    }

    @Override
    public BinaryData parseXml(Object buffer, final SforceColumnMetaData col,
            final AccessorContext context) throws TypeConversionException {
        // The caller's buffer is filled first; once a chunk no longer fits, the loop switches to a
        // StringBuilder.
        char[] cbuf = (char[]) buffer;

        // The nil attribute is read before the loop moves the reader off the start element, and
        // the value is still read through to its end element before null is returned.
        boolean fNil = false;

        // check for xsi:nil = true
        String nil = context.reader.getAttributeValue(
                "http://www.w3.org/2001/XMLSchema-instance", "nil");
        if (null != nil && nil.equals("true"))
            fNil = true;

        boolean bReplace = false;
        StringBuilder sb = null;

        int cnt = 0;

        try {
            // Collects CHARACTERS events until the element ends. Example: with an 8-char buffer, a
            // 5-char chunk fits and cnt is 5; a 6-char chunk then exceeds the 3 left, so the first
            // 5 chars go into a new StringBuilder, the chunk is read into the buffer from index 0
            // and appended, and cnt becomes 11.
            for (int evt = context.reader.next(); evt != XMLStreamReader.END_ELEMENT; evt = context.reader
                    .next()) {
                if (evt == XMLStreamReader.CHARACTERS) {

                    int valSize = context.reader.getTextLength();
                    int left = cbuf.length - cnt;

                    if (valSize > left) {
                        // The buffer grows only when one chunk is longer than the whole buffer, so
                        // a single chunk always fits at index 0.
                        if (valSize > cbuf.length) {
                            char[] newChars = new char[valSize];
                            System.arraycopy(cbuf, 0, newChars, 0, cbuf.length);
                            cbuf = newChars;
                        }

                        if (!bReplace) {
                            bReplace = true;
                            sb = new StringBuilder(cnt + valSize);
                            // cant use append(String) since cnt might
                            // not == length
                            sb.append(cbuf, 0, cnt);
                        }

                        // The whole chunk must come back in one call because the buffer was sized
                        // to hold it.
                        int inserted = context.reader
                                .getTextCharacters(0, cbuf, 0, cbuf.length);
                        Preconditions.require(inserted == valSize,
                                "Expecting STAX parser to return entire chunk");

                        sb.append(cbuf, 0, inserted);
                        cnt += inserted;
                    } else {
                        // The chunk fits in the remaining space, so it is copied straight after
                        // the text already held.
                        cnt += context.reader.getTextCharacters(0, cbuf,
                                cnt, left);
                    }
                }
            }
        } catch (XMLStreamException e) {
            throw new TypeConversionException(e);
        }

        if (fNil)
            return null;

        // In builder mode the builder holds the text, so its contents replace the buffer before
        // decoding.
        if (bReplace) {
            cbuf = new char[sb.length()];
            sb.getChars(0, cbuf.length, cbuf, 0);
        }

        byte[] data = null;
        try {
            // Only the first cnt chars are decoded.
            data = DataUtils.base64DecodeChars(cbuf, 0, cnt);
        } catch (PhoenixException he) {
            // only the type conversion exception may leave this method, so
            // wrap any other
            if (he instanceof TypeConversionException)
                throw (TypeConversionException) he;
            else
                throw new TypeConversionException(he);
        }

        return TypeValues.bitsFromBytes(data);
    }

    @Override
    public String toStringOrNull(final Object value, final SforceColumnMetaData col,
            final AccessorContext context) {
        // Null is shown as the marker <NULL>; other values as base64 text, the same encoding
        // parseValue sends.
        if (null == value) {
            return "<NULL>";
        } else {
            StringBuilder bld = new StringBuilder();

            Object x = value;
            if (x instanceof BinaryData)
                x = ((BinaryData) x).getBytes();

            byte[] buf = (byte[]) x;
            char[] cbuf = DataUtils.base64Encode(buf);

            bld.append(new String(cbuf));

            return bld.toString();
        }
    }

    // converts the text form of a value to binary data
    @Override
    public BinaryData unsupported(final Object value, final SforceColumnMetaData pi,
            final AccessorContext context) throws PhoenixException {
        if (null == value) {
            return null;
        } else {
            // The value must be a CharSequence of base64 text; its full length is decoded.
            CharSequence charSequence = (java.lang.CharSequence) value;
            return TypeValues.bitsFromBytes(DataUtils.base64DecodeSequence(charSequence, 0, charSequence.length()));
        }
    }

    @Override
    public BinaryData parseCharSequence(final CharSequence seq, final SforceColumnMetaData params,
            final AccessorContext context) throws PhoenixException {
        // Empty text gives null rather than zero bytes.
        if (seq == null || seq.length() < 1)
            return null;

        return TypeValues.bitsFromBytes(DataUtils.base64DecodeSequence(seq, 0, seq.length()));
    }
}
