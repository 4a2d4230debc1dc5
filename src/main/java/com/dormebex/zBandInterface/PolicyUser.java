/*
 * Holds a login, password and roles with no setters; the role array is kept and returned by
 * reference, not copied.
 */
package com.dormebex.zBandInterface;

public class PolicyUser {
	private String login;
	private String password;
	private Role[] roles;

	public PolicyUser(String login, String password, Role[] roles) {
		this.login = login;
		this.password = password;
		this.roles = roles;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public Role[] getRoles() {
		return roles;
	}
}
