/*
 * Serializes a named, typed value so that values of varied runtime types survive a Parcel round
 * trip. The layout is a presence flag, the name, a length and a serialized Class. After that comes
 * either one value or, for a non-empty array, a Class and value per element. Each value is encoded
 * by the TypeParcelFactor handler chosen for its Class, and mappingClass turns a declared Object
 * type into a concrete class so the reader can pick that handler.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.ITypeParcel;
import com.transsion.apiinvoke.ipc.TypeParcelFactor;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeValuePairTypeParcel implements ITypeParcel<TypeValuePair> {


    @Override
    public TypeValuePair readFormParcel(Parcel in, Class type) {


        int nullValueFlag = in.readInt();
        // Flag 0 covers a null type argument, a null value or an unresolved type on the writing
        // side. All of these come back as TypeValuePair.empty().
        if (nullValueFlag == 0) {
            return TypeValuePair.empty();
        }

        String name = in.readString();


        int valueLength = in.readInt();
        // Length 0 marks a single value, which covers both a non-array value and an empty array.
        if (valueLength == 0) {
            Class valueType = (Class) in.readSerializable();
            Object value = TypeParcelFactor.getFactor().readFormParcel(in, valueType);
            return TypeValuePair.create(valueType, value, name);
        }

        // This outer Class is the array type and replaces the incoming type argument. The element
        // Classes are read per item below.
        type = (Class) in.readSerializable();

        Object[] objects = new Object[valueLength];

        for (int i = 0; i < valueLength; i++) {
            Class clazzType = (Class) in.readSerializable();
            objects[i] = TypeParcelFactor.getFactor().readFormParcel(in, clazzType);
        }

        return TypeValuePair.create(type, objects, name);


    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void writeToParcel(Parcel out, Class type, TypeValuePair value, int flags) {

        if (type == null) {
            out.writeInt(0);
            return;
        }


        Class originType = value.getValueType();
        Object originValue = value.getValue();

        if (originValue == null) {
            out.writeInt(0);
            return;
        }

        // When no type was declared, the runtime class is used. mappingClass changes it only if
        // that class is exactly Object.
        if (originType == null) {
            originType = mappingClass(originValue.getClass(), originValue);
        }

        if (originType == null) {
            out.writeInt(0);
            return;
        } else {
            out.writeInt(1);
        }

        out.writeString(value.getName());


        if (!originType.isArray() || Array.getLength(originValue) == 0) {
            out.writeInt(0);
            // Example: a pair declared as Object holding Integer 5 writes int.class, so the reader
            // picks the int handler.
            Class typeMapping = mappingClass(originType, value.getValue());
            out.writeSerializable(typeMapping);
            TypeParcelFactor.getFactor().writeToParcel(out, typeMapping, originValue, flags);
        } else {

            // Example: int[]{1, 2} writes length 2 and int[].class. Then, for each element, it
            // writes Integer.class and the value, because Array.get boxes primitives.
            int length = Array.getLength(originValue);
            out.writeInt(length);
            out.writeSerializable(originType);
            for (int i = 0; i < length; i++) {
                Object itemValue = Array.get(originValue, i);
                Class typeMapping = itemValue == null ? null : mappingClass(itemValue.getClass(), itemValue);
                out.writeSerializable(typeMapping);
                TypeParcelFactor.getFactor().writeToParcel(out, typeMapping, itemValue, flags);
            }

        }

    }

    /**
     * Leaves any class other than Object.class unchanged. For Object.class it picks a class from
     * the value's runtime type, checked in the order shown, so a Bundle maps to Bundle before the
     * broader Parcelable test. Values matching none of the tests, such as Long, stay Object.class.
     */
    private static Class mappingClass(Class clazz, Object value) {


        if (!clazz.equals(Object.class)) {
            return clazz;
        }

        if (value instanceof Short) {
            clazz = short.class;
        } else if (value instanceof Integer) {
            clazz = int.class;
        } else if (value instanceof Float) {
            clazz = float.class;
        } else if (value instanceof Boolean) {
            clazz = boolean.class;
        } else if (value instanceof String) {
            clazz = String.class;
        } else if (value instanceof Byte) {
            clazz = byte.class;
        } else if (value instanceof Double) {
            clazz = double.class;
        } else if (value instanceof List) {
            clazz = List.class;
        } else if (value instanceof Map) {
            clazz = Map.class;
        } else if (value instanceof Set) {
            clazz = Set.class;
        } else if (value instanceof Bundle) {
            clazz = Bundle.class;
        } else if (value instanceof Parcelable) {
            clazz = Parcelable.class;
        } else if (value instanceof Serializable) {
            clazz = Serializable.class;
        }


        return clazz;
    }
}
