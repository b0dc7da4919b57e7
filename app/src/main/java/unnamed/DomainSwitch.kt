/*
 * Tells which partner build this is, for the agreement page hosts in ApiUrls. This build (product
 * 1410106 on its own channels) is neither partner's.
 */
package unnamed

object DomainSwitch {
    fun isPrimaryPartner(): Boolean = false

    fun isSecondaryPartner(): Boolean = false
}
