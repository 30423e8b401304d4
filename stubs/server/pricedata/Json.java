/*
 * Stand-in for the price-data API server (test support, not part of the app).
 * A tiny JSON reader and writer: objects become LinkedHashMap, arrays ArrayList,
 * numbers Double, and back.
 */
package pricedata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.space();
		if (p.i != p.s.length())
			throw p.error("trailing text");
		return v;
	}

	private Object value() {
		space();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			space();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				space();
				String k = string();
				space();
				expect(':');
				m.put(k, value());
				space();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect('}');
					return m;
				}
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			space();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				space();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect(']');
					return l;
				}
			}
		}
		if (c == '"')
			return string();
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		if (start == i)
			throw error("unexpected character");
		return Double.valueOf(s.substring(start, i));
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			c = s.charAt(i++);
			switch (c) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u':
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			default: b.append(c);
			}
		}
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private void expect(char c) {
		if (i >= s.length() || s.charAt(i) != c)
			throw error("expected " + c);
		i++;
	}

	private RuntimeException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first)
					b.append(',');
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				b.append((long) d);
			else
				b.append(d);
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}
}
