/*
 * Stand-in for a renamed kotlin-reflect protobuf type that unnamed/DescriptorSource names: the
 * string table of serialized metadata, declared by name only.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

public interface NPSY {
}
