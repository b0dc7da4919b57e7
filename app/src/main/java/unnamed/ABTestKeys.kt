/*
 * Holds A/B test key strings, each formed by joining the "ABTest-" prefix to a name.
 */
package unnamed

object ABTestKeys {
    private const val PREFIX = "ABTest-"
    const val newUserVideoGenderSwitch: String = PREFIX + "newUserVideoGenderSwitch"
    const val subscribeRuleDialog: String = PREFIX + "subscribeRuleDialog"
    const val newHairStyleSubscribeTxt: String = PREFIX + "newHairStyleSubscribeTxt"
}
