/*
 * Collects every method annotated with RouterMethod inside classes annotated with RouterApi and
 * turns each one into an APIMethodEntity that holds its package, API name, method name, parameter
 * names and types, any default values and its return type. Entities are grouped in the
 * instance-held apiMethodMap under the same key that Consts.routerApiName builds. After each pass
 * over the classes, the whole map is serialized with Java object serialization into a resource in
 * the class output. Progress and failures are reported as compiler notes through the Messager.
 */
package com.transsion.apiinvoke.compile;

import com.transsion.apiinvoke.common.annotation.OptionItem;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterMethod;
import com.transsion.apiinvoke.common.router.APIMethodEntity;
import com.transsion.apiinvoke.common.router.ApiParameter;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;
import javax.tools.StandardLocation;

public class InstrumentApiMethod {
    private static final String TAG = "InstrumentApiMethod";
    private Messager mMessager;
    private Elements mElementsUtils;
    private Filer mFiler;

    InstrumentApiMethod(Messager messager, Elements elementsUtils, Filer filer) {
        mMessager = messager;
        mElementsUtils = elementsUtils;
        mFiler = filer;
    }

    /**
     * The map lives on the instance, so entities from earlier calls stay in it and are written
     * again by later calls.
     */
    private Map<String, List<APIMethodEntity>> apiMethodMap = new HashMap<>();

    public void instrumentApiTest(RoundEnvironment roundEnvironment, Set<? extends Element> routerApis,
                                  Set<? extends Element> routerChannels, String moduleName, String channelName){
        for (Element element: routerApis) {
            printMessage(TAG + " register ApiRouter element " + element.getSimpleName());
            RouterApi routerApi = element.getAnnotation(RouterApi.class);
            // Elements without the annotation are skipped rather than treated as an error.
            if (routerApi == null){
                continue;
            }

            // This cast assumes RouterApi is only placed on types.
            TypeElement classElement = (TypeElement) element;
            String apiName = routerApi.apiName();
            String packageName = Consts.getPackageName(routerApi, mElementsUtils, classElement);
            String routerApiKey = Consts.routerApiName(packageName, apiName);

            List<? extends Element> elementList = classElement.getEnclosedElements();
            // A class with no enclosed elements adds nothing to the map and is not written on its
            // own.
            if (elementList == null || elementList.size() == 0) {
                printMessage(TAG + "instrumentApiTest , null methods for " + routerApiKey);
                continue;
            }

            // instrumentApi apiMethodMap
            for (Element methodElement : elementList) {
                RouterMethod routerMethod = methodElement.getAnnotation(RouterMethod.class);
                if (routerMethod == null){
                    continue;
                }

                // This cast assumes RouterMethod is only placed on methods.
                ExecutableElement executableElement = (ExecutableElement) methodElement;
                List<? extends VariableElement> variableElements = executableElement.getParameters();
                APIMethodEntity apiMethodEntity = new APIMethodEntity();
                apiMethodEntity.packageName = packageName;
                apiMethodEntity.apiName = apiName;
                apiMethodEntity.apiMethod = routerMethod.methodName();
                // The array is sized to the parameter count, so a method with no parameters gets
                // an empty array rather than null.
                apiMethodEntity.requestParameter = new ApiParameter[variableElements.size()];
                for (int i = 0; i < variableElements.size(); i++) {
                    VariableElement variableElement = variableElements.get(i);
                    ApiParameter parameter = new ApiParameter();
                    parameter.name = variableElement.getSimpleName().toString();
                    parameter.classType = variableElement.asType().toString();
                    OptionItem optionItem = variableElement.getAnnotation(OptionItem.class);
                    // Only the first OptionItem value is used: a value of {"3","4"} gives the
                    // default "3", and an empty array leaves defaultValue unset.
                    if (optionItem != null && optionItem.value().length != 0) {
                        parameter.defaultValue = optionItem.value()[0];
                    }
                    apiMethodEntity.requestParameter[i] = parameter;
                }

                //返回类型类型
                TypeMirror typeMirror = executableElement.getReturnType();
                // The raw return type string, such as java.lang.String, is passed through
                // Consts.getTypeString before it is stored.
                apiMethodEntity.returnType = Consts.getTypeString(typeMirror.toString());
                putMethodEntity(apiMethodEntity);
            }
        }
        // The map is written once per call, after all classes are handled, even when nothing was
        // collected; for example, module "app" and channel "main" give the name "app_main"
        // followed by Consts.TEST_CASE_RESOURCE.
        writeApiMethods(moduleName + "_" + channelName + Consts.TEST_CASE_RESOURCE);
    }

    /**
     * 把收集到的 apiMethodMap 写出为资源，供测试用例读取
     */
    private void writeApiMethods(String resourceName) {
        // Try-with-resources closes the stream, and an IOException is only reported as a note, so
        // compilation goes on without the resource.
        try (ObjectOutputStream out = new ObjectOutputStream(mFiler.createResource(
                StandardLocation.CLASS_OUTPUT, Consts.MANAGER_PACKAGE, resourceName).openOutputStream())) {
            out.writeObject(apiMethodMap);
        } catch (IOException e) {
            printMessage(TAG + " write " + resourceName + " fail " + e);
        }
    }

    private void putMethodEntity(APIMethodEntity entity){
        // The key is rebuilt from the entity with the same function that produced routerApiKey, so
        // entities from one API share one list.
        String key = Consts.routerApiName(entity.packageName, entity.apiName);
        List<APIMethodEntity> list = apiMethodMap.get(key);
        if (list == null){
            list = new ArrayList<>();
            apiMethodMap.put(key, list);
        }
        // Duplicates are dropped through contains, so what counts as a duplicate is whatever
        // equality APIMethodEntity defines.
        if (!list.contains(entity)) {
            list.add(entity);
        }
    }

    private void printMessage(String msg){
        // The NOTE kind keeps these messages informational, so they never fail the build.
        mMessager.printMessage(Diagnostic.Kind.NOTE, msg + "\n");
    }
}
