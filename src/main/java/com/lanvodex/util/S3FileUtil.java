/*
 * Moves files between local disk and cloud storage: one method streams a URL's content into a
 * local file, the other posts a local file as a multipart form to the configured upload endpoint.
 */
package com.lanvodex.util;

import com.lanvodex.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import kong.unirest.HttpResponse;
import kong.unirest.Unirest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class S3FileUtil {
    private static final Logger logger = LogManager.getLogger(S3FileUtil.class);
    private static final int BYTE_READ_BUFFER_CAP = 4096;

    public void downloadFromS3Url(String s3Url, String targetPath) throws IOException{
        logger.info("Downloading file to " + targetPath);

        // Both streams close automatically even on failure; an existing file at targetPath is
        // overwritten, and network or write errors propagate as IOException.
        try (BufferedInputStream in = new BufferedInputStream(new URL(s3Url).openStream());
            FileOutputStream out = new FileOutputStream(targetPath);){

            byte dataBuffer[] = new byte[BYTE_READ_BUFFER_CAP];
            int bytesRead;
            // Read returns -1 only at end of stream; writing just bytesRead skips stale bytes left
            // in the buffer by a short read.
            while ((bytesRead = in.read(dataBuffer, 0, BYTE_READ_BUFFER_CAP)) != -1) {
                out.write(dataBuffer, 0, bytesRead);
            }
            out.flush();
        }
        logger.info("File download to local path: " +targetPath + " complete");
    }

    public boolean uploadFile(String bucketName, String s3FileKey, String token, String srcFile){
        // uploaded as a public file
        HttpResponse<String> response = Unirest.post(Config.s3UploadFileAPI)
                .field("bucketName", bucketName)
                .field("keyName", s3FileKey)
                .field("isPublic", "true")
                .field("myFile", new File(srcFile))
                .asString();

        // A non-2xx status yields false instead of an exception, so callers must check the result.
        if(response.isSuccess()){
            logger.info(srcFile + " was successfully uploaded to cloud storage");
            return true;
        }else{
            logger.warn(srcFile + " upload request was not successful - Returned status: " + response.getStatus());
            return false;
        }
    }
}
