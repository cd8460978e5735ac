/*
 * Generates, during annotation processing, one registry class for all classes marked RouterApi or
 * RouterChannel, placed in the routermap package and named from the moduleName option plus
 * ApiRouterMap. The class has two public static methods that fill maps passed in by the caller:
 * one adds an APIClassEntity per RouterApi class keyed by apiName, the other a ChannelEntity per
 * RouterChannel class keyed by channel name. init must run before process, because process relies
 * on the filer, messager and element utilities that init stores. When the TestCase option is on,
 * which is the default, process then passes the same elements to InstrumentApiMethod.
 */
package com.transsion.apiinvoke.compile;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;
import com.transsion.apiinvoke.common.annotation.ApiOptions;
import com.transsion.apiinvoke.common.annotation.OptionItem;
import com.transsion.apiinvoke.common.annotation.RouterApi;
import com.transsion.apiinvoke.common.annotation.RouterChannel;
import com.transsion.apiinvoke.common.router.APIClassEntity;
import com.transsion.apiinvoke.common.router.ChannelEntity;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

public class ApiInvokeProcessor extends AbstractProcessor {
	/**
	 * Prefix of every diagnostic note, so this processor's output can be told apart from other
	 * compiler output.
	 */
	private final static String TAG = "ApiInvoke" + "-Processor";

	/**
	 * Keys of processor options; init looks up TEST_CASE_ENABLE, MODULE_NAME_KEY and
	 * CHANNEL_NAME_KEY.
	 */
	private static final String TEST_CASE_ENABLE = "TestCase";
	private static final String SERVER_API_NAME = "ServerApiName";
	private static final String MODULE_NAME_KEY = "moduleName";
	private static final String CHANNEL_NAME_KEY = "channelName";


	/**
	 * For writing files
	 */
	private Filer filer;

	/**
	 * Messager for print msg
	 */
	private Messager messager;
	/**
	 * Built in init once the utilities are available, and used only when mTestCase is true.
	 */
	private InstrumentApiMethod mTestCaseInstrument;
	private Elements mElementsUtils;
	private boolean mTestCase = true;
	/**
	 * Prefix of the generated class name, so the default "App" yields AppApiRouterMap.
	 */
	private String mModuleName = "App";
	private String mChannelName = "APP";

	@Override
	public synchronized void init(ProcessingEnvironment processingEnvironment) {
		super.init(processingEnvironment);
		filer = processingEnvironment.getFiler();
		messager = processingEnvironment.getMessager();
		mElementsUtils = processingEnvironment.getElementUtils();

		Map<String, String> options = processingEnvironment.getOptions();
		// Boolean.parseBoolean is true only for "true" in any letter case, so any other value,
		// such as "yes", turns the test instrumentation off.
		if (options.containsKey(TEST_CASE_ENABLE)) {
			this.mTestCase = Boolean.parseBoolean(options.get(TEST_CASE_ENABLE));
		}

		if (options.containsKey(MODULE_NAME_KEY)) {
			this.mModuleName = options.get(MODULE_NAME_KEY);
		}

		if (options.containsKey(CHANNEL_NAME_KEY)) {
			this.mChannelName = options.get(CHANNEL_NAME_KEY);
		}

		// An option given without a value can map to null, and this fallback keeps the generated
		// class name from beginning with "null".
		if (mModuleName == null) {
			mModuleName = "App";
		}

		mTestCaseInstrument = new InstrumentApiMethod(this.messager, this.mElementsUtils, this.filer);

		printMsg(TAG + " ======================== init ====================>>>> ");

	}

	@Override
	public Set<String> getSupportedAnnotationTypes() {
		// Claims all four annotations, although only RouterApi and RouterChannel elements are
		// looked up in process.
		Set<String> supportTypes = new HashSet<>();
		supportTypes.add(RouterApi.class.getCanonicalName());
		supportTypes.add(RouterChannel.class.getCanonicalName());
		supportTypes.add(ApiOptions.class.getCanonicalName());
		supportTypes.add(OptionItem.class.getCanonicalName());
		return supportTypes;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {

		// Rounds with no claimed annotations, such as the final round, do nothing and return
		// false, leaving those annotations unclaimed.
		if (annotations == null || annotations.isEmpty()) {
			return false;
		}
		printMsg(TAG + " ======================== START PROCESS ====================>>>> ");

		Set<? extends Element> eleRouter = roundEnvironment.getElementsAnnotatedWith(RouterApi.class);
		Set<? extends Element> eleChannel = roundEnvironment.getElementsAnnotatedWith(RouterChannel.class);
		if ((eleRouter != null && !eleRouter.isEmpty()) || (eleChannel != null && !eleChannel.isEmpty())) {
			printMsg(TAG + " process routerApi size " + eleRouter.size());
			// The LinkedHashSet keeps encounter order and holds a class carrying both annotations
			// only once, so the loop in processRouterApi visits it once and both of its branches
			// handle it.
			Set<Element> eleRouterAndChannel = new LinkedHashSet<>(eleRouter);
			eleRouterAndChannel.addAll(eleChannel);
			processRouterApi(eleRouterAndChannel);
		} else {
			printMsg(TAG + " ======================== END PROCESS FALSE ====================>>>> ");
			return false;
		}
		// Runs only after the registry class has been written, and receives the two annotation
		// sets separately rather than the merged one.
		if (mTestCase) {
			printMsg(TAG + " process mTestCase start ========>>>");
			mTestCaseInstrument.instrumentApiTest(roundEnvironment, eleRouter, eleChannel, mModuleName, mChannelName);
			printMsg(TAG + " process mTestCase end ========>>>");
		}

		printMsg(TAG + " ======================== END PROCESS TRUE ====================>>>> ");
		return true;
	}

	/**
	 * Each element adds statements to one or both method builders, and the finished class is
	 * written once after the loop.
	 */
	protected void processRouterApi(Set<? extends Element> eleRouter) {
		ParameterizedTypeName classMapType = ParameterizedTypeName.get(
				ClassName.get(Map.class),
				ClassName.get(String.class),
				ClassName.get(APIClassEntity.class));
		ParameterizedTypeName channelMapType = ParameterizedTypeName.get(
				ClassName.get(Map.class),
				ClassName.get(String.class),
				ClassName.get(ChannelEntity.class));

		MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder(Consts.REGISTER_MANAGER_METHOD)
				.addModifiers(Modifier.PUBLIC)
				.addModifiers(Modifier.STATIC)
				.addParameter(ParameterSpec.builder(classMapType, "apiRouters").build());

		MethodSpec.Builder channelBuilder = MethodSpec.methodBuilder(Consts.REGISTER_CHANNEL_METHOD)
				.addModifiers(Modifier.PUBLIC)
				.addModifiers(Modifier.STATIC)
				.addParameter(ParameterSpec.builder(channelMapType, "apiChannels").build());

		// One counter serves both kinds, so a class with both annotations gets entity0 in
		// loadApiRouters and entity1 in loadApiChannels, and no variable name repeats within a
		// method.
		int addCount = 0;

		for (Element element : eleRouter) {
			printMsg(TAG + " register ApiRouter element " + element.getSimpleName());
			// Elements that are not types only produce a note; they are skipped and do not fail
			// the build.
			if (!(element instanceof TypeElement)) {
				printMsg(TAG + " Error , register ApiRouter not a type element");
				continue;
			}
			RouterApi ra = element.getAnnotation(RouterApi.class);
			RouterChannel rc = element.getAnnotation(RouterChannel.class);

			TypeElement classElement = (TypeElement) element;
			String className = classElement.getQualifiedName().toString();
			if (ra != null) {
				createRouterMapElements(methodBuilder, element, ra, addCount++);
				printMsg(TAG + " routerApi create " + className);
			}
			if (rc != null) {
				createChannelMapElements(channelBuilder, element, rc, addCount++);
				printMsg(TAG + " routerChannel create " + className);
			}
		}
		printMsg(TAG + " register ApiRouter create class method ");

		TypeSpec typeSpec = TypeSpec.classBuilder(mModuleName + Consts.MANAGER_CLASS)
				.addModifiers(Modifier.PUBLIC)
				.addMethod(methodBuilder.build())
				.addMethod(channelBuilder.build())
				.build();

		JavaFile javaFile = JavaFile.builder(Consts.MANAGER_PACKAGE, typeSpec).build();
		// A write failure is reported at ERROR level, which makes the compilation fail.
		try {
			javaFile.writeTo(filer);
			printMsg(TAG + " register ApiRouter success ");
		} catch (IOException e) {
			e.printStackTrace();
			messager.printMessage(Diagnostic.Kind.ERROR, TAG + " register ApiRouter exception " + e);
		}
	}

	/**
	 * For class com.a.Foo with apiName "foo" at index 0, emits "APIClassEntity entity0 =
	 * APIClassEntity.createLocalServer("com.a", "foo", com.a.Foo.class, constructorType,
	 * livingTime);" with fully qualified names, then puts entity0 under "foo". At runtime a later
	 * duplicate apiName replaces the earlier entry in the map.
	 */
	private void createRouterMapElements(MethodSpec.Builder methodSpec, Element element, RouterApi ra, int index) {
		TypeElement classElement = (TypeElement) element;
		printMsg(TAG + " register ApiRouter class " + classElement.getQualifiedName());

		String valueParam = "entity" + index;
		String className = classElement.getQualifiedName().toString();
		// Uses the annotation's packageName, or the class's own package when that is empty.
		String classPackageName = Consts.getPackageName(ra, mElementsUtils, classElement);

		StringBuilder value = new StringBuilder(Consts.ENTITY_CLASS);
		value.append(" " + valueParam + " = ");
		value.append("\n");
		value.append(Consts.ENTITY_CLASS);
		value.append(".createLocalServer(");
		value.append("\"" + classPackageName + "\"");
		value.append(", ");
		value.append("\n");
		value.append("\"" + ra.apiName() + "\"");
		value.append(", ");
		value.append("\n");
		value.append(className);
		value.append(".");
		value.append("class");
		value.append(", ");
		value.append("\n");
		value.append(ra.constructorType());
		value.append(", ");
		value.append("\n");
		value.append(ra.livingTime());
		value.append(");");

		value.append("\n");
		methodSpec.addCode(value.toString());
		methodSpec.addCode("apiRouters.put(\"" + ra.apiName() + "\", " + valueParam + ");\n");

		printMsg(TAG + " registered ApiRouter " + classPackageName + "#" + ra.apiName() + " :: " + element.getClass());
	}


	/**
	 * Emits a createChannel call that passes the class name as a string literal rather than a
	 * class literal, then stores the entity under channelName. At runtime a later duplicate
	 * channel name replaces the earlier entry.
	 */
	private void createChannelMapElements(MethodSpec.Builder methodSpec, Element element, RouterChannel rc, int index) {
		TypeElement classElement = (TypeElement) element;
		printMsg(TAG + " register ApiRouter class " + classElement.getQualifiedName());

		String valueParam = "entity" + index;
		String className = "\"" + classElement.getQualifiedName() + "\"";
		String classPackageName = Consts.getPackageName(rc, mElementsUtils, classElement);

		StringBuilder value = new StringBuilder(Consts.CHANNEL_CLASS);
		value.append(" " + valueParam + " = ");
		value.append("\n");
		value.append(Consts.CHANNEL_CLASS);
		value.append(".createChannel(");
		value.append("\"" + rc.channelName() + "\"");
		value.append(", ");
		value.append("\n");
		value.append("\"" + classPackageName + "\"");
		value.append(", ");
		value.append("\n");
		value.append(className);
		value.append(", ");
		value.append("\n");

		// Writes service names as an array expression, for example {"a","b"} becomes new String[]
		// { "a", "b"}, while a null or empty array becomes new String[0].
		String[] service = rc.service();
		if (service == null || service.length == 0) {
			value.append("new String[0]");
		} else {
			value.append("new String[] { ");
			for (int i = 0; i < service.length; i++) {
				value.append("\"" + service[i] + "\"");
				if (i < service.length - 1) {
					value.append(", ");
				}
			}
			value.append("}");
		}
		value.append(",");
		value.append("\n");
		value.append(rc.autoConnect());
		value.append(");");

		value.append("\n");
		methodSpec.addCode(value.toString());
		methodSpec.addCode("apiChannels.put(\"" + rc.channelName() + "\", " + valueParam + ");\n");

		printMsg(TAG + " registered ApiRouter " + classPackageName + "#" + rc.channelName() + " :: " + element.getClass());
	}


	/**
	 * Notes are informational only and never fail the compilation.
	 */
	private void printMsg(String msg) {
		messager.printMessage(Diagnostic.Kind.NOTE, msg + "\n");
	}
}
