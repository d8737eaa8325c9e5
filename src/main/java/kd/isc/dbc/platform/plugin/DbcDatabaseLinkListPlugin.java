/*
 * Handles two actions in the database link list. After an "add_new" operation it opens the link
 * type chooser form. A hyperlink click on a row loads that row's dbc_database_link record and
 * reads its database_type. It then opens the edit form for that type, keyed by the record's
 * primary key.
 */
package kd.isc.dbc.platform.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.formplugin.util.FormOpener;

public class DbcDatabaseLinkListPlugin extends AbstractListPlugin {

	/**
	 * The type constants are matched with case-sensitive equals, so a stored database_type must
	 * match exactly, e.g. "PostgreSQL" matches but "postgresql" does not.
	 */
	private static final String MYSQL = "mysql";
	private static final String ORACLE = "oracle";
	private static final String SQLSERVER = "sqlserver";
	private static final String POSTGRESQL = "PostgreSQL";
	private static final String DB_PROXY = "db_proxy";
	private static final String DM = "DM";
	private static final String CURRENTDB = "CurrentDB";
	private static final String POSTGRESQL_NEW = "PostgreSQL_New";
	private static final String USERDEFINEDBDRIVER = "UserDefineDbDriver";

	/**
	 * Edit form keys, each paired with one type constant in billListHyperLinkClick;
	 * ISC_DBC_LINK_CHOSE is the form opened for a new link instead.
	 */
	private static final String LINK_MYSQL = "isc_database_link_mysql";
	private static final String LINK_ORACLE = "isc_database_link_oracle";
	private static final String LINK_MSSQL = "isc_database_link_mssql";
	private static final String LINK_PGSQL = "isc_database_link_pgsql";
	private static final String LINK_DBPROXY = "isc_database_link_dbproxy";
	private static final String LINK_DM = "isc_database_link_dm";
	private static final String LINK_CURRENTDB = "isc_database_link_curdb";
	private static final String ISC_DBC_LINK_CHOSE = "isc_dbc_link_chose";
	private static final String LINK_PGSQL_NEW = "isc_database_link_pgnew";
	private static final String LINK_UDFDB = "isc_database_link_udf";

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operationKey = args.getOperateKey();
		// Only "add_new" adds behaviour here; every other operation key gets just the superclass
		// handling.
		if ("add_new".equals(operationKey)) {
			FormOpener.showForm(this, ISC_DBC_LINK_CHOSE, null);
		}
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// Cancelling the click stops the list's default handling, so only the type-specific form
		// chosen below opens.
		args.setCancel(true);
		Object selectedId = ((BillList) args.getHyperLinkClickEvent().getSource()).getCurrentSelectedRowInfo().getPrimaryKeyValue();
		DynamicObject dbLink = BusinessDataServiceHelper.loadSingle(selectedId, "dbc_database_link");
		// The constant is the receiver of equals, so a null database_type gives false rather than
		// an exception. A type matching none of the nine constants leaves the click cancelled and
		// opens no form.
		if (MYSQL.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_MYSQL, selectedId);
		} else if (POSTGRESQL.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_PGSQL, selectedId);
		} else if (SQLSERVER.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_MSSQL, selectedId);
		} else if (ORACLE.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_ORACLE, selectedId);
		} else if (DB_PROXY.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_DBPROXY, selectedId);
		} else if (DM.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_DM, selectedId);
		} else if (CURRENTDB.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_CURRENTDB, selectedId);
		} else if (POSTGRESQL_NEW.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_PGSQL_NEW, selectedId);
		} else if (USERDEFINEDBDRIVER.equals(dbLink.get("database_type"))) {
			FormOpener.showEdit(this, LINK_UDFDB, selectedId);
		}
	}
}
