/*
 * Combines three source interfaces and adds string table, package fragment, optional container and
 * version table.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.protobuf.NPSY

/**
 * 描述符的数据来源接口。
 */
interface DescriptorSource : MetadataSource, NameSource, ElementSource {
    val protoStrings: NPSY
    val packageFragment: PackageFragment
    val containerSource: ContainerSource?
    val versionTable: VersionTable
}
