package com.ellefen.jdbc.sforce.adapter;

import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.type.TypeConversionException;
import com.ellefen.phoenix6_00_0307.api.type.DataTypeApi;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Element;

/** Common implementation of basic Value Converter methods.
 */
abstract class AbstractValueConverter<T> implements DataTypeApi<Object, Object, Object> {
  static String footprint = "$Revision: #4 $";
  /**
   * Null becomes the literal text "<NULL>". meta and ctx are not used.
   */
  public String toStringOrNull(Object s, SforceColumnMetaData meta, AccessorContext ctx)
    {
      return s == null ?  "<NULL>" : s.toString();
    }
  
  /**
   * Unchecked cast that returns the sequence unchanged. A subclass whose T is not a CharSequence
   * type must override this, or callers get a ClassCastException.
   */
  public T parseCharSequence(CharSequence s, SforceColumnMetaData meta, AccessorContext ctx) throws PhoenixException {
     return (T) s;
  }
  
  /**
   * value must not be null, since toString() is called on it.
   */
  public Object parseValue(Object value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException {
    return buildElement(value.toString(), column, ctx);
  }
  
  /** Returns the value as a DOM element holding a text node,
   *  or as a plain string when there is no context.
   */
  public Object passThrough(Object value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException {
    return toObject(value, column, ctx);
  }

  /**
   * Reads the value of the reader's current element, whose text is staged in the char[] buffer.
   */
  public abstract T parseXml(Object buffer, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException;

  public String toStringValue(Object obj, SforceColumnMetaData meta, AccessorContext ctx) throws PhoenixException {
    return obj.toString();
  }

  /**
   * toObject, passThrough and stringify all end in parseValue, so overriding parseValue changes
   * all three.
   */
  public Object toObject(Object value, SforceColumnMetaData column, AccessorContext ctx) 
    throws PhoenixException {
    return parseValue(value, column, ctx);
  }
  
  /** Accept a string value and return a DOM Element, or the string itself without a context.
   */
  private final Object buildElement(String value, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException {

    // Without a context there is no DOM document, so the plain string is returned.
    if (ctx == null) {
      return value;
    }
    // The element is named after the column, e.g. column Name with value abc gives
    // <Name>abc</Name>.
    Element toReturn = ctx.document.createElement(column.getText());
    toReturn.appendChild(ctx.document.createTextNode(value));
    return toReturn;
  }

  public T unsupported(Object s, SforceColumnMetaData meta, AccessorContext ctx) throws PhoenixException {
      throw new UnsupportedOperationException();
  }

  String stringify(Object node, SforceColumnMetaData column, AccessorContext ctx) throws PhoenixException {
    // With a context this is the DOM element's toString(), not the value text.
    return this.toObject(node, column, ctx).toString();
  }

  /**
   * Copies the current element's text into data, stopping at the next end tag. Returns the chars
   * copied, or -1 when xsi:nil is "true". Only data.length chars fit.
   */
  protected int readTextContent(XMLStreamReader reader, char[] data) throws PhoenixException {
    boolean isNil = false;
    int len = 0;
    // The nil attribute must be read before next() moves the reader off the start tag.
    String attrValue = reader.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
    if (null != attrValue && attrValue.equals("true")) {
        isNil = true;
    }
    try {
      int eventType = reader.next();
  
      while (eventType != XMLStreamReader.END_ELEMENT) {
        if (eventType == XMLStreamReader.CHARACTERS) {
          len += reader.getTextCharacters(0, data, len, data.length - len);
        }
        eventType = reader.next();
      }
    } catch (XMLStreamException e) {
      throw new TypeConversionException(e);
    }
    // For a nil element any text is still consumed, but it is not reported.
    return isNil ? -1 : len;
  }

  /**
   * The Object overloads cast and delegate to the typed versions. Arguments of other types throw
   * ClassCastException. textValue, formatValue and convertValue are the DataTypeApi forms of
   * toStringValue, toStringOrNull and toObject.
   */
  @Override
  public String textValue(Object obj, Object meta, Object ctx) throws PhoenixException {
    return toStringValue(obj, (SforceColumnMetaData) meta, (AccessorContext) ctx);
  }

  public Object parseCharSequence(CharSequence s, Object meta, Object ctx) throws PhoenixException {
    return parseCharSequence(s, (SforceColumnMetaData) meta, (AccessorContext) ctx);
  }

  public Object passThrough(Object value, Object column, Object ctx) throws PhoenixException {
    return passThrough(value, (SforceColumnMetaData) column, (AccessorContext) ctx);
  }

  public Object unsupported(Object s, Object meta, Object ctx) throws PhoenixException {
    return unsupported(s, (SforceColumnMetaData) meta, (AccessorContext) ctx);
  }

  @Override
  public String formatValue(Object s, Object meta, Object ctx) throws PhoenixException {
    return toStringOrNull(s, (SforceColumnMetaData) meta, (AccessorContext) ctx);
  }

  @Override
  public Object convertValue(Object value, Object column, Object ctx) throws PhoenixException {
    return toObject(value, (SforceColumnMetaData) column, (AccessorContext) ctx);
  }

  public Object parseValue(Object value, Object column, Object ctx) throws PhoenixException {
    return parseValue(value, (SforceColumnMetaData) column, (AccessorContext) ctx);
  }
}
