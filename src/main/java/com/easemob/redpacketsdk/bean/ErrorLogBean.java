/*
 * Plain serializable holder for one failed request: five string fields, each with a getter and
 * setter. None of the setters checks its input, so any field stays null until it is set.
 */
package com.easemob.redpacketsdk.bean;

import java.io.Serializable;

/**
 * One failed request, as FileUtil appends it to log.txt.
 */
public class ErrorLogBean implements Serializable {

    /**
     * A fixed version id keeps stored forms of this class loadable while its fields stay
     * compatible; changing it makes Java serialization reject older stored forms.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String timestamp;
    private String errorMsg;
    private String requestId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
