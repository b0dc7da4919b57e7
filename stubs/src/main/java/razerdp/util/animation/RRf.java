/*
 * Stand-in for BasePopup's translation settings (renamed RRf in the app): the start and end of a
 * slide as fractions of the view's own height. gYG slides in from below.
 */
package razerdp.util.animation;

public final class RRf {

    public static final RRf gYG = new RRf(1f, 0f);

    final float fromY;
    final float toY;

    private RRf(float fromY, float toY) {
        this.fromY = fromY;
        this.toY = toY;
    }
}
