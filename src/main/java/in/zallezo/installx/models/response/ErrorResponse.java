package in.zallezo.installx.models.response;

import in.zallezo.installx.models.ErrorDO;

/**
 * The error part of a reply; ErrorDO holds its code and reason.
 */
public class ErrorResponse extends ErrorDO {
}
