/*
 * Holds a named group of print models and skips null models when adding; getModels returns the
 * group's own list, so changes made through it affect the group.
 */
package com.px.print.view.model;

import java.util.ArrayList;
import java.util.List;

public class PrintModelGroup {
	public static final String TAG = "PrintModelGroup";
	public final String name;
	public final List<PrintModelInfo> models;
	
	public PrintModelGroup(String name) {
		this.name = name;
		models = new ArrayList<PrintModelInfo>();
	}
	
	public void add(PrintModelInfo model) {
		if (model != null) {
			models.add(model);
		}
	}
	
	public List<PrintModelInfo> getModels() {
		return models;
	}
	
	public String getName() {
		return name;
	}
}
