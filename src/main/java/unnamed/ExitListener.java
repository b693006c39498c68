/*
 * Callbacks from the exit dialog: onExit for Exit, onBackCancel for cancel.
 */
package unnamed;

public interface ExitListener {

    public void onExit();

    public void onBackCancel();
}
