/*
 * Base ad controller whose load and show do nothing until a subclass overrides them.
 */
package unnamed;

public class AdController {

    public void load() {

    }

    public void show() {

    }
}
