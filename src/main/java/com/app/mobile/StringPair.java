/*
 * Pair of strings with value equality: two pairs are equal when both parts match, nulls included,
 * and hashCode combines the same two parts, so pairs work as map keys.
 */
package com.app.mobile;

import java.util.Objects;

public final class StringPair
{
	public final String first;
	public final String second;
	public StringPair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o){
		if (o instanceof StringPair) {
			StringPair a = (StringPair)o;
			return Objects.equals(first, a.first) && Objects.equals(second, a.second);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
