/*
 * Plain record of one registered service: its API name, implementing class, package, constructor
 * type and living time. Since the constructor is private, instances come only from
 * createLocalServer, and ApiRouterManager stores them keyed by apiName.
 */
package com.transsion.apiinvoke.common.router;

public class APIClassEntity {
    public String apiName;
    public Class serviceClass;
    public String packageName;
    public int constructorType;
    public long livingTime;

    private APIClassEntity() {

    }

    /**
     * Copies the arguments as given with no checks, so a null name or class is stored unchanged.
     */
    public static APIClassEntity createLocalServer(String packageName,String apiName, Class serviceClass, int constructorType, long livingTime) {
        APIClassEntity apiClassEntity = new APIClassEntity();
        apiClassEntity.packageName = packageName;
        apiClassEntity.apiName = apiName;
        apiClassEntity.serviceClass = serviceClass;
        apiClassEntity.constructorType = constructorType;
        apiClassEntity.livingTime = livingTime;
        return apiClassEntity;
    }

    @Override
    public String toString() {
        return "APIClassEntity{" +
                "apiName='" + apiName + '\'' +
                ", serviceClass='" + serviceClass + '\'' +
                ", packageName='" + packageName + '\'' +
                ", constructorType=" + constructorType +
                ", livingTime=" + livingTime +
                '}';
    }
}
