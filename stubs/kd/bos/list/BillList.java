// Stand-in for the host.
package kd.bos.list;

import lombok.*;

@Getter
@AllArgsConstructor
public class BillList {
	private final Object primaryKeyValue;

	public BillList getCurrentSelectedRowInfo() {
		return this;
	}
}
