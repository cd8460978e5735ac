/*
 * Runs router calls through Binder Proxies, so every request and response is written into a Parcel
 * and read back. Calc is registered as the router API, and CommonRouterApiService is built with
 * Robolectric. Its binder is wrapped in RemoteBinder so that asInterface yields a Proxy. The tests
 * cover successful calls and error codes, and a RealRemoteConnection before and after the service
 * binder dies, including a service that answers later. They also cover Parcel round trips of
 * ParcelRequest and CommonParcelable.
 */
package com.transsion.apiinvoke.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;
import com.transsion.apiinvoke.ipc.connect.RealApiInterface;
import com.transsion.apiinvoke.ipc.connect.RealRemoteConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallTest {

    /**
     * Registered under apiName "calc"; requests name their method by these methodName values, for
     * example add with two ints.
     */
    @RouterApi(apiName = "calc")
    public static class Calc {
        private static final Calc INSTANCE = new Calc();

        public static Calc getInstance() {
            return INSTANCE;
        }

        @RouterMethod(methodName = "add")
        public int add(int a, int b) {
            return a + b;
        }

        @RouterMethod(methodName = "join")
        public String join(String[] parts) {
            return String.join(",", parts);
        }

        @RouterMethod(methodName = "isEmpty")
        public boolean isEmpty(String text) {
            return text.isEmpty();
        }

        @RouterMethod(methodName = "fail")
        public int fail() {
            // The message "boom" is what serviceAnswersErrors expects to find in errorMsg.
            throw new IllegalStateException("boom");
        }
    }

    /** A service that answers each call on another thread, after serviceCall has returned. */
    public static class LaterService extends CommonRouterApiService {
        @Override
        protected void onInvokeApiASync(ApiRequest router, ApiCallback callback) {
            new Thread(() -> {
                try {
                    // An interrupted sleep is ignored, so the answer is still sent, only earlier.
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                super.onInvokeApiASync(router, callback);
            }).start();
        }
    }

    private RemoteBinder serviceBinder;
    private ICommonServiceInterface service;

    @Before
    public void bindService() {
        // The API class is registered before the service is built, so calls to "calc" can be
        // routed to Calc.
        ApiRouterManager.registerApi(Calc.class);
        CommonRouterApiService apiService = Robolectric.buildService(CommonRouterApiService.class).create().get();
        // RemoteBinder attaches no interface, so asInterface falls through to a Proxy. It also
        // records the death recipient that connectionCallsTheRemoteApi fires.
        serviceBinder = new RemoteBinder(apiService.onBind(new Intent()));
        service = ICommonServiceInterface.Stub.asInterface(serviceBinder);
    }

    private static ApiRequest request(String apiName, String method, TypeValuePair... parameters) {
        // Every request uses channel main and package test; the router URI becomes
        // channel/apiName/method, for example main/calc/all.
        return new ApiRequest.Builder().channel("main").apiName(apiName).apiMethod(method)
                .packageName("test").setParameters(parameters).build();
    }

    /** serviceCall through the Proxy; the callback is reached through a Proxy too, so the response crosses a Parcel. */
    private ApiResponse serviceCall(ApiRequest request) throws Exception {
        // A one-slot array lets the anonymous callback hand its result back to this method.
        ApiResponse[] result = new ApiResponse[1];
        IRemoteCallback.Stub callback = new IRemoteCallback.Stub() {
            @Override
            public void response(ParcelResponse response) {
                result[0] = (ApiResponse) response.getResponse();
            }
        };
        service.serviceCall(new ParcelRequest<>(request), IRemoteCallback.Stub.asInterface(new RemoteBinder(callback)));
        // The result is read as soon as serviceCall returns, so this helper relies on the service
        // calling back before then. For that reason LaterService is used only through
        // RealRemoteConnection.
        return result[0];
    }

    @Test
    public void serviceRunsTheRouterMethod() throws Exception {
        ApiResponse sum = serviceCall(request("calc", "add",
                TypeValuePair.create(int.class, 2), TypeValuePair.create(int.class, 3)));
        assertEquals(ApiResponse.CODE_SUCCESS, sum.resultCode);
        // 2 + 3 comes back as the boxed int 5.
        assertEquals(5, sum.getResultData().getValue());

        ApiResponse joined = serviceCall(request("calc", "join",
                TypeValuePair.create(String[].class, new String[]{"a", "b"})));
        assertEquals("a,b", joined.getResultData().getValue());

        // The empty string makes isEmpty return true, which arrives boxed as Boolean.TRUE after
        // the round trip.
        assertEquals(Boolean.TRUE, serviceCall(request("calc", "isEmpty",
                TypeValuePair.create(String.class, ""))).getResultData().getValue());
    }

    @Test
    public void serviceAnswersErrors() throws Exception {
        // The code is 401 both for an unknown api name and for add called without its two int
        // parameters.
        assertEquals(401, serviceCall(request("nothing", "add")).resultCode);
        assertEquals(401, serviceCall(request("calc", "add")).resultCode);
        ApiResponse thrown = serviceCall(request("calc", "fail"));
        // An exception thrown inside the router method comes back as CODE_KNOW_ERROR with its
        // message in errorMsg, rather than propagating to the caller.
        assertEquals(ApiResponse.CODE_KNOW_ERROR, thrown.resultCode);
        assertTrue(thrown.errorMsg.contains("boom"));
    }

    @Test
    public void connectionCallsTheRemoteApi() throws Exception {
        RealRemoteConnection connection = new RealRemoteConnection(RuntimeEnvironment.getApplication(), "main");
        // Handing the connection the Proxy makes getRealApiInterface usable. 4 + 5 then gives 9
        // both synchronously and through the async callback, which has already run by the time
        // apiInvokeAsync returns here.
        connection.onConnected(new Bundle(), service);
        RealApiInterface api = connection.getRealApiInterface();
        ApiRequest add = request("calc", "add", TypeValuePair.create(int.class, 4), TypeValuePair.create(int.class, 5));
        assertEquals(9, api.apiInvoke(add).getResultData().getValue());
        ApiResponse[] async = new ApiResponse[1];
        api.apiInvokeAsync(add, response -> async[0] = response);
        assertEquals(9, async[0].getResultData().getValue());

        // Firing the recorded death recipient makes the connection drop its interface. The api
        // object taken earlier then answers CODE_SERVICE_CONNECT_FAULT on both the sync and the
        // async path.
        serviceBinder.death.binderDied();
        assertNull(connection.getRealApiInterface());
        assertEquals(ApiResponse.CODE_SERVICE_CONNECT_FAULT, api.apiInvoke(add).resultCode);
        api.apiInvokeAsync(add, response -> async[0] = response);
        assertEquals(ApiResponse.CODE_SERVICE_CONNECT_FAULT, async[0].resultCode);

        RealRemoteConnection later = new RealRemoteConnection(RuntimeEnvironment.getApplication(), "later");
        later.onConnected(new Bundle(), ICommonServiceInterface.Stub.asInterface(new RemoteBinder(
                Robolectric.buildService(LaterService.class).create().get().onBind(new Intent()))));
        // LaterService answers about 100 ms later on another thread, yet apiInvoke still returns
        // 9, so the synchronous path waits for the callback.
        assertEquals(9, later.getRealApiInterface().apiInvoke(add).getResultData().getValue());
    }

    @Test
    public void requestCrossesAParcel() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("k", "v");
        Bundle bundle = new Bundle();
        bundle.putString("b", "c");
        List<String> list = new ArrayList<>(Arrays.asList("x", "y"));
        // Eleven parameters of different kinds. The method "all" is not on Calc, because this test
        // only parcels the request and does not invoke it.
        ApiRequest sent = request("calc", "all", TypeValuePair.create(long.class, 7L), TypeValuePair.create(List.class, list),
                TypeValuePair.create(Map.class, map), TypeValuePair.create(Bundle.class, bundle),
                TypeValuePair.create(Date.class, new Date(42)), TypeValuePair.create(int[].class, new int[]{1, 2}),
                TypeValuePair.create(Map.class, new HashMap<>(map)), TypeValuePair.create(String[].class, new String[0]),
                TypeValuePair.create(boolean.class, true), TypeValuePair.create(short.class, (short) 3),
                TypeValuePair.create(char.class, 'c'));
        Parcel parcel = Parcel.obtain();
        new ParcelRequest<>(sent).writeToParcel(parcel, 0);
        // Rewinding to 0 makes createFromParcel read from the start rather than from where writing
        // stopped.
        parcel.setDataPosition(0);
        ApiRequest read = (ApiRequest) ParcelRequest.CREATOR.createFromParcel(parcel).getRequest();

        assertEquals("main/calc/all", read.getRouterUri());
        TypeValuePair[] values = read.getRequestParameter();
        assertEquals(7L, values[0].getValue());
        assertEquals(list, values[1].getValue());
        assertEquals(map, values[2].getValue());
        assertEquals("c", ((Bundle) values[3].getValue()).getString("b"));
        assertEquals(new Date(42), values[4].getValue());
        assertArrayEquals(new int[]{1, 2}, (int[]) values[5].getValue());
        // The HashMap parameter comes back equal to the same entries as the LinkedHashMap one.
        assertEquals(map, values[6].getValue());
        assertArrayEquals(new String[0], (String[]) values[7].getValue());
        assertEquals(true, values[8].getValue());
        assertEquals((short) 3, values[9].getValue());
        assertEquals('c', values[10].getValue());
    }

    @Test
    public void commonParcelableCrossesAParcel() {
        CommonParcelable<Object> sent = new CommonParcelable<>();
        sent.putValue("count", 3);
        sent.putValue("names", new ArrayList<>(Arrays.asList("a", "b")));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The first write's bytes are kept, then the Parcel is read back and written again. Equal
        // byte arrays show that reading and writing use the same layout and order.
        byte[] bytes = parcel.marshall();
        parcel.setDataPosition(0);
        Parcel again = Parcel.obtain();
        CommonParcelable.CREATOR.createFromParcel(parcel).writeToParcel(again, 0);
        assertArrayEquals(bytes, again.marshall());
    }
}
