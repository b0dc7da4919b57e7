/*
 * Groups module descriptors; the two dependency lists keep order and may repeat, while expected-by
 * modules form a set.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl

/**
 * 表示模块依赖关系，由模块 [dependencies]、[friendDependencies] 和 [expectedByModules] 组成
 */
interface ModuleDependencies {
    val dependencies: List<ModuleDescriptorImpl>
    val friendDependencies: List<ModuleDescriptorImpl>
    val expectedByModules: Set<ModuleDescriptorImpl>
}
