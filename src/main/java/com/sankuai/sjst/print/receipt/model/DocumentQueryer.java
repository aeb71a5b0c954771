/*
 * Abstract source of a named document whose subclasses supply the stream returned by
 * queryDocument.
 */
package com.sankuai.sjst.print.receipt.model;

import java.io.InputStream;

public abstract class DocumentQueryer {

	public String name;

	public DocumentQueryer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract InputStream queryDocument();
}
