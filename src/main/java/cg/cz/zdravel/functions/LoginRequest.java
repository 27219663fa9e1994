/*
 * Credentials for the login: a login name and a password.
 */
package cg.cz.zdravel.functions;

public interface LoginRequest {
	String getLogin();

	String getPassword();
}
