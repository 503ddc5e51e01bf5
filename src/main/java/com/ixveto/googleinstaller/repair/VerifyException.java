package com.ixveto.googleinstaller.repair;

public class VerifyException extends Exception {

    public VerifyException(int code, String message) {
        super(message);
    }

}
