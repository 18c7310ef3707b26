// Stand-in for the AWS SDK's BasicAWSCredentials: S3 can't be reached from here, so the keys are
// only held.
package com.amazonaws.auth;

public class BasicAWSCredentials {

    private final String accessKey;
    private final String secretKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }
}
