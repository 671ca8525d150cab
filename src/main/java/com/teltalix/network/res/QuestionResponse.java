/*
 * Result envelope whose data holds a list of MainQuestionModel entries, beside the base status
 * fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.question.model.MainQuestionModel;

import java.util.List;

public class QuestionResponse extends BaseResponse {
    public List<MainQuestionModel> data;
}
