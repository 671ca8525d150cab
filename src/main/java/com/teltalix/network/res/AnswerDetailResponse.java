/*
 * Result envelope carrying a single AnswerDetail in data, beside the base code and message fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.question.model.AnswerDetail;

public class AnswerDetailResponse extends BaseResponse{
    public AnswerDetail data;
}
