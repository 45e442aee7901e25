// Stand-in for an obfuscated library class: holds the cascading menu popup in e.
package O1;

public class c_2 {
    public Object e;
}
