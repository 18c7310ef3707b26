package in.zallezo.installx.models.response;

/**
 * Type of SegResponse.startSegment; nothing reads its content.
 */
public class StartSegment {
}
