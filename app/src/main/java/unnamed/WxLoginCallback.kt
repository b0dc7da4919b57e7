/*
 * Hears the end of a WeChat login started through WxLoginService.
 */
package unnamed

interface WxLoginCallback
