/*
 * Holds one value together with its declared class and an optional name; it is Serializable, but
 * serializing succeeds only if the held value is serializable too.
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * 一个参数或结果: 类型、值与名字
 */
public class TypeValuePair implements Serializable {
    private static final long serialVersionUID = 6052397391718254741L;

    private final Class valueType;
    private final Object value;
    private final String name;

    private TypeValuePair(Class valueType, Object value, String name) {
        this.valueType = valueType;
        this.value = value;
        this.name = name;
    }

    public static TypeValuePair create(Class valueType, Object value) {
        return create(valueType, value, null);
    }

    /**
     * 数组类型的值若不是该类型(如从 Parcel 读回的 Object[])，复制成该类型的数组
     */
    public static TypeValuePair create(Class valueType, Object value, String name) {
        // For example, valueType String[].class with an Object[]{"a","b"} gives a new String[2]
        // with the same elements; an element of the wrong type makes Array.set throw
        // IllegalArgumentException. Non-array types, null values and values already of the right
        // type are kept unchanged.
        if (valueType != null && valueType.isArray() && value != null && !valueType.isInstance(value)) {
            int length = Array.getLength(value);
            Object array = Array.newInstance(valueType.getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(array, i, Array.get(value, i));
            }
            value = array;
        }
        return new TypeValuePair(valueType, value, name);
    }

    public static TypeValuePair empty() {
        // Type, value and name are all null here; success uses this for a null result.
        return new TypeValuePair(null, null, null);
    }

    public Class getValueType() {
        return valueType;
    }

    public Object getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
