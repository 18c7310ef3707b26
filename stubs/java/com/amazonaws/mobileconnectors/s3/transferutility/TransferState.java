// Stand-in for the AWS SDK's TransferState (S3 and its transfer service are not reachable here).
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
