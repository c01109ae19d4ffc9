package com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity;

/**
 * One uploaded file of the file server's upload reply: fileUuid is the id the file is shown by
 * afterwards.
 */
public class UploadResult {

    public String fileUuid;
}
