// Stand-in for the AWS SDK's S3 client: S3 can't be reached from here; TransferUtility stores
// uploads locally instead.
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;

public class AmazonS3Client implements AmazonS3 {

    private final BasicAWSCredentials credentials;

    public AmazonS3Client(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }
}
