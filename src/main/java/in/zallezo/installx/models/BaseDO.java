package in.zallezo.installx.models;

/**
 * BaseDO class does 2 tasks
 * 1. Base class for all data objects for i.e DO classes
 * 2. Clones the DO classes
 */
public class BaseDO implements Cloneable {
    //clones the DO classes
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, so object fields are shared between the clone and the original.
        return super.clone();
    }
}
