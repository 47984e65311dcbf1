/*
 * Plain holder for a group of permission strings with a display name, description and grant flag.
 * toString prints every field except the grant flag.
 */
package app.permission2;

import java.util.Arrays;

public class PermissionItem {
	private String[] permissions;
	private String name;
	private String desc;
	private boolean granted;

	public String getName() {
		return name;
	}

	public boolean isGranted() {
		return granted;
	}

	@Override
	public String toString() {
		return "AmberPermissionItem{" +
				"permission=" + Arrays.toString(permissions) +
				", name='" + name + '\'' +
				", desc='" + desc + '\'' +
				'}';
	}

}
