/*
 * Builds and caches, for each bean class, a map from non-static field name to a ReceiptField that
 * reads the value through the executor chosen by ReceiptUberspector and then formats it.
 * getFieldGetters walks the class and its superclasses once and stores the merged map in classMap.
 * getFieldGetter and toContext then only read that cache, and toContext turns a bean into a
 * name-to-formatted-value map for rendering.
 */
package com.sankuai.sjst.print.receipt.velocity.type;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.velocity.runtime.RuntimeSingleton;
import org.apache.velocity.runtime.parser.node.AbstractExecutor;

/**
 * 类Context.java的实现描述：velocity 渲染数据上下文构造
 *
 */
public class Context {

	/**
	 * Keyed by the concrete runtime class, so a subclass and its parent each get their own merged
	 * map, built on first request.
	 */
	public final static Map<Class<?>, Map<String, ReceiptField>> classMap = new ConcurrentHashMap<Class<?>, Map<String,ReceiptField>>();

	/**
	 * 获取参数的get方法，存在即返回
	 * @param clazz 
	 * @param name 参数名
	 * @return 有即返回， 没有返回null
	 */
	public static ReceiptField getFieldGetter(Class<?> clazz, String name) {
		return getFieldGetters(clazz).get(name);

	}
	
	public static Map<String, ReceiptField> getFieldGetterMap(Class<?> clazz) {
        // The cast only succeeds when the Velocity runtime is configured with ReceiptUberspector
        // as its uberspect; otherwise a ClassCastException is thrown.
        ReceiptUberspector ru = (ReceiptUberspector) RuntimeSingleton.getUberspect();
        Field[] fields = clazz.getDeclaredFields();
        Map<String, ReceiptField> map = new HashMap<String, ReceiptField>(fields.length);
        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                String name = field.getName();
                AbstractExecutor executor = ru.getExecutor(clazz, name);
                // A field with no readable accessor gets no entry, so it never appears in the
                // context or resolves in a template.
                if (executor != null) {
                    map.put(name, new ReceiptField(field, executor));
                }
            }
        }
        return map;
    }

    public static Map<String, ReceiptField> getFieldGetters(Class<?> clazz) {
        Map<String, ReceiptField> map = classMap.get(clazz);
        if (map == null) {
            synchronized (Context.class) {
                map = new HashMap<String, ReceiptField>();
                Class<?> clazz2 = clazz;
                while (clazz2 != null && clazz2 != Object.class) {
                    // The subclass map is merged first and each superclass map after it, so a
                    // superclass field with the same name replaces the subclass entry.
                    map.putAll(getFieldGetterMap(clazz2));
                    clazz2 = clazz2.getSuperclass();
                }
                classMap.put(clazz, map);
            }
        }
        return map;
    }

	/**
	 * bean 转化为渲染数据map
	 * @param vo bean
	 *
	 * @return map
	 */
	public static Map<String, Object> toContext(Object vo) {
		Map<String, ReceiptField> getters = Context.getFieldGetters(vo.getClass());
		Map<String, Object> context = new HashMap<String, Object>(getters.size());
		for (Map.Entry<String, ReceiptField> getter : getters.entrySet()) {
			// Each value is the output of ReceiptField.invoke, already passed through Formater,
			// not the raw field value.
			context.put(getter.getKey(), getter.getValue().invoke(vo));
		}
		return context;
	}

}
