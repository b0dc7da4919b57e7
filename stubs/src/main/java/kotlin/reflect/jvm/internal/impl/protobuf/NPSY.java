/*
 * Stand-in for a renamed kotlin-reflect protobuf type that no artifact holds: the string table of a
 * descriptor's metadata. Only its name is used (as a property type of unnamed.DescriptorSource).
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

public interface NPSY {
}
