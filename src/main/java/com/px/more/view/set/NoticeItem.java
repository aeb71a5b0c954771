/*
 * One popup setting row: display label, preference key and action code.
 */
package com.px.more.view.set;

class NoticeItem {
	String name;//名称，用于显示
	String key;//保存本机参数使用的key
	int action;//功能对应id
	
	NoticeItem(String name, String key, int action){
		this.name = name;
		this.key = key;
		this.action = action;
	}
}
