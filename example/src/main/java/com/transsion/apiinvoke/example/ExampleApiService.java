package com.transsion.apiinvoke.example;

import com.transsion.apiinvoke.common.annotation.RouterChannel;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;

/**
 * The channel "example": the Binder service that serves the greeter API to other processes.
 */
@RouterChannel(channelName = "example", service = {"greeter"})
public class ExampleApiService extends CommonRouterApiService {
}
