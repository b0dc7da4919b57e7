/*
 * Stand-in for a renamed kotlin-reflect type that unnamed/DescriptorFactory names: a callable
 * descriptor that a receiver parameter belongs to, declared by name only.
 */
package kotlin.reflect.jvm.internal.impl.descriptors;

public interface PZ2 {
}
