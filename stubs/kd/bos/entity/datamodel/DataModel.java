// Stand-in for the host.
package kd.bos.entity.datamodel;

import java.util.*;

public class DataModel extends HashMap<String, Object> {
	public Object getValue(String field) {
		return get(field);
	}
}
