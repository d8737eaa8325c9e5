// Stand-in for the host: keeps records in memory.
package kd.bos.servicehelper.operation;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;

import kd.bos.dataentity.entity.*;

public class SaveServiceHelper {
	public static final Map<Object, DynamicObject> RECORDS = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong();

	public static void save(DynamicObject[] records) {
		for (DynamicObject record : records) {
			record.set("id", record.getPkValue() == null ? IDS.incrementAndGet() : record.getPkValue());
			RECORDS.put(record.getPkValue(), record);
		}
	}
}
