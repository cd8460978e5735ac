/*
 * Checks ApiRouterManager's registry: registering annotated API classes, looking up their
 * entities, and finding which channel lists a given API name.
 */
package com.transsion.apiinvoke.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.transsion.apiinvoke.common.annotation.RouterApi;

import org.junit.Test;

public class ApiRouterManagerTest {

    @RouterApi(apiName = "local", packageName = "pkg", constructorType = RouterApi.CONSTRUCTOR_ALWAYS_NEW)
    public static class LocalApi {
    }

    @Test
    public void registerApiReadsTheAnnotation() {
        ApiRouterManager.registerApi(LocalApi.class);
        // String carries no RouterApi annotation, and the size check of 1 below expects it to be
        // skipped rather than registered.
        ApiRouterManager.registerApi(String.class);

        APIClassEntity entity = ApiRouterManager.getApiEntity("local");
        assertSame(LocalApi.class, entity.serviceClass);
        assertEquals("pkg", entity.packageName);
        assertEquals(RouterApi.CONSTRUCTOR_ALWAYS_NEW, entity.constructorType);
        assertTrue(ApiRouterManager.isInService("local"));
        // Expects exactly one entry in the router map, the "local" API.
        assertEquals(1, ApiRouterManager.getRouterMap().size());
    }

    @Test
    public void channelLookups() {
        ApiRouterManager.registerApi(LocalApi.class);
        // The channel lists "local" second, so the lookup must scan the whole service list, not
        // only its first name.
        ApiRouterManager.addLocalChannel("local-channel", new String[]{"other", "local"});

        ChannelEntity channel = ApiRouterManager.findChannel("local");
        assertEquals("local-channel", channel.channelName);
        assertTrue(channel.isInChannel("local"));
        assertFalse(channel.isInChannel("unknown"));
        assertSame(ApiRouterManager.getApiEntity("local"), channel.getApiEntity("local"));
        assertNull(channel.getApiEntity("unknown"));
        assertNull(ApiRouterManager.findChannel("unknown"));

        // Adding a channel under an existing name with an empty service list replaces the old
        // entry, so "local" then belongs to no channel.
        ApiRouterManager.addNewChannel(ChannelEntity.createChannel("local-channel", "pkg", "pkg.Service", new String[0]));
        assertNull(ApiRouterManager.findChannel("local"));
        assertFalse(ApiRouterManager.getChannel("local-channel").isInChannel("local"));
    }
}
