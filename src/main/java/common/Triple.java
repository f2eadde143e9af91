/*
 * Immutable holder of three untyped values.
 */
package common;

public final class Triple {
    public final Object first;
    public final Object second;
    public final Object third;

    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String toString() {
        // Formats as (first, second, third); for example, ("photo", 1, 2) prints (photo, 1, 2),
        // and a null part prints as null.
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
