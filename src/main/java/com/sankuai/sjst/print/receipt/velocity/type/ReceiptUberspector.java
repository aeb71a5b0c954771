/*
 * Velocity uberspect that resolves property reads to cached ReceiptField getters. getExecutor
 * picks the accessor for one field name, and Context uses it while building each class's field
 * map. getPropertyGet sends every property lookup through that cache, so each resolved $obj.name
 * is formatted.
 */
package com.sankuai.sjst.print.receipt.velocity.type;

import org.apache.velocity.runtime.parser.node.AbstractExecutor;
import org.apache.velocity.runtime.parser.node.BooleanPropertyExecutor;
import org.apache.velocity.runtime.parser.node.GetExecutor;
import org.apache.velocity.runtime.parser.node.MapGetExecutor;
import org.apache.velocity.runtime.parser.node.PropertyExecutor;
import org.apache.velocity.util.introspection.Info;
import org.apache.velocity.util.introspection.UberspectImpl;
import org.apache.velocity.util.introspection.VelPropertyGet;

/**
 * 类ReceiptUberspector.java的实现描述：自定义属性解析器
 *
 */
public class ReceiptUberspector extends UberspectImpl {

	public ReceiptUberspector(){
		super();
	}

	/**
	 * 属性执行器重写， 没有的get 方法会转成公有成员方法获取，
	 * @param clazz
	 * @param name
	 * @return
	 */
	public AbstractExecutor getExecutor(final Class clazz, String name) {
		// Candidates are tried in a fixed order: a bean getter, Map.get, a get(String) method,
		// then a boolean is-getter. The first one alive wins, and null is returned when none is
		// alive.
		AbstractExecutor ppe = new PropertyExecutor(log, introspector, clazz, name);

		if (!ppe.isAlive()) {
			MapGetExecutor mpe = new MapGetExecutor(log, clazz, name);

			if (mpe.isAlive()) {
				ppe = mpe;
			}
		}

		if (!ppe.isAlive()) {
			GetExecutor ge = new GetExecutor(log, introspector, clazz, name);

			if (ge.isAlive()) {
				ppe = ge;
			}
		}

		if (!ppe.isAlive()) {
			BooleanPropertyExecutor bpe = new BooleanPropertyExecutor(log, introspector, clazz, name);

			if (bpe.isAlive()) {
				ppe = bpe;
			}
		}

		if (!ppe.isAlive()) {
			ppe = null;
		}

		return ppe;
	}

	/**
     * 字段数据封装
     */
    @Override
    public VelPropertyGet getPropertyGet(Object obj, String identifier, Info i) {
        if (obj == null) {
            return null;
        }
		// Only declared non-static fields with a usable executor resolve; any other identifier
		// yields null here.
		return Context.getFieldGetter(obj.getClass(), identifier);

    }

}
