package in.zallezo.installx.models.response;

import java.util.List;

/**
 * The issues an installer can report; null until parsed.
 */
public class ListIssueResponse {
    List<String> issues;

    public List<String> getIssues() {
        return issues;
    }

    @Override
    public String toString() {
        return "ListIssueResponse{" +
                "issues=" + issues +
                '}';
    }
}
