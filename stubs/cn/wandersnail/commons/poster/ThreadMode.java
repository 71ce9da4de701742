// Stand-in for wandersnail commons' ThreadMode (cn.wandersnail.commons.poster, not served here):
// which thread observer methods are called on.
package cn.wandersnail.commons.poster;

public enum ThreadMode {
    MAIN
}
