/*
 * Result envelope that reports an int count in num, beside the base status fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;

public class NoreadResponse extends BaseResponse {
    public int num;
}
