/*
 * Checks the references in a parsed Velocity template against the fields of a Java class. Every
 * reference that cannot be resolved is collected, and one ReceiptException lists them all. Parser
 * node type ids and the token-image accessor are looked up by reflection at class load, trying two
 * package locations and two method names. validate walks the syntax tree depth-first and resolves
 * each reference through ClassInfo type descriptions. Resolution starts from a foreach loop
 * variable in varTypeMap or a field of the root class, then follows identifiers, index steps and
 * method calls. A foreach directive binds its loop variable to the element type of the iterated
 * value for the rest of its subtree.
 */
package com.sankuai.sjst.print.receipt.definition.validator;

import com.sankuai.sjst.print.receipt.exception.ReceiptException;
import com.sankuai.sjst.print.receipt.velocity.type.Context;
import com.sankuai.sjst.print.receipt.velocity.type.ReceiptField;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.runtime.parser.Token;
import org.apache.velocity.runtime.parser.node.ASTDirective;
import org.apache.velocity.runtime.parser.node.ASTReference;
import org.apache.velocity.runtime.parser.node.SimpleNode;

public class TemplateValidator {

    /**
     * The ParserTreeConstants class that was found; it stays null if neither location exists.
     */
    public static Class<?> clazz;

    /**
     * Node type ids copied from the parser constants and compared with SimpleNode.getType() during
     * the walk.
     */
    public static int JJTREFERENCE;

    public static int JJTIDENTIFIER;

    public static int JJTDIRECTIVE;

    public static int JJTINDEX;

    public static int JJTMETHOD;

    /**
     * Holds getFirstTokenImage or getFirstToken, whichever SimpleNode declares; validateReference
     * checks the method's name to know how to read the result.
     */
    public static Method tokenImageMethod;

    static {
        try {
            clazz = Class.forName("org.apache.velocity.runtime.parser.node.ParserTreeConstants");
        } catch(ClassNotFoundException e) {
            try {
                clazz = Class.forName("org.apache.velocity.runtime.parser.ParserTreeConstants");
            } catch(ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        try {
            Field fieldJJTREFERENCE = clazz.getField("JJTREFERENCE");
            Field fieldJJTIDENTIFIER = clazz.getField("JJTIDENTIFIER");
            Field fieldJJTDIRECTIVE = clazz.getField("JJTDIRECTIVE");
            Field fieldJJTINDEX = clazz.getField("JJTINDEX");
            Field fieldJJTMETHOD = clazz.getField("JJTMETHOD");

            JJTREFERENCE = (Integer)fieldJJTREFERENCE.get(null);
            JJTIDENTIFIER = (Integer)fieldJJTIDENTIFIER.get(null);
            JJTDIRECTIVE = (Integer)fieldJJTDIRECTIVE.get(null);
            JJTINDEX = (Integer)fieldJJTINDEX.get(null);
            JJTMETHOD = (Integer)fieldJJTMETHOD.get(null);
        } catch(NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            tokenImageMethod = SimpleNode.class.getMethod("getFirstTokenImage");
        } catch(NoSuchMethodException e) {
            try {
                tokenImageMethod = SimpleNode.class.getMethod("getFirstToken");
            } catch(NoSuchMethodException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Resolves a named property's type through Context.getFieldGetter. Object is treated as
     * unknown, so every step past it stays Object instead of failing. Returns null when the class
     * has no such field, and the caller then reports the reference.
     */
    private ClassInfo getFieldType(ClassInfo classInfo, String field) {
        if(classInfo.getType() == Object.class) {
            return classInfo;
        }

        ReceiptField receiptField = Context.getFieldGetter(classInfo.getType(), field);
        if(receiptField == null) {
            return null;
        }
        return new ClassInfo(receiptField.getType(), receiptField.getGenericType());
    }

    /**
     * Gives the element type for an index or foreach step. Arrays give their component type,
     * collections their first type argument and maps their second, the value type. Example:
     * List<Map<String,Item>> yields ClassInfo(Map, Map<String,Item>), and one more step yields
     * Item. Raw containers, or type arguments that are neither a class nor a parameterized type,
     * fall back to Object. Any other type returns null.
     */
    private ClassInfo getGenericType(ClassInfo classInfo) {
        if(classInfo.getType() == Object.class) {
            return classInfo;
        }

        Class type = classInfo.getType();
        Type genericType = classInfo.getGenericType();
        if(type.isArray()) {
            Type gt = (genericType instanceof GenericArrayType) ? ((GenericArrayType)genericType).getGenericComponentType() : genericType;
            return new ClassInfo(type.getComponentType(), gt);
        } else if(Collection.class.isAssignableFrom(type)) {
            if(genericType instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType)genericType).getActualTypeArguments()[0];
                if(actualType instanceof Class) {
                    return new ClassInfo((Class)actualType, null);
                } else if(actualType instanceof ParameterizedType) {
                    return new ClassInfo((Class)((ParameterizedType)actualType).getRawType(), actualType);
                }
            }
            return new ClassInfo(Object.class, null);
        } else if(Map.class.isAssignableFrom(type)) {
            if(genericType instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType)genericType).getActualTypeArguments()[1];
                if(actualType instanceof Class) {
                    return new ClassInfo((Class)actualType, null);
                } else if(actualType instanceof ParameterizedType) {
                    return new ClassInfo((Class)((ParameterizedType)actualType).getRawType(), actualType);
                }
            }
            return new ClassInfo(Object.class, null);
        }

        return null;
    }

    private ClassInfo validateReference(ASTReference node,
                                        Class<?> clazz,
                                        Map<String, ClassInfo> varTypeMap)
            throws
            IllegalAccessException, InvocationTargetException {
        String rootString = node.getRootString();
        // Loop variables are looked up first, so a foreach variable shadows a same-named field of
        // the root class.
        ClassInfo classInfo = varTypeMap.get(rootString);

        if(classInfo == null) {
            classInfo = this.getFieldType(new ClassInfo(clazz, null), rootString);
        }

        if(classInfo == null) {
            return null;
        }

        // Walks the reference's children left to right. Identifiers move to a field's type and
        // index steps to the element type. A method call makes the rest Object. Any other node
        // kind stops the walk and keeps the type reached so far.
        int childes = node.jjtGetNumChildren();
        for(int j = 0; j < childes; j ++) {
            SimpleNode child = (SimpleNode) node.jjtGetChild(j);
            int id = child.getType();

            if(id == TemplateValidator.JJTIDENTIFIER) {
                String field = null;
                // newer velocity exposes the image directly, older versions return the token
                if("getFirstTokenImage".equals(TemplateValidator.tokenImageMethod.getName())) {
                    field = (String)TemplateValidator.tokenImageMethod.invoke(child);
                } else {
                    field = ((Token) TemplateValidator.tokenImageMethod.invoke(child)).image;
                }
                classInfo = this.getFieldType(classInfo, field);
            } else if(id == TemplateValidator.JJTINDEX) {
                classInfo = this.getGenericType(classInfo);
            } else if(id == TemplateValidator.JJTMETHOD) {
                classInfo = new ClassInfo(Object.class, null);
            } else {
                break;
            }

            if(classInfo == null) {
                return null;
            }

        }

        return classInfo;
    }

    /**
     * variable is a fully qualified class name whose fields define the allowed root references.
     */
    public void validate(Template template, String variable) {

        try {
            Class<?> clazz = Class.forName(variable);

            List<String> errors = new ArrayList<>();
            Map<String, ClassInfo> varTypeMap = new HashMap<>();

            this.validate((SimpleNode) template.getData(), clazz, varTypeMap, errors);

            if(!errors.isEmpty()) {
                throw new ReceiptException("非法引用：" + errors.toString());
            }
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private void
    validate(SimpleNode node, Class<?> clazz, Map<String, ClassInfo> varTypeMap, List<String> errors)
            throws IllegalAccessException, InvocationTargetException {

        // genericKey and previous record a foreach binding so that it can be undone after the
        // children are visited.
        String genericKey = null;
        ClassInfo previous = null;
        int nodeType = node.getType();

        if(nodeType == TemplateValidator.JJTREFERENCE) {

            ASTReference reference = (ASTReference) node;
            ClassInfo classInfo = this.validateReference(reference, clazz, varTypeMap);

            if(classInfo == null) {
                errors.add(reference.literal());
            }

        } else if(nodeType == TemplateValidator.JJTDIRECTIVE) {

            ASTDirective directive = (ASTDirective) node;
            if(directive.getDirectiveName().equals("foreach")) {
                // Child 0 is the loop variable and child 2 the iterated expression. An expression
                // that is not a reference is treated as Object, which leaves the loop variable
                // untyped.
                ASTReference varReference = (ASTReference) directive.jjtGetChild(0);
                SimpleNode listNode = (SimpleNode) directive.jjtGetChild(2);
                ASTReference listReference = listNode instanceof ASTReference ? (ASTReference) listNode : null;
                ClassInfo listClassInfo = listReference == null ? new ClassInfo(Object.class, null)
                        : this.validateReference(listReference, clazz, varTypeMap);

                if(listClassInfo == null) {
                    errors.add(listReference.literal());
                } else {
                    listClassInfo = this.getGenericType(listClassInfo);
                    if(listClassInfo != null) {
                        genericKey = varReference.getRootString();
                        // put returns any outer binding of the same name, which is kept in
                        // previous so it can be restored.
                        previous = varTypeMap.put(genericKey, listClassInfo);
                    } else {
                        errors.add(listReference.literal());
                    }
                }
            }
        }

        // Children are visited after the binding is added, so references inside the loop body see
        // the loop variable's type.
        for(int i = 0; i < node.jjtGetNumChildren(); i ++) {
            SimpleNode child = (SimpleNode) node.jjtGetChild(i);
            this.validate(child, clazz, varTypeMap, errors);
        }

        // This drops the loop binding once the directive's subtree is done and restores any outer
        // binding of the same name. For non-foreach nodes the key is null and nothing is removed.
        varTypeMap.remove(genericKey);
        if(previous != null) {
            varTypeMap.put(genericKey, previous);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pairs a raw class with its generic Type so element types of parameterized fields can be
     * recovered. A null genericType means no type arguments are known.
     */
    public static class ClassInfo {

        public Class type;

        public Type genericType;

        public ClassInfo(Class type, Type genericType) {
            this.type = type;
            this.genericType = genericType;
        }

        public Type getGenericType() {
            return genericType;
        }

        public Class getType() {
            return type;
        }

        public void setGenericType(Type genericType) {
            this.genericType = genericType;
        }

        public void setType(Class type) {
            this.type = type;
        }
    }

}
