/*
 * Hands out the ad SDK's services (user and coin account, support pages, payment, attribution) by
 * their interface; the SDK here is the polestar stand-in.
 */
package unnamed

import com.polestar.core.base.services.PolestarServices

object ServiceLocator {
    /** The service for the given interface, or null for one the SDK doesn't offer. */
    @JvmStatic
    fun <T> getService(type: Class<T>): T = PolestarServices.getService(type)
}
