/*
 * Reads option strings of the form key=value;key=value into Properties and writes Properties back
 * in that form. Parsing is a character-by-character state machine. parse(start) resets the key and
 * value buffer, hands each character to the current state, and each state picks the next one until
 * endState is reached; finish() stands in for a character when input runs out. parseProperties
 * calls parse repeatedly between getValueStart() and getEnd(), advancing by the count it returns.
 * The constructor narrows that range when the whole string is wrapped in parentheses, and
 * formatProperties quotes values the parser would otherwise read differently.
 */
package com.ellefen.phoenix6_00_0307.api.io;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.props.ConnectionProperties;
import java.util.Enumeration;
import java.util.Properties;

public class OptionStringParser {
  static String revision = "$Revision: #1 $";

  private final String source;

  /**
   * Collects the value of the pair being parsed; each parse call resets it, and getValue reads it.
   */
  private final StringBuilder buffer;

  /**
   * When true, a value starting with '(' is read up to the next ')' as one value. parseProperties
   * uses the non-strict constructor, so there '(' is an ordinary character.
   */
  private final boolean strict;

  private final State startState = new StartState();

  private final State keyState = new KeyState();

  private final State preValueState = new PreValueState();

  private final State valueState = new ValueState();

  private final State equalsState = new EqualsState();

  /**
   * Holds the state that collects text inside single quotes. A closing quote hands over to the
   * state kept in singleQuotedState, which handles a doubled quote, ';', a space, or an error.
   */
  private final State openingSingleQuoteState = new SingleQuotedState();

  private final State singleQuotedState = new OpeningSingleQuoteState();

  /**
   * Follows the same pairing for double quotes: this state collects the quoted text, and the one
   * in doubleQuotedState handles what follows each closing quote.
   */
  private final State openingDoubleQuoteState = new DoubleQuotedState();

  private final State doubleQuotedState = new OpeningDoubleQuoteState();

  private final State parenState = new ParenArgumentState();

  private final State afterParenState = new AfterValueState();

  private final State trailingSpaceState = new TrailingSpaceState();

  private final State endState = new EndState();

  private String key;

  /**
   * Only parse and the State subclasses assign this, and parse loops until it equals endState.
   */
  private State state;

  /**
   * Index in source of the character being read. States use it for error positions and for marking
   * where a key starts and ends.
   */
  private int position;

  /**
   * Starts as the source length, but is lowered to the index of the closing parenthesis when outer
   * parentheses are stripped, so parsing stops before the ')'.
   */
  private int length;

  /**
   * Stays 0 unless the constructor finds outer parentheses; parseProperties begins reading here.
   */
  private int valueStart;

  /**
   * StartState sets this at the first non-space key character, and storeKey reads the key from
   * here up to the '='.
   */
  private int keyStart;

  private final ErrorFactory errorFactory;

  public OptionStringParser(String source, ErrorFactory errorFactory) {
    this(source, errorFactory, false);
  }

  public OptionStringParser(String source, ErrorFactory errorFactory, boolean strict) {
    this.errorFactory = errorFactory;
    this.source = source;
    this.length = source.length();
    this.buffer = new StringBuilder();
    this.strict = strict;
    int leftParenIndex = -1;
    int rightParenIndex = -1;

    // If the whole string is wrapped in parentheses (surrounded only by spaces), parse just the inside.
    for(int i = 0; i < length; ++i) {
      char ch = this.source.charAt(i);
      if (ch == '(') {
        leftParenIndex = i;
        break;
      }

      if (!isSpace(ch)) {
        break;
      }
    }

    // For example, with "  (a=1) " the scans find '(' at 2 and ')' at 6, so valueStart becomes 3,
    // length becomes 6, and only a=1 is parsed. "(a=1) x" is left whole because the backward scan
    // stops at 'x'.
    if (leftParenIndex != -1) {
      for(int i = length - 1; i > leftParenIndex; --i) {
        char ch = this.source.charAt(i);
        if (ch == ')') {
          rightParenIndex = i;
          break;
        }

        if (!isSpace(ch)) {
          break;
        }
      }

      if (rightParenIndex != -1) {
        this.valueStart = leftParenIndex + 1;
        this.length = rightParenIndex;
      }
    }

  }

  public int getValueStart() {
    return this.valueStart;
  }

  public int getEnd() {
    return this.length;
  }

  /**
   * Consumes one key=value pair starting at start and returns how many characters it used,
   * including the ';' that ends the pair. For example, in "a=1;b=2", parse(0) reads a, =, 1, ; and
   * returns 4, giving key "a" and value "1". parse(4) then runs to the end, where
   * ValueState.finish closes the pair and 3 is returned.
   */
  public int parse(int start) throws PhoenixException {
    this.key = "";
    this.buffer.setLength(0);
    this.position = start;

    this.state = this.startState;
    do {
      // Position is not advanced here, but every finish either sets endState or throws, so the
      // loop cannot spin at the end of input.
      if (this.position == this.length) {
        this.state.finish();
      } else {
        char ch = this.source.charAt(this.position);
        this.state.accept(ch);
        ++this.position;
      }
    } while(this.state != this.endState);

    return this.position - start;
  }

  public String getKey() {
    return this.key;
  }

  /**
   * Quote doubling and '==' have already been resolved while collecting; the raw buffer is passed
   * through ConnectionProperties.unescape.
   */
  public String getValue() {
    return ConnectionProperties.unescape(this.buffer);
  }

  /**
   * Only the space character counts, so tabs and line breaks stay part of keys and values.
   */
  static boolean isSpace(char ch) {
    boolean result;
    switch(ch) {
    case ' ':
      result = true;
      break;
    default:
      result = false;
    }

    return result;
  }

  /**
   * Called with position on the '='. It walks back over trailing spaces, so "Name  =x" gives key
   * "name". The loop cannot drop below one character because keyStart always points at a
   * non-space. Keys are stored in lower case.
   */
  private final void storeKey() {
    int keyLength;
    for(keyLength = this.position - this.keyStart; isSpace(this.source.charAt(this.keyStart + keyLength - 1)); --keyLength) {
      ;
    }

    this.key = this.source.substring(this.keyStart, this.keyStart + keyLength).toLowerCase();
  }

  private final void appendChar(char ch) {
    this.buffer.append(ch);
  }

  /**
   * Only ValueState calls this, so spaces inside quoted or parenthesised values are never trimmed.
   */
  private final void trimBuffer() {
    while(this.buffer.length() > 0 && isSpace(this.buffer.charAt(this.buffer.length() - 1))) {
      this.buffer.setLength(this.buffer.length() - 1);
    }

  }

  /**
   * start is below end on each call, so every parse consumes at least one character and the loop
   * terminates. Pairs with an empty key (from trailing spaces or ';' after the last pair) or an
   * empty value ("a=;") are dropped. A repeated key keeps its last value. A malformed pair throws,
   * and no Properties are returned.
   */
  public static Properties parseProperties(String source, ErrorFactory errorFactory) throws PhoenixException {
    Properties result = new Properties();
    OptionStringParser parser = new OptionStringParser(source, errorFactory);

    int start = parser.getValueStart();
    int end = parser.getEnd();
    int consumed;
    for(; start < end; start += consumed) {
      consumed = parser.parse(start);
      String key = parser.getKey();
      if (key.length() != 0) {
        String value = parser.getValue();
        if (value.length() != 0) {
          result.setProperty(key, value);
        }
      }
    }

    return result;
  }

  /**
   * Writes key=value; for each name in the order propertyNames() yields, skipping null or empty
   * keys and values. Keys are written unchanged. A value that needs quoting is wrapped in double
   * quotes with each inner '"' doubled, so ' a"b' is written as '" a""b"', which the double-quote
   * states read back as ' a"b'.
   */
  public static String formatProperties(Properties properties) {
    StringBuilder buffer = new StringBuilder();
    Enumeration<?> e = properties.propertyNames();

    while(true) {
      String key;
      String value;
      do {
        if (!e.hasMoreElements()) {
          return buffer.toString();
        }

        key = (String)e.nextElement();
        value = properties.getProperty(key);
      } while(key == null || key.length() <= 0 || value == null || value.length() == 0);

      buffer.append(key);
      buffer.append("=");
      if (value != null && value.length() != 0) {
        if (needsQuoting(value)) {
          buffer.append('"');

          int len = value.length();
          for(int i = 0; i < len; ++i) {
            char ch = value.charAt(i);
            switch(ch) {
            case '"':
              buffer.append("\"\"");
              break;
            default:
              buffer.append(ch);
            }
          }

          buffer.append('"');
        } else {
          buffer.append(value);
        }
      }

      buffer.append(";");
    }
  }

  /**
   * True when the value begins or ends with a space, or holds a double quote, single quote, ';' or
   * '='; each of these is read specially somewhere in an unquoted value.
   */
  private static boolean needsQuoting(String value) {
    // Assumes a non-empty value; formatProperties filters out empty values before calling.
    boolean result = isSpace(value.charAt(0)) || isSpace(value.charAt(value.length() - 1));

    for(int i = 0; i < value.length(); ++i) {
      char ch = value.charAt(i);
      switch(ch) {
      case '"':
      case '\'':
      case ';':
      case '=':
        result = true;
      }

      if (result) {
        break;
      }
    }

    return result;
  }

  /**
   * parse leaves its loop as soon as this state is set, so parse never calls its accept.
   */
  class EndState extends State {
    EndState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
    }
  }

  /**
   * Entered on a space after a closing quote or ')'. Only more spaces or the ';' ending the pair
   * may follow, so a="x" y fails at y. Reaching the end of input here ends the pair normally.
   */
  class TrailingSpaceState extends State {
    TrailingSpaceState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == ';') {
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else if (isSpace(ch)) {
        OptionStringParser.this.state = OptionStringParser.this.trailingSpaceState;
      } else {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
      }
    }
  }

  /**
   * Entered right after the ')' of a strict parenthesised value, with the same rules as
   * TrailingSpaceState.
   */
  class AfterValueState extends State {
    AfterValueState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == ';') {
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else if (isSpace(ch)) {
        OptionStringParser.this.state = OptionStringParser.this.trailingSpaceState;
      } else {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
      }
    }
  }

  /**
   * Copies everything up to the first ')' without nesting. In strict mode, a=(x(y)z) stops at the
   * first ')' and then fails on z.
   */
  class ParenArgumentState extends State {
    ParenArgumentState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == ')') {
        OptionStringParser.this.state = OptionStringParser.this.afterParenState;
      } else {
        OptionStringParser.this.appendChar(ch);
      }

    }

    @Override
    final void finish() throws PhoenixException {
      // A '(' with no ')' before the end of input is an error.
      throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
    }
  }

  /**
   * Runs after each closing double quote. A second '"' stores one literal quote and resumes
   * collecting, so "a""b" yields a"b. A ';' or a space ends the quoted text, and anything else is
   * an error.
   */
  class OpeningDoubleQuoteState extends State {
    OpeningDoubleQuoteState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '"') {
        OptionStringParser.this.appendChar(ch);
        OptionStringParser.this.state = OptionStringParser.this.openingDoubleQuoteState;
      } else if (ch == ';') {
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else if (isSpace(ch)) {
        OptionStringParser.this.state = OptionStringParser.this.trailingSpaceState;
      } else {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
      }

    }
  }

  class DoubleQuotedState extends State {
    DoubleQuotedState() {
      super();
    }

    /**
     * An unterminated double quote at the end of input is an error.
     */
    @Override
    final void finish() throws PhoenixException {
      throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      // The quote is not stored yet, because the next character decides whether it closed the
      // value or was the first of a doubled pair.
      if (ch == '"') {
        OptionStringParser.this.state = OptionStringParser.this.doubleQuotedState;
      } else {
        OptionStringParser.this.appendChar(ch);
      }

    }
  }

  /**
   * Entered on a '=' inside an unquoted value. '==' stands for one literal '=', so a=x==y gives
   * x=y. A single '=' followed by anything else, or by the end of input, is an error reported at
   * that first '='.
   */
  class EqualsState extends State {
    EqualsState() {
      super();
    }

    @Override
    final void finish() throws PhoenixException {
      throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position - 1);
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '=') {
        OptionStringParser.this.appendChar(ch);
        OptionStringParser.this.state = OptionStringParser.this.valueState;
      } else {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position - 1);
      }
    }
  }

  /**
   * Runs after the key's '='. It skips leading spaces and picks the value form from the first
   * character: single quote, double quote, '(' in strict mode, or plain text. A ';' or the end of
   * input here gives an empty value, and an immediate second '=' is an error.
   */
  class PreValueState extends State {
    PreValueState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (isSpace(ch)) {
        ;
      } else if (ch == '\'') {
        OptionStringParser.this.state = OptionStringParser.this.openingSingleQuoteState;
      } else if (ch == '"') {
        OptionStringParser.this.state = OptionStringParser.this.openingDoubleQuoteState;
      } else if (ch == '=') {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
      } else if (ch == ';') {
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else {
        if (OptionStringParser.this.strict && ch == '(') {
          OptionStringParser.this.state = OptionStringParser.this.parenState;
          return;
        }

        OptionStringParser.this.appendChar(ch);
        OptionStringParser.this.state = OptionStringParser.this.valueState;
      }

    }
  }

  /**
   * Every character up to '=' belongs to the key, ';' and spaces included. Input that ends before
   * any '=' is an error, so a=1;b fails on the second pair.
   */
  class KeyState extends State {
    KeyState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '=') {
        OptionStringParser.this.storeKey();
        OptionStringParser.this.state = OptionStringParser.this.preValueState;
      }
    }

    @Override
    final void finish() throws PhoenixException {
      throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
    }
  }

  /**
   * Skips spaces and stray ';' before a key, so ;;a=1 still reads a=1. A pair may not begin with
   * '='. Ending in this state leaves the key empty.
   */
  class StartState extends State {
    StartState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch != ';' && !isSpace(ch)) {
        if (ch == '=') {
          throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
        } else {
          OptionStringParser.this.keyStart = OptionStringParser.this.position;
          OptionStringParser.this.state = OptionStringParser.this.keyState;
        }
      }
    }
  }

  /**
   * Unquoted text ends at ';' or at the end of input, with trailing spaces trimmed. '=' must be
   * doubled, and quote characters after the first character are kept as ordinary text.
   */
  class ValueState extends State {
    ValueState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '=') {
        OptionStringParser.this.state = OptionStringParser.this.equalsState;
      } else if (ch == ';') {
        OptionStringParser.this.trimBuffer();
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else {
        OptionStringParser.this.appendChar(ch);
      }

    }

    @Override
    final void finish() throws PhoenixException {
      OptionStringParser.this.trimBuffer();
      OptionStringParser.this.state = OptionStringParser.this.endState;
    }
  }

  /**
   * Mirrors OpeningDoubleQuoteState for single quotes, so '' inside a single-quoted value is one
   * literal quote.
   */
  class OpeningSingleQuoteState extends State {
    OpeningSingleQuoteState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '\'') {
        OptionStringParser.this.appendChar(ch);
        OptionStringParser.this.state = OptionStringParser.this.openingSingleQuoteState;
      } else if (ch == ';') {
        OptionStringParser.this.state = OptionStringParser.this.endState;
      } else if (isSpace(ch)) {
        OptionStringParser.this.state = OptionStringParser.this.trailingSpaceState;
      } else {
        throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
      }

    }
  }

  class SingleQuotedState extends State {
    SingleQuotedState() {
      super();
    }

    @Override
    final void accept(char ch) throws PhoenixException {
      if (ch == '\'') {
        OptionStringParser.this.state = OptionStringParser.this.singleQuotedState;
      } else {
        OptionStringParser.this.appendChar(ch);
      }

    }

    /**
     * An unterminated single quote at the end of input is an error.
     */
    @Override
    final void finish() throws PhoenixException {
      throw OptionStringParser.this.errorFactory.parseError(OptionStringParser.this.position);
    }
  }

  /**
   * The default finish treats the end of input as the end of the pair; states where ending is
   * invalid override it to throw.
   */
  abstract class State {
    abstract void accept(char ch) throws PhoenixException;

    void finish() throws PhoenixException {
      OptionStringParser.this.state = OptionStringParser.this.endState;
    }
  }
}
