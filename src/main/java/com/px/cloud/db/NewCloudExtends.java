package com.px.cloud.db;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra fields of one order that the cloud takes beside the order itself when the orders are
 * uploaded (CloudUpdateClient.uploadData, keyed by the order's bill id): field name to value.
 */
public class NewCloudExtends {
	private final Map<String, String> values = new HashMap<String, String>();

	public Map<String, String> getValues() {
		return values;
	}
}
