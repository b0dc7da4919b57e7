/*
 * Receives the outcome of a WeChat login started through WxLoginService.requestLogin.
 */
package unnamed;

public interface WxLoginCallback {
}
