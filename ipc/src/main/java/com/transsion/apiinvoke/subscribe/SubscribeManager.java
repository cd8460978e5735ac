/*
 * Keeps one manager per Publisher.Host in a static map, created on the first getInstance(host).
 * Each manager maps a type string to its local receivers, and publishData calls those receivers
 * for the publisher's matcher. Separately, each manager stores the subscriber counts reported from
 * the other side. getAllSubscribeHostInfo summarises every manager that has receivers.
 */
package com.transsion.apiinvoke.subscribe;

import com.transsion.apiinvoke.ipc.connect.ApiMessageReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 每个 host 一个: 本进程对其发布类型的订阅，以及对方告知的订阅数
 */
public class SubscribeManager {

    private static final Map<Publisher.Host, SubscribeManager> MANAGERS = new ConcurrentHashMap<>();

    private final Publisher.Host mHost;
    private final Map<String, List<ApiMessageReceiver>> mReceivers = new ConcurrentHashMap<>();
    private final Map<String, Integer> mSubscribeCounts = new ConcurrentHashMap<>();

    private SubscribeManager(Publisher.Host host) {
        mHost = host;
    }

    public static SubscribeManager getInstance(Publisher.Host host) {
        // computeIfAbsent on the concurrent map yields one manager per host even when calls run at
        // the same time. Because Host compares by value, a freshly built Host with the same
        // channel and apiName finds the same manager.
        return MANAGERS.computeIfAbsent(host, SubscribeManager::new);
    }

    /**
     * 已有的 manager，没有时为 null
     */
    public static SubscribeManager getInstance(String channel, String apiName) {
        return MANAGERS.get(new Publisher.Host(channel, apiName));
    }

    public static List<SubscribeHostInfo> getAllSubscribeHostInfo() {
        List<SubscribeHostInfo> infos = new ArrayList<>();
        for (SubscribeManager manager : MANAGERS.values()) {
            List<SubscribeHostInfo.SubscribeTypeCount> counts = new ArrayList<>();
            for (Map.Entry<String, List<ApiMessageReceiver>> entry : manager.mReceivers.entrySet()) {
                counts.add(new SubscribeHostInfo.SubscribeTypeCount(entry.getKey(), entry.getValue().size()));
            }
            // Managers with no receivers are left out of the result.
            if (!counts.isEmpty()) {
                infos.add(new SubscribeHostInfo(manager.mHost, counts));
            }
        }
        return infos;
    }

    public void subscribe(String type, ApiMessageReceiver receiver) {
        // A copy-on-write list lets publishData iterate while another thread subscribes; a
        // receiver subscribed twice is called twice.
        mReceivers.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public void publishData(Publisher publisher, Serializable data) {
        // The matcher selects the list, so a matcher nobody subscribed to delivers nothing.
        List<ApiMessageReceiver> receivers = mReceivers.get(publisher.matcher);
        if (receivers != null) {
            for (ApiMessageReceiver receiver : receivers) {
                receiver.onReceiveMessage(publisher.matcher, data);
            }
        }
    }

    public int countLocalSubscribe(String type) {
        List<ApiMessageReceiver> receivers = mReceivers.get(type);
        return receivers == null ? 0 : receivers.size();
    }

    /**
     * 对方告知该发布类型的订阅数
     */
    public void onSubscribeCountChange(Publisher publisher, int subscribeCount) {
        mSubscribeCounts.put(publisher.matcher, subscribeCount);
    }

    public int getSubscribeCount(String type) {
        // Types that were never reported count as 0.
        return mSubscribeCounts.getOrDefault(type, 0);
    }
}
