/*
 * Result envelope whose data holds a list of SubjectsModel entries, beside the base status fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.question.model.SubjectsModel;

import java.util.List;

public class SubjectMoreResponse extends BaseResponse{

    public List<SubjectsModel> data;
}
