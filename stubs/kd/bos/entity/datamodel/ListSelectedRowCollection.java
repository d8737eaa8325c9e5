// Stand-in for the host.
package kd.bos.entity.datamodel;

import java.util.*;

public class ListSelectedRowCollection extends ArrayList<Object> {
	public Object[] getPrimaryKeyValues() {
		return toArray();
	}
}
