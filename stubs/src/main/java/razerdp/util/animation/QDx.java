/*
 * Stand-in for BasePopup's scale settings (renamed QDx in the app): where a scale starts and ends
 * and the point it grows from or shrinks to. C6Ry0 grows in from the centre, SZV shrinks out to
 * the centre, gYG grows in from the top edge, XDX shrinks out to the top edge.
 */
package razerdp.util.animation;

public final class QDx {

    public static final QDx C6Ry0 = new QDx(0f, 1f, 0.5f);
    public static final QDx SZV = new QDx(1f, 0f, 0.5f);
    public static final QDx gYG = new QDx(0f, 1f, 0f);
    public static final QDx XDX = new QDx(1f, 0f, 0f);

    final float from;
    final float to;
    final float pivotY;

    private QDx(float from, float to, float pivotY) {
        this.from = from;
        this.to = to;
        this.pivotY = pivotY;
    }
}
