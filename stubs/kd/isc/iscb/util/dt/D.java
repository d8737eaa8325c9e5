// Stand-in for the integration base.
package kd.isc.iscb.util.dt;

public class D {
	public static long l(Object value) {
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
	}

	public static String s(Object value) {
		return value == null ? null : value.toString();
	}
}
