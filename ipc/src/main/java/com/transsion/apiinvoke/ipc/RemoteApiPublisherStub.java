/*
 * Serves the APIPublisher Binder interface in this process by forwarding remote calls into the
 * local SubscribeManager. Published data that arrives is unwrapped and delivered to the manager
 * for the publisher's host. Subscriber count changes arrive through a single shared observer.
 * Queries report local subscriptions either as one JSON summary per host or as a count for one
 * channel, API and type. Exceptions from the manager are printed and then swallowed, not passed
 * back to the caller.
 */
package com.transsion.apiinvoke.ipc;

import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.api.ApiPublisher;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeHostInfo;
import com.transsion.apiinvoke.subscribe.SubscribeManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiPublisherStub extends APIPublisher.Stub implements ApiPublisher{

    /**
     * One observer instance is created per stub and returned by getSubscribeStateChangeObserver,
     * so every remote callback reaches this same Binder object.
     */
    private SubscribeStateChangeObserver mStateChangeObserver = new SubscribeStateChangeObserver.Stub() {
        @Override
        public void onSubscribeChange(ParcelPublisher publisher, int subscribeCount) {
            Publisher target = publisher.getPublisher();
            SubscribeManager.getInstance(target.host).onSubscribeCountChange(target,subscribeCount);
        }
    };

    @Override
    public SubscribeStateChangeObserver getSubscribeStateChangeObserver() {
        return mStateChangeObserver;
    }

    @Override
    public void onPublishData(ParcelPublishData data) {
        if (data ==null){
            return;
        }
        try {
            PublishData temp = data.getPublishData();
            publishData(temp.getPublisher(),temp.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] getLocalSubscribeTypes() {
        // Builds one JSON string per SubscribeHostInfo, in the manager's list order. An empty list
        // yields an empty array.
        List<SubscribeHostInfo> allInfo = SubscribeManager.getAllSubscribeHostInfo();
        String[] arr = new String[allInfo.size()];
        for (int i = 0; i < allInfo.size(); i++) {
            arr[i] = parseSubscribeHostInfo(allInfo.get(i));
        }
        return arr;
    }

    @Override
    public int findLocalSubscribeTypeCount(String channel, String apiName, String type) throws RemoteException {
        SubscribeManager manager = SubscribeManager.getInstance(channel, apiName);
        // When no manager exists for this channel and apiName, the result is zero. A count that
        // throws also reports zero.
        if (manager == null ){
            return 0;
        }else {
            try {
                return manager.countLocalSubscribe(type);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public void publishData(Publisher publisher, Serializable data) {
        try {
            SubscribeManager.getInstance(publisher.host).publishData(publisher, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String  parseSubscribeHostInfo(SubscribeHostInfo info){
        JSONObject jsonObject = new JSONObject();
        try {
            // The output has the shape
            // {"host":"...","typeCounts":[{"type":"t","subscribeCount":2}]}. If a put throws, the
            // partly built object is still returned.
            jsonObject.put("host", info.getHost().toString());
            List<SubscribeHostInfo.SubscribeTypeCount> counts = info.getSubscribeTypes();
            JSONArray array = new JSONArray();
            for (SubscribeHostInfo.SubscribeTypeCount count : counts) {
                JSONObject temp = new JSONObject();
                temp.put("type",count.type);
                temp.put("subscribeCount",count.subscribeCount);
                array.put(temp);
            }
            jsonObject.put("typeCounts",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
