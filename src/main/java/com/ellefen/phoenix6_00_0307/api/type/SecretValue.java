package com.ellefen.phoenix6_00_0307.api.type;

/**
 * Read-only character view of a secret, so the secret can be rendered without a String copy of
 * it. The array is shared, not copied.
 */
public class SecretValue implements CharSequence
{
	private final char[] chars;
	private final int start;
	private final int end;

	public SecretValue(char[] chars)
	{
		this(chars, 0, chars.length);
	}

	private SecretValue(char[] chars, int start, int end)
	{
		this.chars = chars;
		this.start = start;
		this.end = end;
	}

	@Override
	public int length()
	{
		return end - start;
	}

	@Override
	public char charAt(int index)
	{
		if (index < 0 || index >= end - start)
			throw new IndexOutOfBoundsException(Integer.toString(index));
		return chars[start + index];
	}

	@Override
	public CharSequence subSequence(int from, int to)
	{
		if (from < 0 || to > end - start || from > to)
			throw new IndexOutOfBoundsException(from + ".." + to);
		return new SecretValue(chars, start + from, start + to);
	}

	@Override
	public String toString()
	{
		return new String(chars, start, end - start);
	}
}
