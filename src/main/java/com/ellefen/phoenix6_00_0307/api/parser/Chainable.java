/*
 * Declares a named text piece that can be joined to others at either end and switched by named
 * boolean options.
 */
package com.ellefen.phoenix6_00_0307.api.parser;

public interface Chainable {
	public String getName();

	public String getText();

	public void append(Chainable other);

	public void prepend(Chainable other);

	public void setOption(String name, boolean enabled);
}
