// Stand-in for the host.
package kd.bos.dataentity.entity;

import java.util.*;

import kd.isc.iscb.util.dt.*;
import lombok.*;

@RequiredArgsConstructor
@ToString
public class DynamicObject {
	public final String entityName;
	private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

	public Object get(String field) {
		return values.get(field);
	}

	public String getString(String field) {
		return D.s(values.get(field));
	}

	public void set(String field, Object value) {
		values.put(field, value);
	}

	public Object getPkValue() {
		return values.get("id");
	}
}
