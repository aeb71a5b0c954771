package com.chen.iui;

/**
 * Callback applied to one element of type T at a time.
 */
public interface DataVisit<T> {
	void visit(T t);
}
