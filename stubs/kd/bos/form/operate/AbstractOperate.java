// Stand-in for the host.
package kd.bos.form.operate;

import lombok.*;

@Getter
@AllArgsConstructor
public class AbstractOperate {
	private final String operateKey;
}
