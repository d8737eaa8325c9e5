// Stand-in for the host; also the operation result.
package kd.bos.form.events;

import java.util.*;

import lombok.*;

@Getter
@AllArgsConstructor
public class AfterDoOperationEventArgs {
	private final String operateKey;
	private final List<Object> successPkIds;

	public AfterDoOperationEventArgs getOperationResult() {
		return this;
	}

	public boolean isSuccess() {
		return !successPkIds.isEmpty();
	}
}
