/*
 * Creates a RUNNING dbc_table_diff record for a plan, numbered like the copy logs, or null while
 * one is running.
 */
package kd.isc.dbc.platform.core;

import kd.bos.dataentity.entity.DynamicObject;

public class TableDiffTaskUtil {

	public static DynamicObject create(DynamicObject tableCopy) {
		return TableCopyTaskUtil.create(tableCopy, "dbc_table_diff");
	}
}
