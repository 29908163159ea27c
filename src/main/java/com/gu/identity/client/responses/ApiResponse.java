package com.gu.identity.client.responses;

public class ApiResponse<T> {

    public enum ResponseStatus { ok, error }

    private ResponseStatus status;

    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * A status that matches none of ResponseStatus resolves to error.
     */
    public void setStatus(String status) {
        try {
            this.status = ResponseStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            this.status = ResponseStatus.error;
        }
    }
}
