/*
 * The base of the app's MVP view contracts: what every view a presenter drives is.
 */
package unnamed;

public interface BaseView {
}
