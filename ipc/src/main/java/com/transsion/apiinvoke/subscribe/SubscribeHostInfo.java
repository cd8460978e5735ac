/*
 * Snapshot of one host's subscriptions in this process: the host and a list of type/count pairs,
 * as built by SubscribeManager.getAllSubscribeHostInfo. The constructors are package-private, so
 * instances come only from code in this package.
 */
package com.transsion.apiinvoke.subscribe;

import java.util.List;

/**
 * 一个 host 在本进程的订阅: 每种类型的订阅数
 */
public class SubscribeHostInfo {
    private final Publisher.Host host;
    private final List<SubscribeTypeCount> subscribeTypes;

    SubscribeHostInfo(Publisher.Host host, List<SubscribeTypeCount> subscribeTypes) {
        this.host = host;
        this.subscribeTypes = subscribeTypes;
    }

    public Publisher.Host getHost() {
        return host;
    }

    public List<SubscribeTypeCount> getSubscribeTypes() {
        return subscribeTypes;
    }

    public static class SubscribeTypeCount {
        public String type;
        public int subscribeCount;

        SubscribeTypeCount(String type, int subscribeCount) {
            this.type = type;
            this.subscribeCount = subscribeCount;
        }
    }
}
