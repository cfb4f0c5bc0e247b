package com.ellefen.phoenix6_00_0307.api.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Growable byte buffer that can also be read as a string.
 * 
 */
public class ByteBuilder implements CharSequence {

	private byte[] buf;

	private int size = 0;

	// whenever the contents change, this is reset to null to clear the cache
	private String cached = null;

	public ByteBuilder() {
		this.buf = new byte[16];
	}

	public ByteBuilder(int initialCapacity) {
		this.buf = new byte[initialCapacity];
	}

	/**
	 * Override for equality so you don't have to juggle ByteBuilder vs String
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		// Compares the UTF-8 decoded text, so a ByteBuilder equals any CharSequence whose
		// toString() has the same content.
		if (null != object && object instanceof CharSequence) {
			return toString().equals(object.toString());
		} else {
			return false;
		}
	}

	public ByteBuilder append(byte b) {
		this.cached = null;
		// Capacity doubles when full: 16, 32, 64 and so on.
		if (this.size >= this.buf.length) {
			// exceeded available resources, grow the buffer
			byte[] temp = this.buf;
			this.buf = new byte[Math.max(temp.length << 1, 1)];
			System.arraycopy(temp, 0, this.buf, 0, this.size);
		}
		this.buf[this.size++] = b;
		return this;
	}

	/**
	 * Allow InputStream.read() results where we use -1 to signal EOF.
	 */
	public ByteBuilder append(int b) throws IOException {
		// -1 lies inside the byte range, so it has to be tested before the range check.
		if (b == -1) {
			throw new IOException("Attempting to append EOF");
		} else if ((b >= Byte.MIN_VALUE) && (b <= 0xFF)) {
			this.append((byte) b);
			return this;
		} else {
			throw new IOException("Attempting to append a value too large for byte");
		}
	}

	@Override
	protected ByteBuilder clone() throws CloneNotSupportedException {
		// The copy's capacity is the current size, not the current capacity.
		ByteBuilder newBuf = new ByteBuilder(this.size);
		System.arraycopy(buf, 0, newBuf.buf, 0, this.size);
		if (cached != null) {
			newBuf.cached = this.cached;
		}
		return newBuf;
	}

	@Override
	public String toString() {
		if (cached == null) {
			// Decoded lazily and reused until the next append clears it.
			cached = new String(buf, 0, size, DataUtils.utf8Charset);
		}
		return cached;
	}

	public ByteArrayInputStream toInputStream() {
		return new ByteArrayInputStream(buf, 0, size);
	}

	public byte[] toByteArray() {
		// trims the buffer and exposes it directly
		trimToSize();
		// The caller gets the internal array. After reset(), further appends write into that same
		// array.
		return buf;
	}

	public void trimToSize() {
		if (this.buf.length > this.size) {
			byte[] temp = this.buf;
			this.buf = new byte[this.size];
			System.arraycopy(temp, 0, this.buf, 0, this.size);
		}
	}

	@Override
	public int length() {
		// Counts decoded chars, not bytes. A two-byte UTF-8 character adds 2 to size but 1 to
		// length().
		return toString().length();
	}

	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}

	/**
	 * Report if buffer is empty.
	 * 
	 * @return True if buffer size == 0.
	 */
	public boolean isEmpty() {
		return this.size == 0;
	}



	/**
	 * Reset the buffer to empty, keeping its capacity.
	 */
	public void reset() {
		this.size = 0;
		// An empty buffer decodes to "", so the cache can be set without decoding.
		this.cached = "";
	}

}
