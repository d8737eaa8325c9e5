/*
 * Compares the source table's columns with the target's, ignoring case, and treats a target that
 * cannot be queried as missing. Without sync it stores the missing columns, one per line, and
 * marks the record COMPARED. With sync it runs one CREATE TABLE for a missing target, or otherwise
 * one ALTER TABLE for each missing column, and marks it SYNCED. It checks for cancellation between
 * steps.
 */
package kd.isc.dbc.platform.core;

import java.sql.*;
import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;

// Lists each source column that the target table lacks, as "name TYPE"; the sync creates or adds them.
public class TableDiffJob extends TableCopyJob {

	public TableDiffJob(long id, String title) {
		super(id, title, "dbc_table_diff");
	}

	boolean sync() {
		return false;
	}

	@Override
	void run(DynamicObject tableDiff, DynamicObject tableCopy, Connection src, Connection tar) throws SQLException {
		checkCancel();
		String table = tableCopy.getString("tar_table");
		// Ignoring case lets a target column "id" match the source's ID.
		Set<String> tarColumns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		try {
			tarColumns.addAll(columns(tar, table).keySet());
		} catch (SQLException e) {
			// A missing target table has no columns.
		}
		// An empty set cannot tell a missing table from a table that the query failed to read.
		boolean tableMissing = tarColumns.isEmpty();
		checkCancel();
		List<String> missing = new ArrayList<>();
		columns(src, tableCopy.getString("src_table")).forEach((name, type) -> {
			if (!tarColumns.contains(name)) {
				missing.add(name + " " + type);
			}
		});
		if (!sync()) {
			tableDiff.set("message", String.join("\n", missing));
			tableDiff.set("state", "COMPARED");
			return;
		}
		try (Statement statement = tar.createStatement()) {
			// A missing table gets a single CREATE TABLE t4 (ID INTEGER, AMOUNT DECIMAL(10, 2),
			// …). With no missing columns on an existing table, nothing runs and the record is
			// still SYNCED.
			for (String column : tableMissing ? Collections.singletonList(String.join(", ", missing)) : missing) {
				// The connection is in its default auto-commit mode, so statements that already
				// ran stay in place after a cancel.
				checkCancel();
				statement.execute(tableMissing ? "CREATE TABLE " + table + " (" + column + ")" : "ALTER TABLE " + table + " ADD " + column);
			}
		}
		tableDiff.set("state", "SYNCED");
	}
}
