/*
 * Stand-in for a renamed kotlin-reflect holder of built-in names that unnamed/DescriptorFactory
 * uses: the names of an enum class's synthesized values() (rSq) and valueOf() (sUB_3).
 */
package kotlin.reflect.jvm.internal.impl.builtins;

import kotlin.reflect.jvm.internal.impl.name.Name;

public final class sUB {
    public static final Name rSq = Name.identifier("values");
    public static final Name sUB_3 = Name.identifier("valueOf");

    private sUB() {
    }
}
