/*
 * Extends q_2 with a mirrored flag and two ints held in s, t and u; q_2 always receives 9.
 */
package oa;

import na.j_2;

import y4.q_2;

public final class a_2 extends q_2 {
    public final boolean s;
    public final int t;
    public final int u;

    public a_2(ra.b_2 bits, j_2[] points, boolean mirrored, int version, int format) {
        super(bits, points, 9);
        this.s = mirrored;
        this.t = version;
        this.u = format;
    }
}
