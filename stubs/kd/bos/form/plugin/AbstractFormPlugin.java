// Stand-in for the host.
package kd.bos.form.plugin;

import kd.bos.entity.datamodel.*;
import kd.bos.form.*;
import kd.bos.form.events.*;
import lombok.*;

@Getter
public class AbstractFormPlugin {
	private final FormView view = new FormView();
	private final DataModel model = new DataModel();

	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
	}

	public void afterDoOperation(AfterDoOperationEventArgs args) {
	}

	public void confirmCallBack(MessageBoxClosedEvent event) {
	}
}
