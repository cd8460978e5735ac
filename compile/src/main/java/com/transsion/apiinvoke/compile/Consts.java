/*
 * Shared names for the generated code: the target package, the fully qualified entity and channel
 * classes written into emitted statements, and the generated method names, plus helpers that
 * resolve an annotation's package, join a package with a service name, and shorten known API type
 * names.
 */
package com.transsion.apiinvoke.compile;

import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterChannel;

import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

/**
 * 常量定义
 */

public class Consts {

	/**
	 * 包名声明
	 */
	static final String MANAGER_PACKAGE = "com.transsion.apiinvoke.routermap";
	/**
	 * Fully qualified so that emitted statements compile without extra imports.
	 */
	static final String ENTITY_CLASS = "com.transsion.apiinvoke.common.router.APIClassEntity";
	static final String CHANNEL_CLASS = "com.transsion.apiinvoke.common.router.ChannelEntity";
	/**
	 * Appended to the module name to form the generated class name.
	 */
	static final String MANAGER_CLASS = "ApiRouterMap";
	static final String MANAGER_INIT_CLASS = "ApiRouterInit";
	static final String REGISTER_MANAGER_METHOD = "loadApiRouters";
	static final String REGISTER_CHANNEL_METHOD = "loadApiChannels";
	static final String REGISTER_MANAGER_LOADER = "loadApiClass";
	/**
	 * TestCase 方法列表资源名的后缀: <moduleName>_<channelName>_TestCase.ser
	 */
	static final String TEST_CASE_RESOURCE = "_TestCase.ser";

	/**
	 * api对象定义
	 */
	static final String RESULT_CALLBACK = "com.transsion.kolun.apiinvoke.ApiCallback";
	static final String API_REQUEST = "com.transsion.kolun.apiinvoke.APIRequest";
	static final String API_RESPONSE = "com.transsion.kolun.apiinvoke.APIResponse";


	/**
	 * 如果包名为空，取默认包名
	 */
	static String getPackageName(RouterApi router, Elements eleUtils, TypeElement typeElement) {
		String packageName = router.packageName();
		if (packageName == null || "".equals(packageName)) {
			try {
				packageName = eleUtils.getPackageOf(typeElement).asType().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}

	/**
	 * Same rule as the RouterApi overload; two overloads exist because annotation types cannot
	 * share a supertype that declares packageName.
	 */
	static String getPackageName(RouterChannel router, Elements eleUtils, TypeElement typeElement) {
		String packageName = router.packageName();
		if (packageName == null || "".equals(packageName)) {
			try {
				packageName = eleUtils.getPackageOf(typeElement).asType().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return packageName;
	}


	/**
	 * 服务使用名称
	 */
	static String routerApiName(String packageName, String serverName) {
		StringBuilder sb = new StringBuilder();
		sb.append(packageName);
		sb.append("#");
		sb.append(serverName);
		return sb.toString();
	}


	/**
	 * Maps the three fully qualified API type names to their simple names; any other string, such
	 * as "java.lang.String", is returned as it is.
	 */
	static final String getTypeString(String type) {
		if (API_RESPONSE.equals(type)) {
			return "APIResponse";
		} else if (API_REQUEST.equals(type)) {
			return "APIRequest";
		} else if (RESULT_CALLBACK.equals(type)) {
			return "ApiCallback";
		} else {
			return type;
		}
	}


}
