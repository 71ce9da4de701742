// Stand-in for Luban's CompressionPredicate (top.zibin.luban, not served here): false = don't compress.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
