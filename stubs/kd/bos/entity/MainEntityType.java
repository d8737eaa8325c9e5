// Stand-in for the host.
package kd.bos.entity;

public class MainEntityType {
	public final String name;

	MainEntityType(String name) {
		this.name = name;
	}
}
