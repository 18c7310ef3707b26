/*
 * Names one project by its project_name and prefix_code.
 */
package in.zallezo.installx.models.response;

public class ProjectListResponse {

    String project_name;
    /**
     * A plain string; several other classes in this package carry a prefix_code string of the same
     * name.
     */
    String prefix_code;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getPrefix_code() {
        return prefix_code;
    }

    public void setPrefix_code(String prefix_code) {
        this.prefix_code = prefix_code;
    }

    @Override
    public String toString() {
        return "ProjectResponse{" +
                "project_name='" + project_name + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                '}';
    }
}
