/*
 * Keeps two process-wide registries in static maps, one from service name to APIClassEntity and
 * one from channel name to ChannelEntity. register takes a class or class name and reflectively
 * calls that class's static loadApiRouters(Map) and loadApiChannels(Map), which fill the maps in
 * place; registerApi, addNewChannel and addLocalChannel add single entries. Most reads and writes
 * lock on the map they touch, and getInstance returns a singleton that holds no state of its own.
 */
package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.annotation.RouterApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApiRouterManager {
    private static final String REGISTER_CHANNEL_METHOD = "loadApiChannels";
    private static final String REGISTER_MANAGER_METHOD = "loadApiRouters";

    /**
     * Names of classes already passed to register(Class); a repeat call with the same name returns
     * early, so a class's load methods run once. Because the check is by name, a class with that
     * name from another class loader is skipped too.
     */
    private static List<String> registerList = new ArrayList<>();

    /**
     * Declared volatile for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private volatile static ApiRouterManager instance;
    private static Map<String, ChannelEntity> channelMap = new HashMap();
    private static Map<String, APIClassEntity> routerMap = new HashMap();

    public static ApiRouterManager getInstance() {
        if (instance==null){
            synchronized (ApiRouterManager.class){
                if (instance==null){
                    instance = new ApiRouterManager();
                }
            }
        }
        return instance;
    }

    private ApiRouterManager() {
    }

    public static void registerApi(Class clazz) {
        // getAnnotationsByType returns an empty array rather than null when the annotation is
        // absent; only the first RouterApi is used, and an existing entry with the same apiName is
        // replaced.
        RouterApi[] routers = (RouterApi[]) clazz.getAnnotationsByType(RouterApi.class);
        if (routers != null && routers.length != 0) {
            RouterApi routerApi = routers[0];
            APIClassEntity apiClassEntity = APIClassEntity.createLocalServer(routerApi.packageName(),
                    routerApi.apiName(), clazz, routerApi.constructorType(), routerApi.livingTime());
            synchronized (routerMap) {
                routerMap.put(apiClassEntity.apiName, apiClassEntity);
            }
        }
    }

    /**
     * Class.forName also initializes the class, running its static initializers, before it is
     * registered; a class that can't be found only prints a stack trace and registers nothing.
     */
    public static void register(String className) {
        try {
            register(Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and initializes the class through the given loader instead of this class's own; a
     * failure to find it is only printed.
     */
    public static void register(String className,ClassLoader classLoader) {
        try {
            register(Class.forName(className,true,classLoader));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(Class clazz) {
        // The name is recorded before the load methods run, so a class whose loading fails is
        // still marked and won't be tried again.
        if (registerList.contains(clazz.getName())) {
            return;
        }

        registerList.add(clazz.getName());
        // Routers load before channels, and each step catches its own failures, so a class without
        // loadApiRouters still gets its channels loaded.
        registerApiRouter(clazz);
        registerChannel(clazz);
    }


    private static void registerApiRouter(Class indexInfo) {
        synchronized (routerMap) {
            try {
                if (indexInfo == null) {
                    return;
                }
                // getMethod finds only public methods, and the call below passes a null receiver,
                // so loadApiRouters must be public and static; it receives the live router map and
                // fills it while the map's lock is held.
                Method m = indexInfo.getMethod(REGISTER_MANAGER_METHOD, Map.class);
                m.invoke(null, routerMap);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                // A missing method, an access failure or an exception thrown inside the method is
                // logged as a warning and skips the success log; entries the method added before
                // throwing stay in the map.
                e.printStackTrace();
                ApiInvokeLog.logWarning("ApiRouterManager", "init fail " + indexInfo.getName() + " " + e);
                return;
            }
            ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
        }
    }

    private static void registerChannel(Class indexInfo) {
        synchronized (channelMap) {
            try {
                if (indexInfo == null) {
                    return;
                }
                // Same pattern as registerApiRouter, using loadApiChannels and the channel map
                // under the channel map's lock.
                Method m = indexInfo.getMethod(REGISTER_CHANNEL_METHOD, Map.class);
                m.invoke(null, channelMap);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
                ApiInvokeLog.logWarning("ApiRouterManager", "init fail " + indexInfo.getName() + " " + e);
                return;
            }
            ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
        }
    }

    public static Map<String, APIClassEntity> getRouterMap() {
        // Returns the live map without locking; code that iterates over it or changes it must
        // synchronize on the map, as the other methods here do, to stay consistent with them.
        return routerMap;
    }

    public static Map<String, ChannelEntity> getChannelMap() {
        return channelMap;
    }

    /**
     * 根据服务提供名字来获取对应的服务
     */
    public static APIClassEntity getApiEntity(String apiName) {
        synchronized (routerMap) {
            return routerMap.get(apiName);
        }
    }

    /**
     * 服务是否注册
     */
    public static boolean isInService(String apiName) {
        synchronized (routerMap) {
            return routerMap.containsKey(apiName);
        }
    }

    /**
     * 根据连接组名字获取到对应的列表组
     */
    public static ChannelEntity getChannel(String channelName) {
        synchronized (channelMap) {
            return channelMap.get(channelName);
        }
    }

    /**
     * 新增一个组，同名的旧组会被替换
     */
    public static void addNewChannel(ChannelEntity channelEntity) {
        synchronized (channelMap) {
            channelMap.put(channelEntity.channelName, channelEntity);
        }
    }

    /**
     * 注册一个Channel
     */
    public static void addLocalChannel(String channelName, String[] routers) {
        synchronized (channelMap) {
            // The new channel has empty package and class names and autoConnect set to true, and
            // it replaces any channel of the same name.
            channelMap.put(channelName, ChannelEntity.createLocalChannel(channelName, routers));
        }
    }

    /**
     * 寻找包含该服务的组
     */
    public static ChannelEntity findChannel(String routerName) {
        // Scans the channels in HashMap iteration order, which is not defined, and returns the
        // first one whose service list holds routerName exactly. If channels A ["x","y"] and B
        // ["y"] both exist, findChannel("y") may return either of them.
        synchronized (channelMap) {
            for (Map.Entry<String, ChannelEntity> item : channelMap.entrySet()) {
                ChannelEntity channel = item.getValue();
                // Channels that are null or have a null or empty service list are skipped.
                if (channel != null && channel.channelService != null && channel.channelService.length != 0) {
                    for (String service : channel.channelService) {
                        if (service.equals(routerName)) {
                            return channel;
                        }
                    }
                }
            }
            return null;
        }
    }

    public static void listRegisterServer() {
        synchronized (routerMap) {
            for (Map.Entry<String, APIClassEntity> item : routerMap.entrySet()) {
                // item is the map entry itself, so each line shows it as key=entity, which is how
                // HashMap entries print.
                ApiInvokeLog.logInfo("ApiRouterManager", " ==>>  key " + item.getKey() + " entity : " + item);
            }
        }
    }


}
