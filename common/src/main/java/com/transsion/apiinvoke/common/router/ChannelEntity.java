/*
 * Describes one channel: its name, implementing package and class, the service names it carries
 * and an auto-connect flag. Factory methods fill the public fields, and createLocalChannel sets
 * the package and class names to empty strings. isInChannel checks membership by exact string
 * match, and getApiEntity combines that check with the global lookup in ApiRouterManager, so it
 * returns a service only if this channel lists it and it is also registered.
 */
package com.transsion.apiinvoke.common.router;

import java.util.Arrays;

/**
 * 该类描述某条 {@link com.transsion.apiinvoke.common.annotation.RouterChannel}
 */
public class ChannelEntity {
    /**
     * 该条通道的名字
     */
    public String channelName;

    /**
     * 该条通道实现类的包名字
     */
    public String packageName;

    /**
     * 该条通道实现类的类名字
     */
    public String className;

    /**
     * 该条通道所支持的服务{@link com.transsion.apiinvoke.common.annotation.RouterApi#apiName()}的名字
     */
    public String[] channelService;

    /**
     * 是否自动连接
     */
    public boolean autoConnect = true;

    /**
     * Delegates with autoConnect true, matching the default in the RouterChannel annotation.
     */
    public static ChannelEntity createChannel(String channelName, String packageName, String className, String[] services) {
        return createChannel(channelName, packageName, className, services, true);
    }

    public static ChannelEntity createChannel(String channelName, String packageName, String className, String[] services, boolean autoConnect) {
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.channelName = channelName;
        channelEntity.packageName = packageName;
        channelEntity.className = className;
        // The array is stored as passed with no copy, so later changes the caller makes to it show
        // through here.
        channelEntity.channelService = services;
        channelEntity.autoConnect = autoConnect;
        return channelEntity;
    }

    public static ChannelEntity createLocalChannel(String channelName, String[] services) {
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.channelName = channelName;
        channelEntity.packageName = "";
        channelEntity.className = "";
        channelEntity.channelService = services;
        channelEntity.autoConnect = true;
        return channelEntity;
    }

    public boolean isInChannel(String serviceName) {
        // This check must run before the lock, because synchronizing on a null array would throw.
        if (channelService == null || channelService.length == 0) {
            return false;
        }
        // Locks on the array object itself, so any other code synchronizing on that same array is
        // serialized with this scan.
        synchronized (channelService) {
            for (String service : channelService) {
                // Matching is exact and case-sensitive: with services ["pay","Pay"],
                // isInChannel("PAY") is false.
                if (service.equals(serviceName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public APIClassEntity getApiEntity(String serviceName) {
        // Returns null both when this channel doesn't list the service and when it lists it but no
        // APIClassEntity is registered under that name.
        if (!isInChannel(serviceName)) {
            return null;
        } else {
            return ApiRouterManager.getApiEntity(serviceName);
        }
    }

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "channelName='" + channelName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", className='" + className + '\'' +
                ", channelService=" + Arrays.toString(channelService) +
                ", autoConnect=" + autoConnect +
                '}';
    }
}
