// Stand-in for the host.
package kd.bos.servicehelper;

import kd.bos.orm.query.*;

public class QueryServiceHelper {
	public static boolean exists(String entity, QFilter[] filters) {
		return BusinessDataServiceHelper.load(entity, "id", filters).length > 0;
	}
}
