// Stand-in for the host.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.*;
import lombok.*;

@AllArgsConstructor
public class QFilter {
	private final String field;
	private final String compare;
	private final Object value;

	public boolean test(DynamicObject record) {
		// Ignores compare, so only "=" acts as the host's does.
		return String.valueOf(value).equals(String.valueOf(record.get(field)));
	}

	@Override
	public String toString() {
		return field + " " + compare + " " + value;
	}
}
