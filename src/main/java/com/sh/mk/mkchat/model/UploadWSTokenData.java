package com.sh.mk.mkchat.model;

/**
 * An upload token for the cloud storage and the address to upload to.
 */
public class UploadWSTokenData {
    public String token;
    public String uploadDomain;
}
