/*
 * Serializes values of many types into an Android Parcel and reads them back, choosing a handler
 * per class through a process-wide singleton. Every value is written as an int presence flag (0
 * for null, 1 otherwise), followed by whatever the chosen handler writes. Reading consumes that
 * flag and then asks for the handler chosen from the class the caller passes. Handlers are picked
 * in a fixed order: arrays, then the built-in primitive and string list, then an exact match in
 * the registry, then a chain of supertype checks. The reader must pass the class the writer
 * resolved, because the factor records a type itself only for array components.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.typeparcel.ApiRequestTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.ApiResponseTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.BundleTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.IBinderTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.PublishDataTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.TypeValuePairTypeParcel;
import com.transsion.apiinvoke.subscribe.PublishData;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TypeParcelFactor {

    /**
     * Created lazily by getFactor; volatile so the double-checked locking there publishes a fully
     * constructed instance.
     */
    private static volatile TypeParcelFactor defaultInstance;
    /**
     * One shared handler for every class in TYPE_CONST; it switches on the class's position in
     * that list.
     */
    private ITypeParcel mDefaultTypeParcel;
    /**
     * Handler for every array class, chosen before any other lookup.
     */
    private ITypeParcel mArrayTypeParcel;
    /**
     * Each class's position here is the case number used by readPrimitiveType and
     * writePrimitiveType, so an entry can't be reordered or inserted without changing both
     * switches. Boxed and primitive forms sit in adjacent pairs so they share a case.
     */
    private static final List<Class> TYPE_CONST = new ArrayList<>();

    static {
        TYPE_CONST.add(int.class);
        TYPE_CONST.add(Integer.class);

        TYPE_CONST.add(long.class);
        TYPE_CONST.add(Long.class);

        TYPE_CONST.add(float.class);
        TYPE_CONST.add(Float.class);

        TYPE_CONST.add(double.class);
        TYPE_CONST.add(Double.class);

        TYPE_CONST.add(byte.class);
        TYPE_CONST.add(Byte.class);

        // String and Bundle take the single slots 10 and 11, which is why the pairs after them
        // start at 12.
        TYPE_CONST.add(String.class);

        TYPE_CONST.add(Bundle.class);

        TYPE_CONST.add(boolean.class);
        TYPE_CONST.add(Boolean.class);

        TYPE_CONST.add(short.class);
        TYPE_CONST.add(Short.class);

        TYPE_CONST.add(char.class);
        TYPE_CONST.add(Character.class);
    }

    /**
     * The unsynchronized first check avoids taking the class lock once the instance exists; the
     * second check inside the lock stops two threads from each creating one.
     */
    public static TypeParcelFactor getFactor() {
        if (defaultInstance == null) {
            synchronized (TypeParcelFactor.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TypeParcelFactor();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Keyed by exact class and guarded by the instance lock through the synchronized methods.
     */
    private final Map<Class, ITypeParcel> mTypeParcelMap = new HashMap<>();

    /**
     * Map and List are registered with concrete handlers, so a value declared as either interface
     * is read back as a LinkedHashMap or an ArrayList.
     */
    private TypeParcelFactor() {
        mDefaultTypeParcel = new PrimitiveTypeTypeParcel();
        mArrayTypeParcel = new ArrayTypeTypeParcel();
        registerTypeParcel(HashMap.class, new HashMapTypeTypeParcel());
        registerTypeParcel(LinkedHashMap.class, new LinkedHashMapTypeTypeParcel());
        registerTypeParcel(Map.class, new LinkedHashMapTypeTypeParcel());
        registerTypeParcel(Hashtable.class, new HashtableTypeTypeParcel());
        ArrayListTypeTypeParcel arrayListTypeTypeParcel = new ArrayListTypeTypeParcel();
        registerTypeParcel(ArrayList.class, arrayListTypeTypeParcel);
        registerTypeParcel(List.class, arrayListTypeTypeParcel);
        registerTypeParcel(Parcelable.class, new ParcelableTypeTypeParcel());
        registerTypeParcel(Serializable.class, new SerializableTypeTypeParcel());

        registerTypeParcel(ApiRequest.class, new ApiRequestTypeParcel());
        registerTypeParcel(ApiResponse.class, new ApiResponseTypeParcel());
        registerTypeParcel(TypeValuePair.class, new TypeValuePairTypeParcel());
        registerTypeParcel(Bundle.class, new BundleTypeParcel());

        registerTypeParcel(IBinder.class, new IBinderTypeParcel());
        registerTypeParcel(PublishData.class, new PublishDataTypeParcel());
    }

    /**
     * Replaces any handler already registered for the exact class. The supertype fallbacks in
     * findTypeParcel fetch the handlers stored under HashMap, LinkedHashMap, Hashtable, ArrayList,
     * Parcelable, Serializable and IBinder, so replacing or removing one of those keys also
     * changes how their subtypes are handled.
     */
    public synchronized void registerTypeParcel(Class classType, ITypeParcel typeParcel) {
        mTypeParcelMap.put(classType, typeParcel);
    }

    public synchronized void unRegisterTypeParcel(Class classType) {
        mTypeParcelMap.remove(classType);
    }

    /**
     * A 0 flag yields null without touching any handler. If no handler matches valueType, null is
     * returned after only the flag has been read, which matches writeToParcel writing nothing past
     * the flag in that case.
     */
    public synchronized Object readFormParcel(Parcel in, Class valueType) {
        int hasValue = in.readInt();
        if (hasValue == 0) {
            return null;
        }
        ITypeParcel<Object> typeParcel = findTypeParcel(valueType);
        if (typeParcel != null) {
            return typeParcel.readFormParcel(in, valueType);
        } else {
            return null;
        }
    }

    /**
     * With a null valueType the runtime class picks the handler, so the reader must pass a class
     * that resolves to the same handler. For example, an ArrayList written with a null type
     * resolves ArrayList.class, and a reader passing List.class reaches the same handler.
     */
    public synchronized void writeToParcel(Parcel out, Class valueType, Object value, int flags) {
        if (value == null) {
            out.writeInt(0);
            return;
        }
        out.writeInt(1);
        if (valueType == null) {
            valueType = value.getClass();
        }
        ITypeParcel typeParcel = findTypeParcel(valueType);
        if (typeParcel != null) {
            typeParcel.writeToParcel(out, valueType, value, flags);
        }
    }


    /**
     * Static, and it always uses the singleton's handlers. A class in TYPE_CONST goes to the
     * primitive handler even if it is also registered in the map, and an exact registration wins
     * over the supertype chain.
     */
    private static ITypeParcel findTypeParcel(Class classType) {
        TypeParcelFactor factor = TypeParcelFactor.getFactor();
        if (classType.isArray()) {
            return factor.mArrayTypeParcel;
        }

        if (TYPE_CONST.contains(classType)) {
            return factor.mDefaultTypeParcel;
        }
        ITypeParcel typeParcel = factor.mTypeParcelMap.get(classType);
        if (typeParcel != null) {
            return typeParcel;
        }

        // The first matching check wins. A custom subclass of LinkedHashMap also passes the
        // HashMap check, so it is read back as a HashMap. A TreeMap matches none of the map or
        // list types and falls through to the Serializable handler.
        if (isAssignableFrom(classType, HashMap.class)) {
            return factor.mTypeParcelMap.get(HashMap.class);
        }
        if (isAssignableFrom(classType, LinkedHashMap.class)) {
            return factor.mTypeParcelMap.get(LinkedHashMap.class);
        }
        if (isAssignableFrom(classType, Hashtable.class)) {
            return factor.mTypeParcelMap.get(Hashtable.class);
        }
        if (isAssignableFrom(classType, ArrayList.class) || isAssignableFrom(classType, List.class)) {
            return factor.mTypeParcelMap.get(ArrayList.class);
        }
        if (isAssignableFrom(classType, Parcelable.class)) {
            return factor.mTypeParcelMap.get(Parcelable.class);
        }
        if (isAssignableFrom(classType, Serializable.class)) {
            return factor.mTypeParcelMap.get(Serializable.class);
        }
        if (isAssignableFrom(classType, IBinder.class)) {
            return factor.mTypeParcelMap.get(IBinder.class);
        }
        // No handler: writeToParcel then writes only the flag, and readFormParcel returns null.
        return null;
    }

    /**
     * Layout: the length, then the component class as a Serializable, then for each element a
     * presence flag and the element handler's data. Elements are handled under the component type,
     * not their runtime class.
     */
    private static class ArrayTypeTypeParcel implements ITypeParcel<Object> {

        @Override
        public Object readFormParcel(Parcel in, Class valueType) {
            int length = in.readInt();
            Class componentType = (Class) in.readSerializable();
            Object val = Array.newInstance(componentType, length);
            // If the component type has no handler, no per-element flags are read, and every slot
            // keeps the default that Array.newInstance gave it (null or zero).
            ITypeParcel arrayComponentParcel = findTypeParcel(componentType);
            for (int i = 0; i < length; i++) {
                if (arrayComponentParcel != null) {
                    int hasValue = in.readInt();
                    // A 0 flag leaves the slot at its default value instead of storing an explicit
                    // null.
                    if (hasValue != 0) {
                        Array.set(val, i, arrayComponentParcel.readFormParcel(in, componentType));
                    }
                }
            }
            return val;
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Object value, int flags) {
            int length = Array.getLength(value);
            out.writeInt(length);
            if (valueType == null) {
                valueType = value.getClass();
            }
            // For example, a String[] gives String.class, which resolves to the primitive handler
            // at index 10, so each element is written with writeString.
            Class componentType = valueType.getComponentType();
            out.writeSerializable(componentType);

            ITypeParcel arrayComponentParcel = findTypeParcel(componentType);
            for (int i = 0; i < length; i++) {
                Object val = Array.get(value, i);
                if (arrayComponentParcel != null) {
                    out.writeInt(val == null ? 0 : 1);
                    if (val != null) {
                        arrayComponentParcel.writeToParcel(out, componentType, componentType.cast(val), flags);
                    }
                }
            }
        }
    }


    /**
     * Reached only for classes in TYPE_CONST, so indexOf finds a case for each class
     * findTypeParcel sends here; both directions repeat the lookup on every call.
     */
    private static class PrimitiveTypeTypeParcel implements ITypeParcel<Object> {
        @Override
        public Object readFormParcel(Parcel in, Class valueType) {
            int constTypeIndex = TYPE_CONST.indexOf(valueType);
            return readPrimitiveType(in, constTypeIndex);
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Object value, int flags) {
            int constTypeIndex = TYPE_CONST.indexOf(valueType);
            writePrimitiveType(out, value, constTypeIndex);
        }
    }

    /**
     * This handler and the other map and list handlers below delegate to Parcel's readMap/writeMap
     * or readList/writeList. They load element classes with this class's class loader, and each
     * returns a new instance of its fixed concrete type whatever valueType says.
     */
    private static class HashMapTypeTypeParcel implements ITypeParcel<HashMap> {
        @Override
        public HashMap readFormParcel(Parcel in, Class valueType) {
            HashMap map = new HashMap();
            in.readMap(map, this.getClass().getClassLoader());
            return map;
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, HashMap value, int flags) {
            out.writeMap(value);
        }
    }

    /**
     * Serves both LinkedHashMap and Map, so a Map-declared value comes back as a LinkedHashMap
     * that keeps insertion order.
     */
    private static class LinkedHashMapTypeTypeParcel implements ITypeParcel<Map> {
        @Override
        public LinkedHashMap readFormParcel(Parcel in, Class valueType) {
            LinkedHashMap map = new LinkedHashMap();
            in.readMap(map, this.getClass().getClassLoader());
            return map;
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Map value, int flags) {
            out.writeMap(value);
        }
    }

    private static class HashtableTypeTypeParcel implements ITypeParcel<Hashtable> {
        @Override
        public Hashtable readFormParcel(Parcel in, Class valueType) {
            Hashtable map = new Hashtable();
            in.readMap(map, this.getClass().getClassLoader());
            return map;
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Hashtable value, int flags) {
            out.writeMap(value);
        }
    }

    /**
     * Serves both ArrayList and List, so any List subtype read back through it is an ArrayList.
     */
    private static class ArrayListTypeTypeParcel implements ITypeParcel<List> {
        @Override
        public List readFormParcel(Parcel in, Class valueType) {
            ArrayList arrayList = new ArrayList();
            in.readList(arrayList, this.getClass().getClassLoader());
            return arrayList;
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, List value, int flags) {
            out.writeList(value);
        }
    }

    /**
     * Parcel.writeParcelable records the concrete class, which lets readParcelable rebuild it with
     * this class loader.
     */
    private static class ParcelableTypeTypeParcel implements ITypeParcel<Parcelable> {
        @Override
        public Parcelable readFormParcel(Parcel in, Class valueType) {
            return in.readParcelable(this.getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Parcelable value, int flags) {
            out.writeParcelable(value, flags);
        }
    }

    /**
     * Uses Java serialization through the Parcel, so the whole object graph of the value must be
     * Serializable.
     */
    private static class SerializableTypeTypeParcel implements ITypeParcel<Serializable> {
        @Override
        public Serializable readFormParcel(Parcel in, Class valueType) {
            return in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, Class valueType, Serializable value, int flags) {
            out.writeSerializable(value);
        }
    }


    /**
     * constIndex is the TYPE_CONST position. For example, Short.class is index 15, so its value is
     * read as an int and narrowed back to short. An index outside 0..17 logs a warning and returns
     * null.
     */
    private static Object readPrimitiveType(Parcel in, int constIndex) {
        Object object;
        switch (constIndex) {
            case 0:
            case 1: {
                object = in.readInt();
                break;
            }

            case 2:
            case 3: {
                object = in.readLong();
                break;
            }

            case 4:
            case 5: {
                object = in.readFloat();
                break;
            }

            case 6:
            case 7: {
                object = in.readDouble();
                break;
            }

            case 8:
            case 9: {
                object = in.readByte();
                break;
            }

            case 10: {
                object = in.readString();
                break;
            }

            case 11: {
                object = in.readBundle();
                break;
            }

            // A boolean travels as an int, and any non-zero value is read as true.
            case 12:
            case 13: {
                object = in.readInt() != 0;
                break;
            }

            case 14:
            case 15: {
                object = (short) in.readInt();
                break;
            }

            case 16:
            case 17: {
                object = (char) in.readInt();
                break;
            }

            default: {
                Log.w("TypeParcelFactor", "readPrimitiveType not support");
                object = null;
            }
        }

        return object;
    }

    /**
     * Each case must write exactly what the matching case in readPrimitiveType consumes. The casts
     * unbox, so a value whose runtime type differs from the case, such as a Long passed under
     * Integer.class, throws ClassCastException.
     */
    private static void writePrimitiveType(Parcel out, Object value, int constIndex) {
        switch (constIndex) {
            case 0:
            case 1: {
                out.writeInt((int) value);
                break;
            }

            case 2:
            case 3: {
                out.writeLong((long) value);
                break;
            }

            case 4:
            case 5: {
                out.writeFloat((float) value);
                break;
            }

            case 6:
            case 7: {
                out.writeDouble((double) value);
                break;
            }

            case 8:
            case 9: {
                out.writeByte((byte) value);
                break;
            }

            case 10: {
                out.writeString((String) value);
                break;
            }

            case 11: {
                out.writeBundle((Bundle) value);
                break;
            }

            case 12:
            case 13: {
                out.writeInt((boolean) value ? 1 : 0);
                break;
            }

            // short and char are widened to a full int, which matches the readInt and narrowing
            // cast on the read side.
            case 14:
            case 15: {
                out.writeInt((short) value);
                break;
            }

            case 16:
            case 17: {
                out.writeInt((char) value);
                break;
            }

            // Writes nothing for an unknown index, and the reader's default branch likewise
            // consumes nothing.
            default: {
                Log.w("TypeParcelFactor", "writePrimitiveType not support");
                break;
            }
        }

    }

    /**
     * True when valueType is parent itself or any subclass or implementor of it; null on either
     * side gives false instead of an exception.
     */
    private static boolean isAssignableFrom(Class valueType, Class parent) {
        if (valueType == null || parent == null) {
            return false;
        }
        return parent.isAssignableFrom(valueType);
    }

}
