/*
 * One spinner dot's rest offset from the centre and its colour.
 */
package quavedex;

class Dot {
    float x;
    float y;
    int color;

    Dot(float x, float y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }
}
