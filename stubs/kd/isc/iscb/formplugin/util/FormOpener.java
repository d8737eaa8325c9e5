// Stand-in for the integration base.
package kd.isc.iscb.formplugin.util;

import kd.bos.form.*;
import kd.bos.form.events.*;
import kd.bos.form.plugin.*;
import kd.bos.orm.query.*;

public class FormOpener {
	public static void showForm(AbstractFormPlugin plugin, String formId, Object pk) {
		plugin.getView().shown.add("form " + formId + " " + pk);
	}

	public static void showEdit(AbstractFormPlugin plugin, String formId, Object pk) {
		plugin.getView().shown.add("edit " + formId + " " + pk);
	}

	public static void showTabView(AbstractFormPlugin plugin, String formId, Object pk) {
		plugin.getView().shown.add("tab " + formId + " " + pk);
	}

	public static void showTabViewIfNotExist(AbstractFormPlugin plugin, String formId, Object pk) {
		showTabView(plugin, formId, pk);
	}

	public static void showList(AbstractFormPlugin plugin, String formId, String field, AfterDoOperationEventArgs args) {
		showList(plugin, formId, new QFilter(field, "=", getSelectedId(plugin, args)));
	}

	public static void showList(AbstractFormPlugin plugin, String formId, QFilter filter) {
		plugin.getView().shown.add("list " + formId + " " + filter);
	}

	public static void showErrorMessage(FormView view, Exception e) {
		view.shown.add("error " + e.getMessage());
	}

	public static Object getSelectedId(AbstractFormPlugin plugin, AfterDoOperationEventArgs args) {
		return args.getSuccessPkIds().stream().findFirst().orElse(null);
	}
}
