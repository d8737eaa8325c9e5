// Stand-in for the host.
package kd.bos.form;

public enum MessageBoxResult {
	Yes
}
