/*
 * Exercises the subscribe package through an APIPublisher Proxy over a RemoteBinder that wraps
 * RemoteApiPublisherStub. As a result, published data, reports and count updates all cross a
 * Parcel. SubscribeManager instances live in a static map keyed by host, so each test uses its own
 * host. Even so, reportsLocalSubscriptions has to pick its host out of the full report.
 */
package com.transsion.apiinvoke.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.apiinvoke.ipc.connect.ApiServerReceiverObserver;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    /**
     * Each test instance gets a fresh Proxy, but the managers it reaches are shared across tests.
     */
    private final APIPublisher remote = APIPublisher.Stub.asInterface(new RemoteBinder(new RemoteApiPublisherStub()));

    private static Publisher publisher(Publisher.Host host, String matcher) {
        Publisher publisher = new Publisher();
        publisher.host = host;
        publisher.matcher = matcher;
        return publisher;
    }

    /**
     * Wraps the publisher and data in PublishData and sends them through the Proxy as a
     * ParcelPublishData.
     */
    private void publish(Publisher publisher, String data) throws Exception {
        PublishData publishData = new PublishData();
        publishData.setPublisher(publisher);
        publishData.setData(data);
        remote.onPublishData(new ParcelPublishData(publishData));
    }

    @Test
    public void publishedDataReachesOnlyItsSubscribers() throws Exception {
        Publisher.Host host = new Publisher.Host("news", "feed");
        List<Object> weather = new ArrayList<>();
        List<Object> sport = new ArrayList<>();
        SubscribeManager.getInstance(host).subscribe("weather", (router, data) -> weather.add(router + "=" + data));
        SubscribeManager.getInstance(host).subscribe("sport", (router, data) -> sport.add(data));

        // A separately built Host with the same strings reaches the manager subscribed above,
        // because Host compares by value.
        publish(publisher(new Publisher.Host("news", "feed"), "weather"), "sunny");
        // The receiver gets the matcher as router along with the data, giving weather=sunny. sport
        // gets nothing, because only the matching type's receivers run.
        assertEquals(Collections.singletonList("weather=sunny"), weather);
        assertEquals(Collections.emptyList(), sport);
    }

    @Test
    public void observerFansOneSubscriptionOut() throws Exception {
        Publisher.Host host = new Publisher.Host("news", "fan");
        CountDownLatch delivered = new CountDownLatch(2);
        // The observer counts as one subscription yet forwards to both registered receivers on the
        // executor's thread. That is why the test waits on the latch instead of asserting at once.
        ApiServerReceiverObserver observer = new ApiServerReceiverObserver(Executors.newSingleThreadExecutor());
        observer.registerReceiver((router, data) -> delivered.countDown());
        observer.registerReceiver((router, data) -> delivered.countDown());
        SubscribeManager.getInstance(host).subscribe("t", observer);

        publish(publisher(host, "t"), "x");
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void reportsLocalSubscriptions() throws Exception {
        Publisher.Host host = new Publisher.Host("report", "api");
        SubscribeManager manager = SubscribeManager.getInstance(host);
        manager.subscribe("a", (router, data) -> { });
        manager.subscribe("a", (router, data) -> { });
        manager.subscribe("b", (router, data) -> { });

        JSONObject report = null;
        // Other tests' hosts may also appear in the report, so the entry is picked by its host
        // string, report#api.
        for (String json : remote.getLocalSubscribeTypes()) {
            JSONObject item = new JSONObject(json);
            if (item.getString("host").equals(host.toString())) {
                report = item;
            }
        }
        JSONArray counts = report.getJSONArray("typeCounts");
        List<String> typeCounts = new ArrayList<>();
        for (int i = 0; i < counts.length(); i++) {
            // Type and count are joined, for example a2, and then sorted because the map gives no
            // fixed order.
            typeCounts.add(counts.getJSONObject(i).getString("type") + counts.getJSONObject(i).getInt("subscribeCount"));
        }
        Collections.sort(typeCounts);
        assertEquals(Arrays.asList("a2", "b1"), typeCounts);
        assertEquals(2, remote.findLocalSubscribeTypeCount("report", "api", "a"));
        // A host with no manager yields 0.
        assertEquals(0, remote.findLocalSubscribeTypeCount("report", "none", "a"));
    }

    @Test
    public void subscriberCountChangeIsRecorded() throws Exception {
        Publisher.Host host = new Publisher.Host("count", "api");
        // The returned observer's binder is wrapped again, so the count update crosses a Parcel
        // too.
        SubscribeStateChangeObserver observer = SubscribeStateChangeObserver.Stub.asInterface(
                new RemoteBinder(remote.getSubscribeStateChangeObserver().asBinder()));
        observer.onSubscribeChange(new ParcelPublisher(publisher(host, "weather")), 3);
        assertEquals(3, SubscribeManager.getInstance(host).getSubscribeCount("weather"));
    }
}
