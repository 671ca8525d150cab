/*
 * Question detail result with ownership data; ismy returns true only when is_my equals 1, and
 * false for any other value.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.question.model.QuestionDetail;

import java.util.List;

public class QuestionDetailResponse  extends BaseResponse {
    public QuestionDetail data;
    public int is_my;//	1 =是own，其他不是own
    public int myanswer_num;//自己回答的answers的条数
    public List<Integer> myanswer_ids;

    public boolean ismy() {
        return is_my == 1;
    }
}
