/*
 * Stand-in for a renamed kotlin-reflect type that unnamed/DescriptorFactory names (the served
 * kotlin-reflect has no such name): a simple function descriptor, declared by name only.
 */
package kotlin.reflect.jvm.internal.impl.descriptors;

public interface RRf {
}
