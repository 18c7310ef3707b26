package in.zallezo.installx.models.response;

/**
 * Type of SegResponse.endSegment; nothing reads its content.
 */
public class EndSegment {
}
