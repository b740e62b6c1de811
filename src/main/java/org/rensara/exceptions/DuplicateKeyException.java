/*
 * Checked exception for a duplicate key that callers must catch or declare, with an optional
 * message.
 */
package org.rensara.exceptions;

public class DuplicateKeyException extends Exception {

	private static final long serialVersionUID = 8181608344059931619L;

	public DuplicateKeyException() {
		super();
	}

	public DuplicateKeyException(String message) {
		super(message);
	}
}
