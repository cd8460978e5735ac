/*
 * Fans each received message out to every registered receiver. It runs them on the supplied
 * executor, or on the calling thread when the executor is null.
 */
package com.transsion.apiinvoke.ipc.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ApiServerReceiverObserver implements ApiMessageReceiver{

    private List<ApiMessageReceiver> mReceivers;
    private ExecutorService mExecute;

    public ApiServerReceiverObserver(ExecutorService executorService){
        mReceivers = Collections.synchronizedList(new ArrayList<>());
        mExecute = executorService;
    }

    public void registerReceiver(ApiMessageReceiver receiver){
        if (mReceivers != null){
            mReceivers.add(receiver);
        }
    }

    public void unRegisterReceiver(ApiMessageReceiver receiver){
        mReceivers.remove(receiver);
    }

    public void notifyMessageReceive(String router, Object data){
        // Iterating a synchronized list requires holding its lock, so registering or removing
        // receivers from other threads waits until every receiver has run.
        synchronized (mReceivers){
            for (ApiMessageReceiver receiver : mReceivers){
                receiver.onReceiveMessage(router,data);
            }
        }
    }

    @Override
    public void onReceiveMessage(String router, Object data) {
        if (mExecute != null){
            // With an executor, this returns before any receiver runs, and the order between
            // messages depends on that executor.
            mExecute.execute(() -> notifyMessageReceive(router,data));
        }else{
            notifyMessageReceive(router,data);
        }
    }
}
