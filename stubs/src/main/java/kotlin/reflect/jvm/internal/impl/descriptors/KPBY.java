/*
 * Stand-in for a renamed kotlin-reflect type that unnamed/DescriptorFactory names: a callable
 * member descriptor with its name, its kind and (renamed rSq_4) its containing declaration.
 */
package kotlin.reflect.jvm.internal.impl.descriptors;

import kotlin.reflect.jvm.internal.impl.name.Name;

public interface KPBY {
    Name getName();

    CallableMemberDescriptor.Kind getKind();

    DeclarationDescriptor rSq_4();
}
