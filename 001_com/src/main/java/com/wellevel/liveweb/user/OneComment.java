/*
 * Holds one comment entry: its text, a left flag and an error flag.
 */
package com.wellevel.liveweb.user;

public class OneComment {

	public OneComment(boolean left, boolean error, String comment) {
		super();
		this.left = left;
		this.comment = comment;
		isError = error;
	}

	public boolean left;
	public String comment;
	public boolean isError = false;

}
