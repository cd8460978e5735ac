/*
 * Names a publisher by its Host, which is a channel plus an apiName, and by a matcher string that
 * gives the published data type. Host compares both fields by value, so separately built Hosts
 * with equal strings act as one map key. toString joins the two fields with '#', for example
 * news#feed.
 */
package com.transsion.apiinvoke.subscribe;

import java.util.Objects;

/**
 * 发布者: 所在的 host(通道与服务) 与发布的数据类型 matcher
 */
public class Publisher {
    public Host host;
    public String matcher;

    public Publisher() {
    }

    public static class Host {
        public String channel;
        public String apiName;

        public Host(String channel, String apiName) {
            this.channel = channel;
            this.apiName = apiName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Host host = (Host) o;
            return Objects.equals(channel, host.channel) && Objects.equals(apiName, host.apiName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(channel, apiName);
        }

        @Override
        public String toString() {
            return channel + "#" + apiName;
        }
    }
}
