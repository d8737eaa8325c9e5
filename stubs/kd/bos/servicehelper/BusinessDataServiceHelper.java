// Stand-in for the host.
package kd.bos.servicehelper;

import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.*;
import kd.bos.orm.query.*;
import kd.bos.servicehelper.operation.*;

public class BusinessDataServiceHelper {
	public static DynamicObject newDynamicObject(String entity) {
		return new DynamicObject(entity);
	}

	public static DynamicObject loadSingle(Object pk, String entity, String... fields) {
		DynamicObject[] records = load(entity, "id", new QFilter[] {new QFilter("id", "=", pk)});
		return records.length > 0 ? records[0] : null;
	}

	public static DynamicObject[] load(Object[] pks, MainEntityType type) {
		return Arrays.stream(pks).map(pk -> loadSingle(pk, type.name)).toArray(DynamicObject[]::new);
	}

	public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
		// Returns the stored objects, so edits apply unsaved; the host reads its database.
		return SaveServiceHelper.RECORDS.values().stream().filter(r -> r.entityName.equals(entity) && Arrays.stream(filters).allMatch(f -> f.test(r)))
				.toArray(DynamicObject[]::new);
	}
}
