package com.ellefen.phoenix6_00_0307.api.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LogBuilder manages a buffer of strings to be logged into a Java Util Logger.
 *
 * Fields are written as [name=value] pairs and may be grouped as header{...}.
 */
public class LogBuilder {

    /**
     * Logger associated with this logger.
     */
    public final Logger logger;

    /**
     * Buffer for logged strings.
     */
    private final StringBuilder buffer;

    /**
     * Global logger that is available even if no logger context is defined.
     */
    public static Logger defaultLogger = Logger.getLogger("datadirect.cloud.common");

    /**
     * Constructor
     *
     * Creates a new LogBuilder for the specified logger.
     *
     * @param logger
     *          (cannot be null)
     *
     */
    public LogBuilder(Logger logger) {
        // Initial capacity only; the buffer grows as text is added.
        this.buffer = new StringBuilder(256);
        // Not checked here; a null logger makes every log call and level check throw
        // NullPointerException.
        this.logger = logger;
    }

    /**
     * Removes anything stored so far.
     *
     * @return This LogBuilder object
     */
    public LogBuilder clear() {
        buffer.setLength(0);
        return this;
    }

    /**
     * Sets the text of the logger to a single string, removing anything
     * stored so far.
     *
     * @param text
     *          A string to be logged (which may be formatted)
     *
     * @return This LogBuilder object
     */
    public LogBuilder setText(String text) {
        // A null text is appended as the four characters "null".
        buffer.setLength(0);
        buffer.append(text);
        return this;
    }

    /**
     * Replaces the text of the logger with the success flag and the
     * milliseconds elapsed since the start time.
     *
     * @param success
     *          true if the operation succeeded
     *
     * @param start
     *          start time in milliseconds
     *
     * @return This LogBuilder object
     */
    public LogBuilder addResult(boolean success, long start) {
        buffer.setLength(0);
        long ms = System.currentTimeMillis() - start;
        // Clearing first means the text is only the result pair, e.g. "[success=true][ms=250]" for
        // a start 250 ms ago.
        this.addBooleanField("success", success).addLongField("ms", ms);
        return this;
    }

    /**
     * Add a name and value pair to the logger.
     *
     * @param name
     *          name of the field
     *
     * @param value
     *          value of the field
     *
     * @return This LogBuilder object
     */
    public LogBuilder addField(String name, Object value) {
        buffer.append('[');
        buffer.append(name);
        buffer.append('=');
        // StringBuilder renders a null value as "null", giving "[name=null]".
        buffer.append(value);
        buffer.append(']');
        return this;
    }

    /**
     * Add an indexed name and value pair to the logger.
     *
     * @param index
     *          index of the field
     *
     * @param value
     *          value of the field
     *
     * @return This LogBuilder object
     */
    public LogBuilder addIndexedField(int index, String value) {
        buffer.append('[');
        buffer.append(index);
        buffer.append('=');
        buffer.append(value);
        buffer.append(']');
        return this;
    }

    /**
     * Add a long name and value pair to the logger.
     *
     * @param name
     *          name of the field
     *
     * @param value
     *          value of the field
     *
     * @return This LogBuilder object
     */
    public LogBuilder addLongField(String name, long value) {
        buffer.append('[');
        buffer.append(name);
        buffer.append('=');
        buffer.append(value);
        buffer.append(']');
        return this;
    }

    /**
     * Add a boolean name and value pair to the logger.
     *
     * @param name
     *          name of the field
     *
     * @param value
     *          value of the field
     *
     * @return This LogBuilder object
     */
    public LogBuilder addBooleanField(String name, boolean value) {
        buffer.append('[');
        buffer.append(name);
        buffer.append('=');
        buffer.append(value);
        buffer.append(']');
        return this;
    }

    /**
     * Append a value to the logger.
     *
     * This method is used to append a header or similar information to the
     * logger. No marker is added.
     *
     * @param value
     *          Value to be inserted
     *
     * @return This LogBuilder object
     */
    public LogBuilder append(Object value) {
        // Same effect as appendText but takes any object, written through String.valueOf, so null
        // becomes "null".
        buffer.append(value);
        return this;
    }

    /**
     * Add an array name and value pair to the logger.
     *
     * @param name
     *          name of the field
     *
     * @param values
     *          values of the field
     *
     * @return This LogBuilder object
     */
    public LogBuilder addArray(String name, String[] values) {
        buffer.append('[');
        buffer.append(name);
        buffer.append('=');
        // Output forms: a null array gives "[tags=null]", an empty one "[tags=]", and {"a","b"}
        // gives "[tags=a,b]". Null elements appear as "null".
        if (values == null)
            buffer.append("null]");
        else if (values.length == 0)
            buffer.append(']');
        else {
            for (String value: values)
                buffer.append(value).append(',');
            // Overwrites the comma after the last element with the closing bracket; the array is
            // not empty here, so that comma exists.
            buffer.setCharAt(buffer.length()-1, ']');
        }

        return this;
    }

    /**
     * Starts a new group of logged fields.
     *
     * @param header
     *          Header describing the group
     *
     * @return This LogBuilder object
     */
    public LogBuilder openGroup(String header) {
        // Group balance is not checked; each openGroup needs a matching closeGroup, e.g.
        // "hdr{[a=1]}".
        buffer.append(header);
        buffer.append('{');
        return this;
    }

    /**
     * Closes a  group of fields in the logger.
     *
     * @return This LogBuilder object
     */
    public LogBuilder closeGroup() {
        buffer.append('}');
        return this;
    }

    /**
     * Appends a text string to the logger.
     *
     * @param text
     *          text to be appended
     *
     * @return This LogBuilder object
     */
    public LogBuilder appendText(String text) {
        buffer.append(text);
        return this;
    }

    /**
     * Returns the text stored in this logger.
     *
     * @return The text stored in this logger.
     */
    @Override
    public String toString() {
        return buffer.toString();
    }

    /**
     * Check if the underlying logger will log a message at the specified level.
     *
     * @param level
     *          Level of the message to be logged
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isLoggable(Level level) { return logger.isLoggable(level); }

    /**
     * Convenience predicate for SEVERE.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isSevere() { return logger.isLoggable(Level.SEVERE); }

    /**
     * Convenience predicate for WARNING.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isWarning() { return logger.isLoggable(Level.WARNING); }

    /**
     * Convenience predicate for INFO.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isInfo() { return logger.isLoggable(Level.INFO); }

    /**
     * Convenience predicate for CONFIG
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isConfig() { return logger.isLoggable(Level.CONFIG); }

    /**
     * Convenience predicate for FINE.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isFine() { return logger.isLoggable(Level.FINE); }

    /**
     * Convenience predicate for FINER.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isFiner() { return logger.isLoggable(Level.FINER); }

    /**
     * Convenience predicate for FINEST.
     *
     * @return true if the message will be logged; false otherwise
     */
    public boolean isFinest() { return logger.isLoggable(Level.FINEST); }

    /**
     * Log the string stored in the logger.
     *
     * @param level
     *          Level of the message to be logged
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void log(Level level, String method) {
        // The logger name is passed as the source class, not the caller's class.
        logger.logp(level, logger.getName(), method, buffer.toString());
        // The buffer is cleared even when the level is disabled, so that text is dropped; check
        // isLoggable first to avoid building it.
        buffer.setLength(0);
    }

    /**
     * Log the string stored in the logger.
     *
     * @param level
     *          Level of the message to be logged
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logThrown(Level level, String method, Throwable t) {
        // Same rule as log: the throwable is attached and the buffer is cleared afterwards, logged
        // or not.
        logger.logp(level, logger.getName(), method, buffer.toString(), t);
        buffer.setLength(0);
    }

    /**
     * CONFIG counterpart of logFine; clears the buffer.
     */
    public void logConfig(String method) {
        log(Level.CONFIG, method);
    }

    /**
     * The throwable comes first here, as in the other Thrown helpers, unlike logThrown.
     */
    public void logConfigThrown(Throwable t, String method) {
        logThrown(Level.CONFIG, method, t);
    }

    /**
     * Log the string stored in the logger at FINE level.
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logFine(String method) {
        log(Level.FINE, method);
    }

    /**
     * Log the string stored in the logger at FINE level.
     *
     * @param t
     *          Throwable generated
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logFineThrown(Throwable t, String method) {
        logThrown(Level.FINE, method, t);
    }

    /**
     * Log the string stored in the logger at FINER level.
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logFiner(String method) {
        log(Level.FINER, method);
    }

    /**
     * Log the string stored in the logger at FINER level.
     *
     * @param t
     *          Throwable generated
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logFinerThrown(Throwable t, String method) {
        logThrown(Level.FINER, method, t);
    }

    /**
     * Log the string stored in the logger at FINEST level.
     *
     * @param method
     *          Name of the method that generated the message
     */
    public void logFinest(String method) {
        log(Level.FINEST, method);
    }

    /**
     * Log the string stored in the logger without clearing it.
     * @param level
     *          Level of the message to be logged
     */
    @Deprecated
    public void logRaw(Level level) {
        // Leaves the buffer intact, so a later log call repeats this text; the method name is
        // always "UNKNOWN".
        logger.logp(level, logger.getName(), "UNKNOWN", buffer.toString());
    }

    /**
     * Log the message at the specified level.
     *
     * @param level
     *          Level of the message to be logged
     *
     * @param method
     *          The method generating the message
     * @param msg
     *          The message to log
     */
    public void logMessage(Level level, String method, String msg) {
        // Bypasses the buffer and leaves whatever it holds in place.
        logger.logp(level, logger.getName(), method, msg);
    }

    /**
     * Log the message at FINER level.
     *
     * @param method
     *          The method generating the message
     * @param msg
     *          The message to log
     */
    public void logFinerMessage(String method, String msg) {
        logger.logp(Level.FINER, logger.getName(), method, msg);
    }
}
