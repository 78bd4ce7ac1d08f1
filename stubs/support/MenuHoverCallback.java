// Stands in for the R8-copied menu hover callback whose popup MenuRefreshRunnable mode 1 reads.
package support;

public class MenuHoverCallback {
    public Object popup;
}
