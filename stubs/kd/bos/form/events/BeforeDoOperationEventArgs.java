// Stand-in for the host.
package kd.bos.form.events;

import kd.bos.entity.datamodel.*;
import lombok.*;

@Getter
@RequiredArgsConstructor
public class BeforeDoOperationEventArgs {
	private final Object source;
	private final ListSelectedRowCollection listSelectedData;
	@Setter
	private boolean cancel;
}
