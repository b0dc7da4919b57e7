/*
 * An immutable integer width and height. One constructor swaps the sides for rotations that are
 * not multiples of 180, and the other methods derive new sizes or text from these two values.
 */
package unnamed;

public class Size {
    private static final String SEPARATOR = "x";
    private static final int BUILDER_CAPACITY = 9;
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(int width, int height, int rotationDegrees) {
        // A rotation of 90 turns 1920x1080 into 1080x1920. Rotations of 0, 180 and -180 keep the
        // order, while any other value, such as 45 or -90, also swaps.
        if(rotationDegrees % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }

    public Size divide(int factor) {
        // Integer division truncates, so 5x3 divided by 2 gives 2x1; a factor of 0 throws
        // ArithmeticException.
        return new Size(this.width / factor, this.height / factor);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public Size scale(float scaleBy) {
        // Each cast truncates toward zero, so a width of 101 scaled by 0.5 gives 50.
        return new Size((int)((float)this.width * scaleBy), (int)((float)this.height * scaleBy));
    }

    @Override
    public String toString() {
        // A capacity of 9 fits exactly 1920x1080; longer text makes the builder grow.
        return (new StringBuilder(BUILDER_CAPACITY)).append(this.width).append("x").append(this.height).toString();
    }
}
