/*
 * Wraps one bean field together with the Velocity getter executor that reads it, capturing the
 * field's Output and Hide annotations and its declared type at construction. invoke reads through
 * the inherited getter and passes the result to Formater.format, so templates see only formatted
 * values.
 */
package com.sankuai.sjst.print.receipt.velocity.type;

import com.sankuai.sjst.print.receipt.annotation.Hide;
import com.sankuai.sjst.print.receipt.annotation.Output;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

import lombok.SneakyThrows;

import org.apache.velocity.runtime.parser.node.AbstractExecutor;
import org.apache.velocity.util.introspection.UberspectImpl;

/**
 * 类ReceiptField.java的实现描述：字段数据封装
 *
 */
public class ReceiptField extends UberspectImpl.VelGetterImpl {
	public Field field;

	public Output output;
	public Hide hide;
    public Class type;
	public Type genericType;

	public ReceiptField(Field field, AbstractExecutor executor){
		super(executor);
		this.field = field;
		output = field.getAnnotation(Output.class);
		hide = field.getAnnotation(Hide.class);
        type = field.getType();
        genericType = field.getGenericType();
	}
	
	

	/**
	 * @return the field
	 */
	public Field getField() {
		return field;
	}



    /**
     * @return the genericType
     */
    public Type getGenericType() {
        return genericType;
    }



    /**
	 * @return the hide
	 */
	public Hide getHide() {
		return hide;
	}



	/**
	 * @return the output
	 */
	public Output getOutput() {
		return output;
	}



	/**
     * @return the type
     */
    public Class getType() {
        return type;
    }



    @Override
    @SneakyThrows
	public Object invoke(Object object) {
		try {
			// Exceptions from the getter are wrapped in InvocationTargetException, and
			// SneakyThrows lets that checked exception leave a method that declares none.
			return Formater.format(super.invoke(object), output, hide);
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		}
	}

}
