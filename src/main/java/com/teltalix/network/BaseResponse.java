/*
 * Shared result fields; isok counts only code 1 as success and every other code as failure.
 */
package com.teltalix.network;

public class BaseResponse {
    public int code;
    public String error;
    public String msg;
    public boolean isok(){
        return code == 1;
    }
}
