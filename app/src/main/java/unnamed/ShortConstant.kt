/*
 * Wraps a Short constant, typed as the module's built-in short type.
 */
package unnamed

class ShortConstant(value: Short) : ConstantValue<Short>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType = module.builtIns.shortType

    override fun toString(): String = "$value.toShort()"
}
