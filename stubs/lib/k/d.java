// Stand-in for an obfuscated library class: one open level of a cascading menu.
package k;

public class d {
    public i_2 b;
}
