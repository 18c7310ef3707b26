// Stand-in for the AWS SDK's S3 client interface: S3 can't be reached from here; TransferUtility
// stores uploads locally instead.
package com.amazonaws.services.s3;

public interface AmazonS3 {
}
