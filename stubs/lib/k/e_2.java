// Stand-in for an obfuscated library class: the cascading menu popup.
package k;

public class e_2 {
    public boolean D;
}
