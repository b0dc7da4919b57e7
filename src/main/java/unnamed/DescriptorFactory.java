/*
 * Builds descriptors for SYNTHESIZED members of a class, for property getters and setters and for
 * a default class constructor, and tests whether a descriptor is one of the two SYNTHESIZED enum
 * functions. Each enum factory creates a final, public function with the class as its owner and
 * the class's source. The enum factory and its check use the same name constant, and the check
 * also requires SYNTHESIZED kind and an enum-class result from rSq_4. The getter and setter
 * overloads all pass through the fullest overload, which takes visibility and source from the
 * property when the caller gives none. All members are static and keep no state.
 */
package unnamed;

import java.util.Collections;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.Variance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DescriptorFactory {
   @NotNull
   public static kotlin.reflect.jvm.internal.impl.descriptors.RRf createEnumValueOfMethod(@NotNull KotlinClassDescriptor enumClass) {
      // The name constant here is the same one isEnumValueOfMethod compares against. Kind
      // SYNTHESIZED is what isEnumSpecialMethod later requires.
      SimpleFunctionDescriptorImpl function = SimpleFunctionDescriptorImpl.create(enumClass, 
         AnnotationList.Companion.getEmpty(), kotlin.reflect.jvm.internal.impl.builtins.sUB.sUB_3, 
         CallableMemberDescriptor.Kind.SYNTHESIZED, enumClass.getSource());
      // The single parameter is at index 0, named value, and has no annotations. It shares the
      // enum class's source, and its type comes from FC9 on the class's QDx result.
      ValueParameterDescriptorImpl valueParameter = new ValueParameterDescriptorImpl(function, null, 0, 
         AnnotationList.Companion.getEmpty(), DeclarationName.identifier("value"), DescriptorUtilsKt.QDx(enumClass).FC9(), 
         false, false, false, null, enumClass.getSource());
      // initialize receives an empty list, the one-element parameter list and the class's default
      // type as the return type, so the function returns an instance of the enum itself.
      SimpleFunctionDescriptorImpl valueOfMethod = function.initialize(null, null, Collections.emptyList(), Collections.singletonList(valueParameter), enumClass.getDefaultType(), Modality.FINAL, VisibilityValues.PUBLIC);
      return valueOfMethod;
   }

   @NotNull
   public static kotlin.reflect.jvm.internal.impl.descriptors.RRf createEnumValuesMethod(@NotNull KotlinClassDescriptor enumClass) {
      // Built the same way as createEnumValueOfMethod, but with the name constant that
      // isEnumValuesMethod tests and no parameters.
      SimpleFunctionDescriptorImpl function = SimpleFunctionDescriptorImpl.create(enumClass, 
         AnnotationList.Companion.getEmpty(), kotlin.reflect.jvm.internal.impl.builtins.sUB.rSq, 
         CallableMemberDescriptor.Kind.SYNTHESIZED, enumClass.getSource());
      // The return type comes from Cha on the class's QDx result, with Variance.INVARIANT and the
      // enum's default type.
      SimpleFunctionDescriptorImpl valuesMethod = function.initialize(null, null, Collections.emptyList(), Collections.emptyList(), 
         DescriptorUtilsKt.QDx(enumClass).Cha(Variance.INVARIANT, enumClass.getDefaultType()), Modality.FINAL, VisibilityValues.PUBLIC);
      return valuesMethod;
   }

   @NotNull
   public static PropertySetterImpl createSetter(
      @NotNull KotlinPropertyDescriptor propertyDescriptor,
      @NotNull AnnotationList annotations,
      @NotNull AnnotationList parameterAnnotations,
      boolean isDefault,
      boolean isExternal,
      boolean isInline,
      @NotNull DeclarationVisibility visibility,
      @NotNull DeclarationSource sourceElement
   ) {
      // Kind is always DECLARATION and modality always comes from the property; only visibility is
      // taken from the caller.
      PropertySetterImpl setter = new PropertySetterImpl(
         propertyDescriptor, annotations, propertyDescriptor.getModality(), visibility, isDefault, isExternal, isInline, CallableMemberDescriptor.Kind.DECLARATION, null, sourceElement
      );
      // initialize must follow construction because the parameter is built from the setter itself.
      // The parameter takes the property's type and parameterAnnotations, which stay separate from
      // the accessor's own annotations.
      setter.initialize(
         PropertySetterImpl.createSetterParameter(setter, propertyDescriptor.getType(), parameterAnnotations)
      );
      return setter;
   }

   /**
    * True only for SYNTHESIZED members whose rSq_4 result passes DescriptorHelper.isEnumClass;
    * both public enum checks test the name before this.
    */
   private static boolean isEnumSpecialMethod(@NotNull kotlin.reflect.jvm.internal.impl.descriptors.KPBY descriptor) {
      return descriptor.getKind() == CallableMemberDescriptor.Kind.SYNTHESIZED && DescriptorHelper.isEnumClass(descriptor.rSq_4());
   }

   @NotNull
   public static PropertySetterImpl createSetter(
      @NotNull KotlinPropertyDescriptor propertyDescriptor,
      @NotNull AnnotationList annotations,
      @NotNull AnnotationList parameterAnnotations,
      boolean isExternal,
      boolean isInline,
      boolean isDefault,
      @NotNull DeclarationSource sourceElement
   ) {
      // Visibility defaults to the property's own. The three flags are passed on by position, so
      // createDefaultSetter's true, false, false arrives in the eight-argument overload as
      // isDefault true, isExternal false and isInline false.
      return createSetter(propertyDescriptor, annotations, parameterAnnotations, isExternal, isInline, isDefault, propertyDescriptor.getVisibility(), sourceElement);
   }

   @NotNull
   public static ClassConstructorImpl createPrimaryConstructorForObject(@NotNull KotlinClassDescriptor containingClass, @NotNull DeclarationSource source) {
      // The false reaches only the visibility lookup in DefaultClassConstructorDescriptor, since
      // its superclass call always passes true.
      return new DescriptorFactory.DefaultClassConstructorDescriptor(containingClass, source, false);
   }

   @NotNull
   public static PropertyGetterImpl createGetter(@NotNull KotlinPropertyDescriptor propertyDescriptor, @NotNull AnnotationList annotations, boolean isDefault, boolean isExternal, boolean isInline) {
      // Takes the source from the property. The flags are passed on by position, so
      // createDefaultGetter's leading true becomes the first flag of the six-argument overload and
      // then the fifth constructor argument.
      return createGetter(propertyDescriptor, annotations, isDefault, isExternal, isInline, propertyDescriptor.getSource());
   }

   @Nullable
   public static ReceiverParameter createExtensionReceiverParameterForCallable(@NotNull kotlin.reflect.jvm.internal.impl.descriptors.PZ2 propertyDescriptor, @Nullable TypeDescriptor initializer, @NotNull AnnotationList annotations) {
      // Returns null when initializer is null. Otherwise the type is wrapped in an
      // ExtensionReceiverValue and attached, with the annotations, to the same callable.
      return initializer != null ? new ReceiverParameterImpl(propertyDescriptor, new ExtensionReceiverValue(propertyDescriptor, initializer, null), annotations) : null;
   }

   @NotNull
   public static PropertyGetterImpl createGetter(
      @NotNull KotlinPropertyDescriptor propertyDescriptor,
      @NotNull AnnotationList annotations,
      boolean isExternal,
      boolean isInline,
      boolean isDefault,
      @NotNull DeclarationSource sourceElement
   ) {
      // Modality and visibility are always copied from the property, and kind is always
      // DECLARATION; no overload lets the caller override visibility.
      return new PropertyGetterImpl(
         propertyDescriptor,
         annotations,
         propertyDescriptor.getModality(),
         propertyDescriptor.getVisibility(),
         isExternal,
         isInline,
         isDefault,
         CallableMemberDescriptor.Kind.DECLARATION,
         null,
         sourceElement
      );
   }

   public static boolean isEnumValuesMethod(@NotNull kotlin.reflect.jvm.internal.impl.descriptors.KPBY descriptor) {
      // The name is compared first, so descriptors with any other name never reach the kind and
      // enum check.
      return descriptor.getName().equals(kotlin.reflect.jvm.internal.impl.builtins.sUB.rSq) && isEnumSpecialMethod(descriptor);
   }

   @NotNull
   public static PropertyGetterImpl createDefaultGetter(@NotNull KotlinPropertyDescriptor propertyDescriptor, @NotNull AnnotationList annotations) {
      return createGetter(propertyDescriptor, annotations, true, false, false);
   }

   @NotNull
   public static PropertySetterImpl createDefaultSetter(@NotNull KotlinPropertyDescriptor propertyDescriptor, @NotNull AnnotationList annotations, @NotNull AnnotationList parameterAnnotations) {
      // Uses the property's source and, through the positional forwarding, ends as a default
      // setter that is neither external nor inline.
      return createSetter(propertyDescriptor, annotations, parameterAnnotations, true, false, false, propertyDescriptor.getSource());
   }

   public static boolean isEnumValueOfMethod(@NotNull kotlin.reflect.jvm.internal.impl.descriptors.KPBY descriptor) {
      return descriptor.getName().equals(kotlin.reflect.jvm.internal.impl.builtins.sUB.sUB_3) && isEnumSpecialMethod(descriptor);
   }

   /**
    * A constructor descriptor whose visibility DescriptorHelper chooses from the class and the
    * isPrimary flag.
    */
   private static class DefaultClassConstructorDescriptor extends ClassConstructorImpl {
      
      public DefaultClassConstructorDescriptor(@NotNull KotlinClassDescriptor containingClass, @NotNull DeclarationSource source, boolean isPrimary) {
         super(containingClass, null, AnnotationList.Companion.getEmpty(), true, CallableMemberDescriptor.Kind.DECLARATION, source);
         // initialize must run after super; the empty list is the first argument it receives.
         initialize(Collections.emptyList(), DescriptorHelper.getDefaultConstructorVisibility(containingClass, isPrimary));
      }
   }
}
