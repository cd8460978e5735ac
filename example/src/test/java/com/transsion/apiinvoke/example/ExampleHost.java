/*
 * Runs everything in one process. The channel entity found for "greeter" supplies the channel name
 * and package for every request. The service's binder feeds the connection, and the connection's
 * RealApiInterface carries the calls. Results are printed but not asserted, so the test fails only
 * if a step throws.
 */
package com.transsion.apiinvoke.example;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.ParcelPublishData;
import com.transsion.apiinvoke.ipc.RemoteApiPublisherStub;
import com.transsion.apiinvoke.ipc.connect.RealApiInterface;
import com.transsion.apiinvoke.ipc.connect.RealRemoteConnection;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example, run by Robolectric in Android's place. It does the host's part: it registers the
 * generated router map, binds the channel's service and hands its binder to a RealRemoteConnection,
 * as the connecting system service would; then it calls the API and publishes to a subscriber.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Uses the one-argument register, with no class loader given, unlike the processor test.
        ApiRouterManager.register("com.transsion.apiinvoke.routermap.AppApiRouterMap");
        // Finds the channel whose service list holds "greeter", which ExampleApiService's
        // annotation declares.
        ChannelEntity channel = ApiRouterManager.findChannel("greeter");
        System.out.println("channel of greeter: " + channel.channelName + " (" + channel.className + ")");

        // Robolectric builds and creates the service; onBind then returns the binder a bound
        // client would receive.
        IBinder binder = Robolectric.buildService(ExampleApiService.class).create().get().onBind(new Intent());
        RealRemoteConnection connection = new RealRemoteConnection(RuntimeEnvironment.getApplication(), channel.channelName);
        // asInterface returns the local object if the binder belongs to this process and a Proxy
        // otherwise; onConnected passes it to the connection along with an empty Bundle.
        connection.onConnected(new Bundle(), ICommonServiceInterface.Stub.asInterface(binder));
        RealApiInterface api = connection.getRealApiInterface();

        ApiRequest greet = request(channel, "greet", TypeValuePair.create(String.class, "ApiInvoke"));
        print(greet, api.apiInvoke(greet));
        ApiRequest add = request(channel, "add", TypeValuePair.create(int.class, 2), TypeValuePair.create(int.class, 3));
        // The async call hands its response to the lambda, which captures the request so the
        // printout can name the route.
        api.apiInvokeAsync(add, response -> print(add, response));
        // GreeterApi has no RouterMethod named "missing", so the printout shows the response's
        // errorMsg and not a value.
        ApiRequest missing = request(channel, "missing");
        print(missing, api.apiInvoke(missing));

        Publisher publisher = new Publisher();
        // The Host names the channel and API the publisher speaks for; the subscription below is
        // keyed by the same Host.
        publisher.host = new Publisher.Host(channel.channelName, "greeter");
        publisher.matcher = "greeting";
        SubscribeManager.getInstance(publisher.host).subscribe("greeting",
                (type, data) -> System.out.println("subscriber received " + type + ": " + data));
        PublishData publishData = new PublishData();
        publishData.setPublisher(publisher);
        publishData.setData("Good morning");
        System.out.println("publish greeting: Good morning");
        // Wraps the data in its parcelable form and calls the publisher stub directly as a Java
        // method, with no Binder transaction.
        new RemoteApiPublisherStub().onPublishData(new ParcelPublishData(publishData));
    }

    /**
     * Every request targets API "greeter" on the channel's name and package; only the method name
     * and the parameters change.
     */
    private static ApiRequest request(ChannelEntity channel, String method, TypeValuePair... parameters) {
        return new ApiRequest.Builder().channel(channel.channelName).apiName("greeter").apiMethod(method)
                .packageName(channel.packageName).setParameters(parameters).build();
    }

    /**
     * Prints the result value when the response carries result data, and otherwise its errorMsg,
     * as error responses do.
     */
    private static void print(ApiRequest request, ApiResponse response) {
        System.out.println("request " + request.getRouterUri() + " -> " + response.resultCode + " "
                + (response.getResultData() != null ? response.getResultData().getValue() : response.errorMsg));
    }
}
