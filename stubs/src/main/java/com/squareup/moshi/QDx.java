/*
 * Replacement for a renamed Moshi internal that no artifact holds: builds the JSON path of a
 * writer's position from its nesting stack, "$" followed by "[index]" for each array level and
 * ".name" for each object level that has a name. Stack values 1 and 2 are arrays, 3 to 5 objects.
 */
package com.squareup.moshi;

public final class QDx {
    private QDx() {
    }

    public static String PZ2(int stackSize, int[] stack, String[] pathNames, int[] pathIndices) {
        StringBuilder result = new StringBuilder().append('$');
        for (int i = 0; i < stackSize; i++) {
            switch (stack[i]) {
                case 1:
                case 2:
                    result.append('[').append(pathIndices[i]).append(']');
                    break;
                case 3:
                case 4:
                case 5:
                    if (pathNames[i] != null) {
                        result.append('.').append(pathNames[i]);
                    }
                    break;
                default:
                    break;
            }
        }
        return result.toString();
    }
}
