/*
 * Result envelope whose data holds a list of MyAnswer items, beside the base status fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.question.model.MyAnswer;

import java.util.List;

public class MyAnswerResponse extends BaseResponse {
    public List<MyAnswer> data;
}
