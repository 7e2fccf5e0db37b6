/*
 * Drives a chain of Kotlin-style suspendable steps, each linked to the producer that receives its
 * result. consume runs invokeSuspend on the current step and passes the outcome up the chain in a
 * loop. It stops when a step suspends or when it reaches a completion that is not a
 * BaseContinuation. A thrown error is wrapped and passed upward as the outcome. toString either
 * describes the step through its DebugMetadata annotation or, with no completion, uses the first
 * generic interface name.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseContinuation implements Producer, Serializable {
    public final Producer completion;

    /**
     * A null completion is accepted. Otherwise the completion must report ProducerContext.EMPTY as its source, or
     * construction fails.
     */
    public BaseContinuation(Producer completion) {
        this.completion = completion;
        if (completion == null) {
            return;
        }
        if (completion.getSource() != ProducerContext.EMPTY) {
            CodecDispatcher.failArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    public abstract Producer create(Object receiver, Producer producer);

    // resumes each continuation of the completion chain in a loop instead of recursing
    @Override // unnamed.Producer
    public final void consume(Object result) {
        Object outcome = result;
        BaseContinuation current = this;
        while (true) {
            BaseContinuation param = current;
            Producer param_completion = param.completion;
            // A missing completion fails here with NullPointerException before invokeSuspend runs.
            param_completion.getClass();
            try {
                Object outcome2 = param.invokeSuspend(outcome);
                if (outcome2 == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return;
                }
                outcome = outcome2;
            } catch (Throwable err) {
                // A failure does not stop the walk: the wrapped error becomes the outcome
                // delivered to the next completion.
                outcome = new FailureWrapper(err);
            }
            // Moving to the completion instead of calling it keeps the stack flat however long the
            // chain is.
            if (param_completion instanceof BaseContinuation) {
                current = (BaseContinuation) param_completion;
            } else {
                param_completion.consume(outcome);
                return;
            }
        }
    }

    public abstract Object invokeSuspend(Object obj);

    /**
     * Does nothing here; subclasses may override it.
     */
    public void releaseIntercepted() {
    }

    @Override // unnamed.Producer
    public final ProducerContext getSource() {
        return ProducerContext.EMPTY;
    }

    /**
     * Builds "Continuation at" plus a stack frame from the DebugMetadata annotation. Without the annotation
     * it uses the class name.
     */
    public final String getDebugString() {
        try {
            StringBuilder append = new StringBuilder("Continuation at ");
            Class<?> clazz = getClass();
            Object stackTraceElement = null;
            DebugMetadata debugMetadata = clazz.getAnnotation(DebugMetadata.class);
            if (debugMetadata != null) {
                int version = debugMetadata.v();
                // Metadata newer than version 1 is refused rather than misread.
                if (version > 1) {
                    throw new IllegalStateException(("Debug metadata version mismatch. Expected: 1, got " + version + ". Please update the Kotlin standard library.").toString());
                }
                int offset = -1;
                try {
                    Field labelField = getClass().getDeclaredField("label");
                    labelField.setAccessible(true);
                    Object labelValue = labelField.get(this);
                    // A label that is missing or not an Integer counts as 0, which leaves the
                    // offset at -1.
                    Integer labelInt = labelValue instanceof Integer ? (Integer) labelValue : null;
                    offset = (labelInt != null ? labelInt.intValue() : 0) - 1;
                } catch (Exception e) {
                }
                // The label is one ahead of the line table index: label 3 reads l()[2], and label
                // 0 gives line -1.
                int lineNumber = offset >= 0 ? debugMetadata.l()[offset] : -1;
                LabelledList fallback = CoercionFailureHandler.FALLBACK;
                LabelledList nullableInfo = CoercionFailureHandler.moduleLookup;
                // The reflective Module lookup is resolved once and cached in a static field. If
                // it fails, FALLBACK is stored so later calls skip the attempt.
                if (nullableInfo == null) {
                    try {
                        Method getModuleMethod = Class.class.getDeclaredMethod("getModule", new Class[0]);
                        ClassLoader classLoader = getClass().getClassLoader();
                        Method getDescriptorMethod = classLoader.loadClass("java.lang.Module").getDeclaredMethod("getDescriptor", new Class[0]);
                        Method nameMethod = getClass().getClassLoader().loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name", new Class[0]);
                        LabelledList info = new LabelledList(getModuleMethod, getDescriptorMethod, nameMethod);
                        CoercionFailureHandler.moduleLookup = info;
                        nullableInfo = info;
                    } catch (Exception e2) {
                        CoercionFailureHandler.moduleLookup = fallback;
                        nullableInfo = fallback;
                    }
                }
                String moduleName = null;
                // With the fallback cached, no module name is found and the declaring class gets
                // no prefix.
                if (nullableInfo != fallback) {
                    Method getModuleMethod2 = (Method) nullableInfo.label;
                    if (getModuleMethod2 != null) {
                        Object module = getModuleMethod2.invoke(getClass(), new Object[0]);
                        if (module != null) {
                            Method getDescriptorMethod2 = (Method) nullableInfo.head;
                            if (getDescriptorMethod2 != null) {
                                Object descriptor = getDescriptorMethod2.invoke(module, new Object[0]);
                                if (descriptor != null) {
                                    Method nameMethod2 = (Method) nullableInfo.tail;
                                    Object name = nameMethod2 != null ? nameMethod2.invoke(descriptor, new Object[0]) : null;
                                    if (name instanceof String) {
                                        moduleName = (String) name;
                                    }
                                }
                            }
                        }
                    }
                }
                // A module named "app" turns class "a.B" into "app/a.B".
                String declaringClass = moduleName == null ? debugMetadata.c()
                        : new StringBuilder(moduleName).append('/').append(debugMetadata.c()).toString();
                stackTraceElement = new StackTraceElement(declaringClass, debugMetadata.m(), debugMetadata.f(), lineNumber);
            }
            return append.append(stackTraceElement == null ? getClass().getName() : stackTraceElement).toString();
        } catch (Throwable thrown) {
            // Reflection exceptions propagate unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final String toString() {
        if (this.completion != null) {
            return getDebugString();
        }
        ReflectionHelper.INSTANCE.getClass();
        String hex = getClass().getGenericInterfaces()[0].toString();
        // Strips the 21-character "kotlin.jvm.functions." prefix, so
        // "kotlin.jvm.functions.Function2<...>" prints as "Function2<...>".
        return hex.startsWith("kotlin.jvm.functions.") ? hex.substring(21) : hex;
    }

    // rethrows checked reflection exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
