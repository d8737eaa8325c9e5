// Stand-in for the host.
package kd.bos.form.events;

import kd.bos.form.*;
import lombok.*;

@Getter
@AllArgsConstructor
public class MessageBoxClosedEvent {
	private final String callBackId;
	private final MessageBoxResult result;
}
