package com.ixveto.googleinstaller.repair;

/**
 * 存储空间不足
 */
public class InsufficientSpaceException extends IllegalStateException {

    public InsufficientSpaceException(String message) {
        super(message);
    }

}
