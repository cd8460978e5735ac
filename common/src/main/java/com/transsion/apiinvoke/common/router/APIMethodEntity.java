/*
 * Serializable description of one call request: the target package, service and method names, the
 * parameters and return type as strings, and optional result-type converters. Equality and hashing
 * use only the three names, so two requests for the same method compare equal whatever their
 * parameters, return type or mappings.
 */
package com.transsion.apiinvoke.common.router;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * API 请求参数,方法名字，类名字
 * */
public class APIMethodEntity implements Serializable {
    private static final long serialVersionUID = 2039301988460371727L;

    /** 包名*/
    public String packageName;

    /** 服务名*/
    public String apiName;

    /** 方法名*/
    public String apiMethod;

    public ApiParameter[] requestParameter;

    public String returnType;

    /**
     * Stays null until addTypeMapping first creates it; it is keyed by result type name, so adding
     * the same type twice replaces the earlier converter.
     */
    private Map<String, TypeMapping.Convert> mappings;

    public void addTypeMapping(String resultType, TypeMapping.Convert convert) {
        if (mappings == null) {
            mappings = new HashMap<>();
        }
        mappings.put(resultType, convert);
    }

    /**
     * Does nothing while no mapping has been added.
     */
    public void removeTypeMapping(String resultType) {
        if (mappings != null) {
            mappings.remove(resultType);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        APIMethodEntity that = (APIMethodEntity) o;
        return Objects.equals(packageName, that.packageName) && Objects.equals(apiName, that.apiName) && Objects.equals(apiMethod, that.apiMethod);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, apiName, apiMethod);
    }

    @Override
    public String toString() {
        return "APIMethodEntity{" +
                "packageName='" + packageName + '\'' +
                ", apiName='" + apiName + '\'' +
                ", apiMethod='" + apiMethod + '\'' +
                '}';
    }

}
