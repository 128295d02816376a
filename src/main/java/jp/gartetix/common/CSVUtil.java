/*
 * Converts values to and from one line of comma-separated quoted fields. encode wraps each value
 * in quotes, doubles inner quotes and turns any line break into the two characters quote-n, so the
 * result holds no line break. decode walks the line character by character and tracks whether it
 * is inside quotes, so that commas there stay in the field, and it undoes both escapes.
 */
package jp.gartetix.common;

import java.util.ArrayList;
import java.util.List;

public class CSVUtil {

	public static <F> String encode(F... v) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : v) {
			sb.append('"').append(obj == null ? "" :
					obj.toString().replaceAll("\"", "\"\"")
					.replaceAll("\r\n|[\\n\\r\\u0085\\u2028\\u2029]", "\"n"))
					.append('"').append(',');
		}
		if (sb.length() < 1)
			return sb.toString();
		// Drops the trailing comma; for example encode("a", null) builds "a","", and returns
		// "a","".
		return sb.substring(0, sb.length() - 1);
	}

	public static String encode(List<? extends Object> v) {
		return encode(v.toArray());
	}

	public static List<String> decode(String str) {
		ArrayList<String> list = new ArrayList<String>();
		if (str == null)
			return list;
		StringBuilder buffer = new StringBuilder();
		boolean inLiteral = false;
		char c;
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (c == ',' && !inLiteral) {
				list.add(buffer.toString());
				buffer = new StringBuilder();
				continue;
			}
			if (c == '"') {
				if (!inLiteral) {
					inLiteral = true;
				} else if (i != str.length() - 1 && str.charAt(i + 1) == 'n') {
					buffer.append('\n');
					i++;
				} else if (i != str.length() - 1 && str.charAt(i + 1) == '"') {
					buffer.append('"');
					i++;
				} else {
					inLiteral = false;
				}
				continue;
			}
			buffer.append(c);
		}
		// The last field is added even when it is empty, so "a","" decodes to two elements; only an
		// empty input gives an empty list.
		if (str.length() > 0)
			list.add(buffer.toString());
		return list;
	}
}
