package com.px.view;

public interface R {
	public interface id {
		public final static int mini = 10000;
		public final static int close = 10001;
	}
}
