/*
 * Wraps a single role name, fixed at construction.
 */
package com.dormebex.zBandInterface;

public class Role {
	private String name;

	public Role(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
