/*
 * Compiles small in-memory sources with the system Java compiler and ApiInvokeProcessor, then
 * checks what the processor wrote into the output folder. One test loads the written router map
 * class through a class loader over that folder and registers it with ApiRouterManager. The other
 * test reads back the serialized TestCase map of API methods. Module and channel names are passed
 * as -A processor options, and both show up in the written file names.
 */
package com.transsion.apiinvoke.compile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.router.APIClassEntity;
import com.transsion.apiinvoke.common.router.APIMethodEntity;
import com.transsion.apiinvoke.common.router.ApiParameter;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

public class ApiInvokeProcessorTest {

    /**
     * CALC has two RouterMethod methods and one plain method; the tests expect only the two
     * annotated ones to be listed, with "2", the first OptionItem value, as b's default.
     */
    private static final String CALC = "package sample;\n"
            + "import com.transsion.apiinvoke.common.annotation.*;\n"
            + "@RouterApi(apiName = \"calc\", constructorType = RouterApi.CONSTRUCTOR_ALWAYS_NEW, livingTime = 60)\n"
            + "public class CalcApi {\n"
            + "  @RouterMethod(methodName = \"add\")\n"
            + "  public int add(int a, @OptionItem({\"2\", \"3\"}) int b) { return a + b; }\n"
            + "  @RouterMethod(methodName = \"name\")\n"
            + "  public String name(java.util.List<String> parts) { return \"calc\"; }\n"
            + "  public void notAnApi() { }\n"
            + "}\n";
    /**
     * A channel class that names "calc" as its service without being an API itself.
     */
    private static final String SERVICE = "package sample;\n"
            + "@com.transsion.apiinvoke.common.annotation.RouterChannel(channelName = \"main\", service = {\"calc\"})\n"
            + "public class MainService { }\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Compiles both sample sources with the given processor options.
     */
    private File compile(String... options) throws Exception {
        return compile(Arrays.asList(source("sample/CalcApi", CALC), source("sample/MainService", SERVICE)), options);
    }

    /**
     * Each call writes into a fresh temporary folder, so files from an earlier compilation can't
     * satisfy the existence checks. The test's own class path is passed so the annotations and
     * router types resolve, and the test fails at once if compilation reports an error.
     */
    private File compile(List<JavaFileObject> sources, String... options) throws Exception {
        File out = folder.newFolder();
        List<String> args = new ArrayList<>(Arrays.asList("-d", out.getPath(), "-classpath", System.getProperty("java.class.path")));
        args.addAll(Arrays.asList(options));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // Null writer, file manager and diagnostic listener make the compiler use its defaults, so
        // diagnostics go to System.err.
        JavaCompiler.CompilationTask task = compiler.getTask(null, null, null, args, null, sources);
        task.setProcessors(Arrays.asList(new ApiInvokeProcessor()));
        assertTrue(task.call());
        return out;
    }

    private static JavaFileObject source(String name, String code) {
        return new SimpleJavaFileObject(URI.create("string:///" + name + ".java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return code;
            }
        };
    }

    @Test
    public void routerMapRegistersApisAndChannelOnlyClasses() throws Exception {
        // No -AmoduleName is given, and the test then registers AppApiRouterMap, so this run
        // relies on App being the module name used by default.
        File out = compile();
        // The loader's parent is the test's own loader, so the loaded map class shares this test's
        // ApiRouterManager and annotation classes.
        ClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL()}, getClass().getClassLoader());
        ApiRouterManager.register("com.transsion.apiinvoke.routermap.AppApiRouterMap", loader);

        APIClassEntity calc = ApiRouterManager.getApiEntity("calc");
        assertEquals("sample.CalcApi", calc.serviceClass.getName());
        assertEquals(RouterApi.CONSTRUCTOR_ALWAYS_NEW, calc.constructorType);
        assertEquals(60, calc.livingTime);
        assertEquals("sample", calc.packageName);

        ChannelEntity main = ApiRouterManager.getChannel("main");
        assertEquals("sample.MainService", main.className);
        assertArrayEquals(new String[]{"calc"}, main.channelService);
        // findChannel must return the very entity registered for "main", found because its service
        // list holds "calc".
        assertSame(main, ApiRouterManager.findChannel("calc"));

        // Even with only the channel source and no API class, a router map class is written under
        // the module name Channel.
        File channelOnly = compile(Arrays.asList(source("sample/MainService", SERVICE)), "-AmoduleName=Channel");
        assertTrue(new File(channelOnly, "com/transsion/apiinvoke/routermap/ChannelApiRouterMap.class").exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void testCaseListsTheApiMethodsUnderTheModuleName() throws Exception {
        // Module Pay and channel pay together name the written files: PayApiRouterMap and
        // Pay_pay_TestCase.ser.
        File out = compile("-AmoduleName=Pay", "-AchannelName=pay");
        assertTrue(new File(out, "com/transsion/apiinvoke/routermap/PayApiRouterMap.class").exists());
        Map<String, List<APIMethodEntity>> methods;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                new File(out, "com/transsion/apiinvoke/routermap/Pay_pay_TestCase.ser")))) {
            // The file holds a serialized Map from "package#apiName" keys to that API's method
            // entities.
            methods = (Map<String, List<APIMethodEntity>>) in.readObject();
        }
        // The key "sample#calc" joins CalcApi's package and its apiName.
        List<APIMethodEntity> calc = methods.get("sample#calc");
        assertEquals(2, calc.size());
        // The list order is not relied on: if element 0 is not "add", then add is at index 1 and
        // name is at index 0.
        int addIndex = calc.get(0).apiMethod.equals("add") ? 0 : 1;
        APIMethodEntity add = calc.get(addIndex);
        APIMethodEntity name = calc.get(1 - addIndex);
        assertEquals("int", add.returnType);
        // Index 1 is b; index 0 is a, which has no OptionItem, so its default is null.
        ApiParameter b = add.requestParameter[1];
        assertEquals("b", b.name);
        assertEquals("int", b.classType);
        assertEquals("2", b.defaultValue);
        assertNull(add.requestParameter[0].defaultValue);
        assertEquals("java.lang.String", name.returnType);
        // Generic parameter types keep their type arguments, written with fully qualified names.
        assertEquals("java.util.List<java.lang.String>", name.requestParameter[0].classType);

        // With -ATestCase=false the router map is still written, but no TestCase file is.
        File off = compile("-AmoduleName=Off", "-ATestCase=false");
        assertTrue(new File(off, "com/transsion/apiinvoke/routermap/OffApiRouterMap.class").exists());
        assertFalse(new File(off, "com/transsion/apiinvoke/routermap/Off_APP_TestCase.ser").exists());
    }
}
