// Stand-in for an obfuscated library class: a size pair, b the width and c the height.
package C;

public final class k_2 {
    public int b;
    public int c;

    public k_2(int b, int c) {
        this.b = b;
        this.c = c;
    }
}
