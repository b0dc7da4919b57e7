/*
 * Immutable pairing of a property name with its type, covariant in Type.
 */
package unnamed

class InlineClassWrapper<out Type : KotlinType>(
    val underlyingPropertyName: Name,
    val underlyingType: Type
)
