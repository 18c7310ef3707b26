package in.zallezo.installx.models.response;

/**
 * One ward of a project.
 */
public class WardListResponse {
    String ward;

    public String getWard() {
        return ward;
    }

    /**
     * The ward alone: StatusDashboardActivity sorts these by toString() and must get the same
     * order as its spinner, which sorts the bare ward values.
     */
    @Override
    public String toString() {
        return ward;
    }
}
