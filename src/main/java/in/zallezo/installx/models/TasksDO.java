/*
 * Holds a task name and value as public strings that start empty.
 */
package in.zallezo.installx.models;

public class TasksDO extends BaseDO{

    public String taskName = "";
    public String taskVal = "";

    public TasksDO() {

    }
}
