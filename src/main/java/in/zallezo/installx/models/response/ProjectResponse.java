/*
 * Wraps the list of projects, each one a name and a prefix code.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class ProjectResponse {

    /**
     * Null until set, unlike the ward and ULB count lists, which start empty.
     */
    List<ProjectListResponse> projects;

    public List<ProjectListResponse> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectListResponse> projects) {
        this.projects = projects;
    }

    @Override
    public String toString() {
        return "ProjectResponse{" +
                ", projects=" + projects +
                '}';
    }
}
